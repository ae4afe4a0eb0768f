/*
 * Shows a dialog with one tappable row that opens BundPhoneActivity for phone binding and then
 * closes the dialog. Both constructors apply SignInDialogStyle and keep the host activity, which
 * is needed to start the next screen. The layout and click handler are set up in onCreate, which
 * runs when the dialog is first shown.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.BundPhoneActivity;

/**
 * 绑定手机号
 */
public class DialogBindPhone extends Dialog {
    /**
     * The host activity, kept so the click handler can start BundPhoneActivity from it.
     */
    Activity mActivity;
    RelativeLayout member_phone_layout;

    public DialogBindPhone(Activity mActivity) {
        super(mActivity, R.style.SignInDialogStyle);
        this.mActivity = mActivity;
    }

    public DialogBindPhone(Activity mActivity, int themeResId) {
        super(mActivity, R.style.SignInDialogStyle);
        this.mActivity = mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone);
        initView();
    }

    private void initView() {
        member_phone_layout = (RelativeLayout) findViewById(R.id.member_phone_layout);
        member_phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mActivity, BundPhoneActivity.class);
                mActivity.startActivity(mIntent);
                // Dismissing after starting the activity keeps the dialog from still being open
                // when the user returns.
                dismiss();
            }
        });
    }


}
