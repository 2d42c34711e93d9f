/*
 * Builds a geo address from the coordinates and a label and sends it to a map app as a view
 * intent.
 */
package com.teldadex.zhihui.session;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teldadex.sdk.uikit.ContactProvider;
import com.tencent.liteav.GlobalToastUtils;

/**
 * Opens a location message's place in the phone's map app.
 */
public class ContactProviderImpl implements ContactProvider {

    @Override
    public void openLocation(Context context, double longitude, double latitude, String address) {
        // A null address gives an empty label; others are URI-encoded, so brackets or spaces
        // cannot break the address.
        String label = address == null ? "" : Uri.encode(address);
        // Latitude comes first although the method takes longitude first. For longitude 121.5,
        // latitude 31.2 and label X the result is geo:31.2,121.5?q=31.2,121.5(X).
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + label + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Without a map app, startActivity throws ActivityNotFoundException; the user sees a
            // toast instead of a crash.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GlobalToastUtils.showNormalShort("没有可以打开位置的地图应用");
        }
    }
}
