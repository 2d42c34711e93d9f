/*
 * Builds and posts the message notification under one fixed id, so each post replaces the previous
 * one. The title is the sender name, taken first from the user info provider, then from the passed
 * notice, then from the message's own nick, with the unread count added when more than one message
 * is pending. The text can be replaced by the notifier customization. Tapping opens the launch
 * component with the session id and type as extras, and sound and lights are set only when the
 * post is not quiet.
 */
package com.ixtero.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.sdk.SDKOptions;
import com.ixtero.android.sdk.StatusBarNotificationConfig;
import com.ixtero.android.sdk.msg.MessageNotifierCustomization;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;

import java.util.Map;

/**
 * Posts the message notification: one notification showing the latest message (sender and text)
 * and the unread count, opening the configured entrance activity.
 */
final class NotificationPoster {

    /**
     * Both notify and cancelAll use this id, so this class shows at most one message notification
     * at a time.
     */
    private static final int MESSAGE_NOTIFICATION_ID = 1000;
    /**
     * Channel id used from API 26, where a notification must belong to a channel; the channel is
     * created on the first post with default importance.
     */
    private static final String CHANNEL = "ixtero_message";

    private final Context context = SDKGlobal.getContext();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private boolean screenOn = true;

    /**
     * Always true: this poster keeps only the latest message on screen.
     */
    boolean showsLatestOnly() {
        return true;
    }

    void setScreenOn(boolean on) {
        screenOn = on;
    }

    void cancelAll() {
        manager.cancel(MESSAGE_NOTIFICATION_ID);
    }

    void showNotification(IMMessageImpl message, Map<String, IMMessageImpl> pending, String notice, int unreadCount, boolean quiet) {
        SDKOptions options = SDKGlobal.getSDKOption();
        StatusBarNotificationConfig config = options.statusBarNotificationConfig;
        String nick = notice;
        UserInfoProvider provider = options.userInfoProvider;
        if (provider != null) {
            // A null or empty name from the provider leaves the notice text in place.
            String name = provider.getDisplayNameForMessageNotifier(message.getFromAccount(), message.getSessionId(), message.getSessionType());
            if (!TextUtils.isEmpty(name)) {
                nick = name;
            }
        }
        if (TextUtils.isEmpty(nick)) {
            // If neither provider nor notice gave a name, the message's own nick is used, and that
            // may also be empty.
            nick = message.getFromNick();
        }
        String content = message.getContent();
        MessageNotifierCustomization custom = options.messageNotifierCustomization;
        if (custom != null) {
            String text = custom.makeNotifyContent(nick, message);
            // A null from the customization keeps the message content, while an empty string does
            // replace it.
            if (text != null) {
                content = text;
            }
        }
        // Checked first so the channel is registered only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel-aware constructor exists only from API 26; older versions use the plain one.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // Example: with two pending entries and 5 unread, the title reads "nick (5)", and with one
        // entry it is just the name. Null content shows as empty text, and a zero icon id falls
        // back to the platform chat icon.
        builder.setContentTitle(pending.size() > 1 ? nick + " (" + unreadCount + ")" : nick)
                .setContentText(content == null ? "" : content)
                .setTicker(content)
                .setNumber(unreadCount)
                .setAutoCancel(true)
                .setWhen(message.getTime())
                .setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : android.R.drawable.stat_notify_chat);
        Intent intent = new Intent();
        intent.setComponent(StatusBarNotifier.getLaunchComponent());
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP clears
        // the activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(StatusBarNotifier.EXTRA_SESSION_ID, message.getSessionId());
        // The session type is passed in its getValue() form, not as the type object.
        intent.putExtra(StatusBarNotifier.EXTRA_SESSION_TYPE, message.getSessionType().getValue());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the session of the latest post.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (!quiet) {
            if (!TextUtils.isEmpty(config.notificationSound)) {
                builder.setSound(Uri.parse(config.notificationSound));
            }
            // A ledARGB of -1 or an on-time of zero or less leaves the lights unset.
            if (config.ledARGB != -1 && config.ledOnMs > 0) {
                builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
            }
        }
        manager.notify(MESSAGE_NOTIFICATION_ID, builder.build());
    }
}
