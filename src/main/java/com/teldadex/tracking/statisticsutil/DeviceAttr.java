/*
 * Supplies device values for tracking actions, reading them on each call rather than caching them.
 * Location and server address come from the tracking preferences file; screen size, id and agent
 * come from the system. Every value that needs a Context yields an empty string while UmsAgent has
 * none.
 */
package com.teldadex.tracking.statisticsutil;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Device values put into each action. The location values are the ones the IP lookup stored.
 */
class DeviceAttr {

    static DeviceAttr getInstance() {
        return InstanceHolder.deviceAttr;
    }

    private Context context() {
        return UmsAgent.getInstanceLocal().getContext();
    }

    /**
     * A missing context or an absent key both give an empty string.
     */
    private String stored(String key) {
        Context context = context();
        return context == null ? "" : new SharedPrefUtil(context).getValue(key, "");
    }

    String getCity() {
        return stored("city");
    }

    String getCountry() {
        return stored("country");
    }

    String getRegion() {
        return stored("region");
    }

    String getServerIp() {
        return stored("serverIp");
    }

    String getOsversion() {
        return Build.VERSION.RELEASE;
    }

    String getResolution() {
        Context context = context();
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width, then height, in pixels; for example, 1080 by 2340 gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    String getBrand() {
        return Build.BRAND;
    }

    String getAndroidId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The system may return null; callers get an empty string instead.
        return id == null ? "" : id;
    }

    /**
     * Apps cannot read the IMEI without a privileged permission, so it stays empty.
     */
    String getImei() {
        return "";
    }

    String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // Read from the http.agent system property; empty when unset.
        return agent == null ? "" : agent;
    }

    String getDeviceId() {
        // The device id is the same value as the Android id.
        return getAndroidId();
    }

    private static class InstanceHolder {
        private static DeviceAttr deviceAttr = new DeviceAttr();
    }
}
