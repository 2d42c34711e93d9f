/*
 * Supplies the client type and a per-install device id for the link; the id is read from or
 * written to SharedPreferences once, then cached in a static field.
 */
package com.ixtero.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtero.android.SDKGlobal;

import java.util.UUID;

/**
 * This client's identity on the link: its type (SDKOptions.clientType, as text) and a device id
 * made once and kept.
 */
public final class ClientInfoProvider {

    private static String clientId;

    private ClientInfoProvider() {
    }

    public static String getClientType() {
        // Falls back to type 1 when SDK options are not set yet.
        return String.valueOf(SDKGlobal.getSDKOption() != null ? SDKGlobal.getSDKOption().clientType : 1);
    }

    /**
     * Synchronized so concurrent first calls cannot generate two different ids.
     */
    public static synchronized String getClientId() {
        if (clientId == null) {
            SharedPreferences prefs = SDKGlobal.getContext().getSharedPreferences("ixtero_device", Context.MODE_PRIVATE);
            clientId = prefs.getString("device_id", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", clientId).apply();
            }
        }
        return clientId;
    }
}
