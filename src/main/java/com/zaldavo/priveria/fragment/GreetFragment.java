/*
 * Shows a full-width dialog, centered on screen, built from the fragment_greet layout, with a
 * close icon and a submit button. onCreateDialog inflates the view and sizes the dialog window to
 * the display width. It then wires both buttons through NoDoubleClickListener: close dismisses the
 * dialog, and submit starts VipInfoActivity with the stored member value and a coins count of
 * zero. The dialog field is assigned before either listener can run, so the close handler acts on
 * the same instance that is returned.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.VipInfoActivity;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

public class GreetFragment extends DialogFragment{

    private Dialog dialog;
    private Display display;
    private View view;
    private ImageView ivGreetClose;
    private TextView tvGreetSubmit;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The display width read here is used twice below, as the content view's minimum width and
        // as the window width, so both match the screen.
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        view = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_greet, null);
        view.setMinimumWidth(display.getWidth());

        // ActionSheetDialogStyle supplies the window theme, and the layout attributes set just
        // below override the window size.
        dialog =new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);//外部点击消失
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        //获得dialog的window窗口
        //设置dialog在屏幕中间
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With CENTER gravity, x and y are offsets from the center, so zero keeps the dialog
        // exactly centered.
        lp.x = 0;
        lp.y = 0;
        //窗口的宽度充满全屏
        lp.width = display.getWidth();
        // The changed attributes only take effect once they are written back to the window.
        dialogWindow.setAttributes(lp);

        ivGreetClose = view.findViewById(R.id.iv_greet_close);
        tvGreetSubmit = view.findViewById(R.id.tv_greet_submit);

        ivGreetClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });

        tvGreetSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // User info is read from shared preferences on each tap, so a login change made
                // after the dialog opened is picked up here.
                UserInfoBean userInfo = MyShareperference.getUserInfo(DBApplication.getInstance());
                Intent intent = new Intent(getActivity(), VipInfoActivity.class);
                // When no user is stored, the member extra is left out and VipInfoActivity
                // receives only coins, which is always 0 here.
                if(userInfo != null){
                    intent.putExtra("member", userInfo.getMember());
                }
                intent.putExtra("coins",0);
                startActivity(intent);
            }
        });

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
