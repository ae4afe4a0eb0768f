/*
 * Shows a dialog with the daily login-reward image; tapping its layout closes it. Both
 * constructors apply SignInDialogStyle, and the views are bound in onCreate when the dialog is
 * first shown. The image URL is read from StaticConstantClass.optionsBeen at that point, so that
 * field must already be set.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;

public class DialogEveryDayGetDoumi  extends Dialog {
    ImageView everyday_get_doumi_img;
    RelativeLayout everyday_get_doumi_layout;

    public DialogEveryDayGetDoumi(Activity mActivity) {
        super(mActivity, R.style.SignInDialogStyle);
    }

    public DialogEveryDayGetDoumi(Activity mActivity, int themeResId) {
        super(mActivity, R.style.SignInDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_everyday_get_doumi);
        initView();
    }

    private void initView() {
        everyday_get_doumi_img = (ImageView) findViewById(R.id.everyday_get_doumi_img);
        // Reads loginRewardImg directly from optionsBeen, so optionsBeen must be non-null before
        // show() is called. Glide is given the dialog's own context.
        Glide.with(getContext()).load(StaticConstantClass.optionsBeen.loginRewardImg).into(everyday_get_doumi_img);
        everyday_get_doumi_layout = (RelativeLayout) findViewById(R.id.everyday_get_doumi_layout);
        // The whole layout acts as the close area, and tapping anywhere on it dismisses the
        // dialog.
        everyday_get_doumi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
