/*
 * Answers whether the device has a connected network, asking the system connectivity service
 * through the application context.
 */
package com.dalverix.library.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class TANetWorkUtil {

    /**
     * True when a network is active and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // With no connectivity service, no network is reported.
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
