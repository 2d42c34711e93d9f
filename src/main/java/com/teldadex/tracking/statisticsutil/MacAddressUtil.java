/*
 * Reads the Wi-Fi interface's hardware address by scanning the network interfaces for wlan0 and
 * formatting its bytes.
 */
package com.teldadex.tracking.statisticsutil;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

class MacAddressUtil {

    /**
     * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when it cannot be read.
     */
    static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    // An interface that is found but has no readable address ends the search with
                    // an empty string.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits separated by colons, so six bytes
                    // give 17 characters.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure, including a missing interface list, is logged and falls through to the
            // empty result.
            UmsLog.e("UMSAgent", MacAddressUtil.class, e.toString());
        }
        return "";
    }
}
