/*
 * Classifies the active connection as Wi-Fi, mobile or unknown from ConnectivityManager's active
 * NetworkInfo.
 */
package com.ixtero.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_MOBILE = 1;
    public static final int NETWORK_CLASS_WIFI = 2;

    private NetworkUtils() {
    }

    public static int getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        // Every connected type other than Wi-Fi, Ethernet for example, counts as mobile; having no
        // network, or a disconnected one, already returned unknown above.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_CLASS_WIFI : NETWORK_CLASS_MOBILE;
    }
}
