package com.ixtero.android.sdk.msg.model;

import java.io.Serializable;

/**
 * Per-message switches (history, roaming, push, unread count, receipt, ...); the KEY_ names are
 * the keys under which the switches are stored in a message's config text.
 */
public class CustomMessageConfig implements Serializable {

    public static final String KEY_ENABLE_HISTORY = "enableHistory";
    public static final String KEY_ENABLE_ROAMING = "enableRoaming";
    public static final String KEY_ENABLE_SELF_SYNC = "enableSelfSync";
    public static final String KEY_ENABLE_PUSH = "enablePush";
    public static final String KEY_ENABLE_PUSH_NICK = "enablePushNick";
    public static final String KEY_ENABLE_UNREAD_COUNT = "enableUnreadCount";
    public static final String KEY_ENABLE_ROUTE = "enableRoute";
    public static final String KEY_ENABLE_RECEIPT = "enableReceipt";
    public static final String KEY_ENABLE_DING = "enableDing";

    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    public boolean enableUnreadCount = true;
    public boolean enableRoute = true;
    public boolean enableReceipt = false;
    public boolean enableDing = false;
}
