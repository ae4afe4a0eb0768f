/*
 * Shows a centered, screen-wide dialog with a user's circular avatar, their name and a pulsing
 * image to tap. newInstance puts the name and avatar source into the arguments. onCreateDialog
 * builds the window, reads them back and calls initViews, which loads the avatar, fills in the
 * name and starts the animation. Tapping the image posts a FirstRechargeSuccessEvent with its flag
 * false on the default EventBus and dismisses. Every key event is consumed and outside touches are
 * ignored, so that tap is the only way shown here to close it.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.FirstRechargeSuccessEvent;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * 新用户拆红包提示框
 */
public class NewUserOpenRedPackgeDialog extends DialogFragment {

    private View      view;
    private Dialog    dialog;
    private Display   display;
    private Context   context;
    private ImageView open_red_packge;
    private ImageView headImg;
    private TextView  nameTxt;
    private String    mUsername;
    private String    mHeadimg;

    public static NewUserOpenRedPackgeDialog newInstance(String username, String headimg) {

        NewUserOpenRedPackgeDialog f = new NewUserOpenRedPackgeDialog();

        // supply params input as an argument
        Bundle args = new Bundle();

        // These keys must match the ones read in onCreateDialog, and either value may be null.
        args.putString("username", username);
        args.putString("headimg", headimg);

        f.setArguments(args);

        return f;
    }

    /**
     * Runs after onCreateDialog in the support DialogFragment lifecycle, so getDialog() already
     * returns the dialog built there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // consume all key events so the dialog ignores the back key
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, back included, keeps the dialog from being dismissed by the
                // keyboard.
                return true;
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get screen dimensions
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.dialog_new_user_redpacket, null);
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(), R.style.ScaleDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Matches the view's minimum width, so the window fills the screen width while CENTER
        // gravity with zero offsets centers it.
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        Bundle args = getArguments();
        mUsername = args.getString("username");
        // Must be read before initViews, which uses both fields to load the avatar and set the
        // name.
        mHeadimg = args.getString("headimg");

        initViews(view);

        dialog.setContentView(view);

        return dialog;
    }

    private void initViews(View view) {

        open_red_packge = (ImageView) view.findViewById(R.id.open_red_packge);
        headImg = (ImageView) view.findViewById(R.id.head_img);
        nameTxt = (TextView) view.findViewById(R.id.name_txt);
        open_red_packge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set to false explicitly before posting, so subscribers receive false
                // from this tap.
                FirstRechargeSuccessEvent event = new FirstRechargeSuccessEvent();
                event.isrechargesrucceed = false;
                EventBus.getDefault().post(event);
                NewUserOpenRedPackgeDialog.this.dismiss();
            }
        });

        // Loads through the application context rather than the activity, and crops the image to a
        // circle. dontAnimate shows it without a fade.
        Glide.with(DBApplication.getInstance())
                .load(mHeadimg)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(headImg);

        // A null or empty name leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mUsername)) {

            nameTxt.setText(mUsername);

        }

        // Both scales share the set's interpolator and multiply. At fraction t, the size is
        // (1+t)·(1−0.5t): 1 at the start, 1.5·0.75 = 1.125 at t = 0.5, and 2·0.5 = 1 at the end.
        // This gives a gentle pulse around the view's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setRepeatCount(Animation.INFINITE);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(scaleAnimation1);
        as.addAnimation(scaleAnimation);


        // The set's duration is pushed down to both child animations, so each runs over 2000 ms.
        as.setDuration(2000);//动画执行的时间
        open_red_packge.startAnimation(as);

    }
}
