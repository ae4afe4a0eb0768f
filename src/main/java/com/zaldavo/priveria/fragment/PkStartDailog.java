/*
 * Shows a short, top-anchored PK announcement in which the two opponents' avatars, names and IDs
 * slide in from either side. onCreateDialog reads both users from its arguments, fills the views,
 * starts the enter animations and schedules the exit animations 2500 ms later on a Handler. When
 * the right-side exit animation ends the fragment dismisses itself, and onDismiss drops any
 * pending Handler callback so a dialog closed earlier does not start the exit. The window is
 * non-focusable, and the root view consumes the touches that reach it.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.GlideCircleTransform;

public class PkStartDailog extends DialogFragment implements View.OnTouchListener {

    /**
     * The left user id is an int while the right one is a String; both are shown with an ID
     * prefix, so 1234 becomes ID1234.
     */
    private int left_userid;
    private int expire_time;
    private String left_nickname;
    private String left_headimg;
    private Context context;
    private Dialog dialog;
    private View view;
    private Display display;
    private Handler handle;
    private String right_userid;
    private String right_nickname;
    private String right_headimg;
    private TextView left_name_txt;
    private TextView left_id_txt;
    private TextView right_name_txt;
    private TextView right_id_txt;
    private ImageView left_head_img;
    private ImageView right_head_img;
    private ImageView pk_webp;
    private LinearLayout left_layout;
    private LinearLayout right_layout;

    public PkStartDailog() {

    }

    /**
     * All values travel through the arguments bundle and are read back in onCreateDialog before
     * initViews uses them.
     */
    public static PkStartDailog newInstance(int left_userid, String left_nickname, String left_headimg, String right_userid, String right_nickname, String right_headimg, int expire_time) {
        PkStartDailog fragment = new PkStartDailog();

        Bundle args = new Bundle();
        args.putInt("left_userid", left_userid);
        args.putString("left_nickname", left_nickname);
        args.putString("left_headimg", left_headimg);
        args.putString("right_userid", right_userid);
        args.putString("right_nickname", right_nickname);
        args.putString("right_headimg", right_headimg);
        args.putInt("expire_time", expire_time);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.dialog_pk_start, null);
        view.setOnTouchListener(this);
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.pkStartStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Assignment replaces any flags already in the window attributes with FLAG_NOT_FOCUSABLE
        // alone, so the dialog does not take input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dialogWindow.setAttributes(lp);

        Bundle bundle = this.getArguments();
        left_userid = bundle.getInt("left_userid");
        left_nickname = bundle.getString("left_nickname");
        left_headimg = bundle.getString("left_headimg");
        right_userid = bundle.getString("right_userid");
        right_nickname = bundle.getString("right_nickname");
        right_headimg = bundle.getString("right_headimg");
        expire_time = bundle.getInt("expire_time");

        // Arguments are read first so that initViews has the names and images, and the views are
        // found before enterTranslate animates left_layout and right_layout.
        initViews(view);
        initAnimation();
        enterTranslate();

        dialog.setContentView(view);
        return dialog;
    }

    private void initAnimation() {
        // The Handler binds to the thread running onCreateDialog, the main thread, so outTranslate
        // runs there after 2500 ms.
        handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                outTranslate();
            }
        }, 2500);
    }

    private void initViews(View view) {
        left_layout = view.findViewById(R.id.left_layout);
        right_layout = view.findViewById(R.id.right_layout);
        pk_webp = view.findViewById(R.id.pk_webp);

        left_head_img = view.findViewById(R.id.left_head_img);
        left_name_txt = view.findViewById(R.id.left_name_txt);
        left_id_txt = view.findViewById(R.id.left_id_txt);

        right_head_img = view.findViewById(R.id.right_head_img);
        right_name_txt = view.findViewById(R.id.right_name_txt);
        right_id_txt = view.findViewById(R.id.right_id_txt);

        // Each avatar loads center-cropped and circle-transformed, with blue_head shown until the
        // image is ready.
        Glide.with(getActivity())
                .load(left_headimg)
                .centerCrop()
                .placeholder(R.drawable.blue_head)
                .transform(new GlideCircleTransform(getActivity()))
                .into(left_head_img);

        left_name_txt.setText(left_nickname);
        left_id_txt.setText("ID"+left_userid);

        Glide.with(getActivity())
                .load(right_headimg)
                .centerCrop()
                .placeholder(R.drawable.blue_head)
                .transform(new GlideCircleTransform(getActivity()))
                .into(right_head_img);

        right_name_txt.setText(right_nickname);
        right_id_txt.setText("ID"+right_userid);
    }

    public void enterTranslate() {
        // The cast requires each anim resource's root to be a translate animation; any other type
        // throws ClassCastException.
        TranslateAnimation leftAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_pk_left_enter);
        left_layout.startAnimation(leftAnimation);

        TranslateAnimation rightAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_pk_right_enter);
        right_layout.startAnimation(rightAnimation);
    }

    public void outTranslate() {
        TranslateAnimation leftAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_pk_left_out);
        left_layout.startAnimation(leftAnimation);

        TranslateAnimation rightAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_pk_right_out);
        right_layout.startAnimation(rightAnimation);

        // Only the right animation carries a listener, so its end alone triggers dismiss.
        rightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void dismiss() {
        // Reached from the end of the right exit animation and defers entirely to DialogFragment.
        super.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handle != null) {
            // Removing all callbacks drops the scheduled outTranslate when the dialog closes
            // within the 2500 ms.
            handle.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view, so it is not passed any
        // further.
        return true;
    }

}
