package com.zaldavo.priveria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;

/**
 * Tap on the app-update download notification (action "clicked"): installs the new version once
 * the download has finished, otherwise says it is still downloading.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StaticConstantClass.isFinish && StaticConstantClass.downloadUrl != null) {
            MainActivity.installApk(context, StaticConstantClass.downloadUrl);
        } else {
            T.show(context, "新版本正在下载中,请稍候!", 0);
        }
    }
}
