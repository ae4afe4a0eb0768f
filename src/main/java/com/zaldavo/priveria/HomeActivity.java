/*
 * Provides a drawer-based home screen with an intent that reuses an existing instance, and
 * requires Back pressed twice within two seconds to exit the app.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.tool.utils.SYSTools;

public class HomeActivity extends BaseDrawerActivity {
    /**
     * @param context
     * @return
     */
    public static Intent getHomeIntent(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    /**
     * 再按一次退出
     */
    private long exitTime;

    /**
     * exitTime starts at 0, so the first Back press only shows the hint and stores the time; a
     * second press within 2000 ms finishes and exits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - exitTime) < 2000) {
                finish();
                exitApp();
            } else {
                exitTime = System.currentTimeMillis();
                SYSTools.showInfoBox(getString(R.string.alert_exit_awx), this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
