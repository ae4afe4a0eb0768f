// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves and whose
// service can't be had here: the service an app names to receive push messages itself; each
// start hands its intent (extra "body": the message JSON) to onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    public abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }
}
