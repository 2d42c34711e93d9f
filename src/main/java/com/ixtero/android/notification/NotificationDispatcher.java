package com.ixtero.android.notification;

import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;

/**
 * Brings the posted notifications in line with the unread state: once nothing is unread, the
 * message notifications go.
 */
public final class NotificationDispatcher {

    private NotificationDispatcher() {
    }

    public static void dispatch(NotificationType type) {
        if (type == NotificationType.MESSAGE && UcSTARSDKClient.getService(MsgService.class).getTotalUnreadCount() == 0) {
            StatusBarNotifier.clearNotifications();
        }
    }
}
