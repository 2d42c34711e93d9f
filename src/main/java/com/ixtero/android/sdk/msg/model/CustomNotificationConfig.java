/*
 * Per-notification switches: push and unread count are on by default, and push nick is off.
 */
package com.ixtero.android.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {

    public boolean enablePush = true;
    public boolean enablePushNick = false;
    public boolean enableUnreadCount = true;
}
