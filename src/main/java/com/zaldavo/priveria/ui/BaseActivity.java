/*
 * Base activity that tints the status bar gray whenever a layout is set and adds a helper to start
 * an activity by its class.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StatusBarUtil;

public class BaseActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Runs on every setContentView(int), so subclasses can override setStatusBar to change the
        // color.
        setStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.actionsheet_gray));
    }

    public void startActivity(Class<?> cls) {
        // A null class starts nothing.
        if (cls == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this,cls);
        startActivity(intent);

    }



    @Override
    public void finish() {
        super.finish();
    }
}
