package com.teldadex.zhihui.utils.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Badge on the app icon of OPPO launchers (their badge content provider).
 */
class OppoBadgeHelper {

    static void setBadgeCount(Context context, int count) {
        Bundle extra = new Bundle();
        extra.putInt("app_badge_count", count);
        try {
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
