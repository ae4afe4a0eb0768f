// Stand-in for the Umeng update SDK (com.umeng.update), whose service can't be had here: the
// update check finds no newer version.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
