/*
 * Sets the app icon's number by broadcasting the package, the launch activity's class and the
 * count to the launcher. The launch activity is found through HuaweiBadgeHelper.launcherComponent.
 */
package com.teldadex.zhihui.utils.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Badge on the app icon of vivo launchers (their badge broadcast).
 */
class VivoBadgeHelper {

    static void setBadgeCount(Context context, int count) {
        ComponentName launcher = HuaweiBadgeHelper.launcherComponent(context);
        // With no launch activity there is nothing to name in the broadcast, so none is sent.
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", launcher.getClassName());
        intent.putExtra("notificationNum", count);
        context.sendBroadcast(intent);
    }
}
