/*
 * Reports whether the device has a connected active network, asking the system connectivity
 * service through the application context.
 */
package com.teldadex.sdk.uikit.util.system.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkUtil {

    /**
     * Whether the device has a connected network.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network also gives false.
        return info != null && info.isConnected();
    }
}
