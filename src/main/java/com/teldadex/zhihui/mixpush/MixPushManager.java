package com.teldadex.zhihui.mixpush;

import android.content.Context;

/**
 * Binding of this device to a phone maker's push service ("mix push"). The app starts OPPO push
 * (HeytapPushManager.init) but has no receiver for a maker push token, so no device is ever bound:
 * the IM SDK posts its own notifications and there is no binding to remove at logout.
 */
public class MixPushManager {

    /**
     * Whether message notifications come through a maker push service instead of the SDK.
     */
    public static boolean isIntegrated(Context context) {
        return false;
    }

    /**
     * Removes this device's push binding (none is made, see the class comment).
     */
    public static void unregister(Context context) {
    }

    public static void onLogout(Context context) {
        unregister(context);
    }
}
