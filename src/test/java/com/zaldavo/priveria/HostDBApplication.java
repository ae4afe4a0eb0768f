package com.zaldavo.priveria;

import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * DBApplication as Robolectric hosts it (robolectric.properties names it). A device installs every
 * app with a native library folder, which SoLoader reads when DBApplication starts Fresco;
 * Robolectric gives the app none, so it gets an empty one in its data folder, on any machine.
 */
public class HostDBApplication extends DBApplication {

    @Override
    public void onCreate() {
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            File lib = new File(info.dataDir, "lib");
            lib.mkdirs();
            info.nativeLibraryDir = lib.getPath();
        }
        super.onCreate();
    }
}
