package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaldavo.priveria.R;

/**
 * The login prompt as a sheet along the bottom of the screen (login style 2). It offers the same
 * sign-in ways, and handles their results, as LoginDialogFragment; only its place and entry differ.
 * Touching outside closes it.
 */
public class LoginBottomFragment extends LoginDialogFragment {

    public LoginBottomFragment(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
