/*
 * Reads the active network from ConnectivityManager: no network or one not connected gives 0,
 * Wi-Fi gives 1, and any other connected type gives 2.
 */
package com.seltevo.game233;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态 */
public class MyNetUtils {
    /** 0 no network, 1 wifi, 2 mobile (any other connected network). */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
