// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: network state
// checks through ConnectivityManager, on the context given to NoHttp.initialize.
package com.yolanda.nohttp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yolanda.nohttp.NoHttp;

public class NetUtil {

    public enum NetType {
        Wifi,
        Mobile
    }

    private NetUtil() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) NoHttp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True when some network is connected. */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when the connected network is of this type. */
    public static boolean isNetworkAvailable(NetType type) {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return false;
        }
        switch (type) {
            case Wifi:
                return info.getType() == ConnectivityManager.TYPE_WIFI;
            case Mobile:
                return info.getType() == ConnectivityManager.TYPE_MOBILE;
            default:
                return false;
        }
    }

    public static boolean isWifiConnected() {
        return isNetworkAvailable(NetType.Wifi);
    }

    public static boolean isMobileConnected() {
        return isNetworkAvailable(NetType.Mobile);
    }
}
