/*
 * Shows a centered, screen-wide dialog offering a gift to a new user. newInstance stores the gift
 * id in the arguments, and onCreateDialog builds the window, reads the id back and wires both
 * buttons. onCreateView then installs a key listener on the dialog that already exists. Tapping
 * the confirm text logs an analytics event, posts a SendNewUserGiftEvent carrying the id on the
 * default EventBus, and dismisses.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.SendNewUserGiftEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 新用户礼物提示框
 */
public class NewUserGiftDialog extends DialogFragment {

    private View      view;
    private Dialog    dialog;
    private Display   display;
    private Context   context;
    private TextView ok_txt;
    private ImageView closeImg;
    /**
     * Read from the arguments in onCreateDialog and copied into the posted event, so it survives
     * fragment re-creation through the Bundle.
     */
    private int       mGiftId;

    public static NewUserGiftDialog newInstance(int giftId) {

        NewUserGiftDialog f = new NewUserGiftDialog();

        // supply params input as an argument
        Bundle args = new Bundle();

        // The key "giftid" must match the one read back in onCreateDialog, otherwise getInt falls
        // back to 0.
        args.putInt("giftid", giftId);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get screen dimensions
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.dialog_new_user_gift, null);
        // The minimum width and the window width below both use the full display width, so the
        // dialog spans the screen horizontally.
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(), R.style.ScaleDialogStyle);
        // Outside touches never close the dialog, and the key listener in onCreateView swallows
        // the back key, so only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With CENTER gravity, x and y are offsets from the center, so zero keeps the dialog
        // exactly centered.
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        closeImg = (ImageView) view.findViewById(R.id.close_img);

        mGiftId = getArguments().getInt("giftid");

        initViews(view);

        dialog.setContentView(view);

        MobclickAgent.onEvent(context, "210037");

        // The listener is chosen once, here, so setOnCloseClickListener only takes effect if
        // called before the dialog is created. A supplied listener replaces the default dismiss,
        // so the dialog stays open unless that listener closes it.
        closeImg.setOnClickListener(onCloseClickListener != null ? onCloseClickListener : new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                NewUserGiftDialog.this.dismiss();

            }
        });

        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * The support DialogFragment creates its dialog before this runs, which is why getDialog() can
     * be used here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // consume all key events so the dialog ignores the back key
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks every key as handled, including back.
                return true;
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {

        ok_txt = (TextView) view.findViewById(R.id.ok_txt);
        ok_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(context, "210039");

                SendNewUserGiftEvent event = new SendNewUserGiftEvent();
                event.giftId = mGiftId;
                EventBus.getDefault().post(event);

                NewUserGiftDialog.this.dismiss();

            }
        });

    }


    private View.OnClickListener onCloseClickListener;

    public void setOnCloseClickListener(View.OnClickListener listener) {

        this.onCloseClickListener = listener;

    }
}
