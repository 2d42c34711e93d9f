/*
 * Sets the number on the app icon by calling the launcher's badge content provider with the
 * package, the launch activity's class and the count. launcherComponent finds that activity
 * through the package's launch intent and is shared with the broadcast-based helper.
 */
package com.teldadex.zhihui.utils.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Badge on the app icon of Huawei launchers (their badge content provider).
 */
class HuaweiBadgeHelper {

    static void setBadgeCount(Context context, int count) {
        ComponentName launcher = launcherComponent(context);
        // Without a launch activity there is no icon to badge, so nothing is sent.
        if (launcher == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launcher.getClassName());
        extra.putInt("badgenumber", count);
        // A launcher without this provider makes the call throw; the exception is printed and the
        // method returns.
        try {
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static ComponentName launcherComponent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }
}
