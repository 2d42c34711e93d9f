package com.ixtero.android.sdk;

import android.app.Activity;

import java.io.Serializable;

/**
 * How incoming messages are shown in the status bar.
 */
public class StatusBarNotificationConfig implements Serializable {

    /** The activity a tap on the notification opens. */
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public String notificationSound;
    /** A push channel is integrated: the SDK then shows no notification of its own. */
    public boolean isIntegration;
    public boolean isNotifyOn = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    /** Quiet hours "HH:mm" from downTimeBegin to downTimeEnd when downTimeToggle is on. */
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
}
