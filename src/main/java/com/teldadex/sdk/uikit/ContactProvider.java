/*
 * App-supplied hook through which the UI kit opens a location message's map.
 */
package com.teldadex.sdk.uikit;

import android.content.Context;

/**
 * 由应用提供（UIKitManager.setContactProvider）：打开位置消息的地图页面。
 */
public interface ContactProvider {

    void openLocation(Context context, double longitude, double latitude, String address);
}
