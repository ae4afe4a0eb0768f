package com.zaldavo.priveria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldavo.priveria.ui.MainActivity;

/**
 * Tap on a chat message notification (action "customer_click"): brings the main screen to the
 * front on its messages tab (to_target_fragment 300 = page 3).
 */
public class NoticeClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent main = new Intent(context, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        main.putExtra("to_target_fragment", 300);
        context.startActivity(main);
    }
}
