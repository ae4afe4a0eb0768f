// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves and whose
// service can't be had here: registration is accepted but no push service answers, so no
// registration id or message ever comes back.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public abstract class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
