/*
 * Sends the device location as a message in the current session. onClick requests the location
 * permission group with sendCurrentLocation as the callback. That callback picks the newest
 * last-known fix across the enabled providers, looks up one address line through Geocoder, and
 * sends a location message. With no fix it shows a toast and sends nothing.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.tencent.liteav.GlobalToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * 发送位置：取设备最近一次定位，反查地址后以位置消息发送。
 */
public class LocationAction extends BaseAction {

    public LocationAction() {
        super(R.drawable.nim_location_bk, StringResources.input_panel_location);
    }

    @Override
    public void onClick() {
        PermissionRequester.requestPermission(getActivity(), "android.permission-group.LOCATION", this::sendCurrentLocation);
    }

    @SuppressLint("MissingPermission")
    private void sendCurrentLocation() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            // Only enabled providers are read. No fresh fix is requested, so a result may be old
            // or absent.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // Keeps the newest fix by timestamp. For example, gps at 100 and network at 150
                // selects network.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        }
        if (best == null) {
            GlobalToastUtils.showNormalShort("无法获取当前位置");
            return;
        }
        String address = "";
        try {
            // getFromLocation is a blocking call and asks for at most one result.
            List<Address> list = new Geocoder(getActivity(), Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                address = list.get(0).getAddressLine(0);
            }
        } catch (Exception ignored) {
            // 无法反查地址时只发坐标
        }
        // The address is empty when the lookup failed or returned nothing usable.
        sendMessage(MessageBuilder.createLocationMessage(getAccount(), getSessionType(), best.getLatitude(), best.getLongitude(), address));
    }
}
