/*
 * Posts status-bar notices for incoming IM messages while the app is in the background, through a
 * lazily created singleton that every static entry point reaches via getInstance. Each entry point
 * does nothing unless the SDK options carry a status-bar config. Messages pass shouldNotify, then
 * the disturb and background checks, before postNotification counts them, records the latest one
 * per session in pendingMessages and hands everything to NotificationPoster. A screen-state
 * receiver registered at construction clears all notices when the user returns to a session with
 * pending messages. A do-not-disturb window given as hour and minute becomes a flag that the
 * poster receives with each notice.
 */
package com.ixtero.android.notification;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.UIBindInfo;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.message.ExtensionCodec;
import com.ixtero.android.sdk.StatusBarNotificationConfig;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatusBarNotifier {

    /** Extras of the launch intent a message notice opens: the session of its latest message. */
    public static final String EXTRA_SESSION_ID = "notify_session_id";
    public static final String EXTRA_SESSION_TYPE = "notify_session_type";

    /**
     * Created on the first getInstance call and then reused; constructing it registers a broadcast
     * receiver.
     */
    private static StatusBarNotifier instance;

    protected Context context;
    /**
     * Reused by postNotification to read the current hour and minute.
     */
    private Calendar calendar;

    private ComponentName launchComponent;
    private NotificationPoster poster;
    /**
     * Keyed by the session key from ExtensionCodec, so each session holds only its most recently
     * posted message.
     */
    private Map<String, IMMessageImpl> pendingMessages;
    /**
     * Both bounds are stored as hour*100+minute, so 22:30 becomes 2230; both being zero means
     * there is no window.
     */
    private int downTimeBegin;
    private int downTimeEnd;
    /**
     * Running total passed to the poster; it grows by each post's notifyFlag and returns to zero
     * in resetState.
     */
    private int unreadCount;

    private StatusBarNotifier() {
        this.context = SDKGlobal.getContext();
        this.calendar = Calendar.getInstance();
        this.pendingMessages = new HashMap<>();
        
        BroadcastReceiver screenLockReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A screen-on event without a keyguard counts as the user being present, the same
				// as ACTION_USER_PRESENT; a screen-off event only calls UIBindInfo.wakeup(false).
				if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
					onUserPresent();
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					if(!km.inKeyguardRestrictedInputMode()) {
						// 无锁事件
						onUserPresent();
					}
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					UIBindInfo.wakeup(false);
				}
				
			}
		};
        
        UIBindInfo.wakeup(true);
		
		IntentFilter screenLockFilter = new IntentFilter();
		screenLockFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenLockFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenLockFilter.addAction(Intent.ACTION_USER_PRESENT);
		SDKGlobal.getContext().registerReceiver(screenLockReceiver, screenLockFilter);
        
        
        StatusBarNotificationConfig notificationConfig = SDKGlobal.getSDKOption().statusBarNotificationConfig;
        // With no config, launchComponent stays null. With no custom entrance, the package's
        // launch activity is used, and launchComponent stays null if the package has no launch
        // intent.
        if (notificationConfig != null) {
            if (notificationConfig.notificationEntrance == null) {
            	Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            	if (launchIntent != null) {
            		launchComponent = launchIntent.getComponent();
            	}
            } else {
            	launchComponent = new ComponentName(context, notificationConfig.notificationEntrance);
            }
        }
        poster = new NotificationPoster();
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // public methods
    // ///////////////////////////////////////////////////////////////////////////////////
    public static void pushMessages(List<IMMessage> messages, String notice, int notifyFlag) {
        // In latest-only mode the list is scanned from the end, and only the last message passing
        // shouldNotify is posted, with the caller's notifyFlag; for [incoming text, outgoing text]
        // the incoming text is chosen. Otherwise each passing message is posted with a flag of 1,
        // so unreadCount grows by one per message.
        if (isNotificationEnabled()) {
            if (getInstance().poster.showsLatestOnly()) {
                // 只显示最新一条
                IMMessageImpl latest = null;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (shouldNotify((IMMessageImpl) messages.get(i))) {
                        latest = (IMMessageImpl) messages.get(i);
                        break;
                    }
                }
                if (latest != null) {
                    notifyIfNeeded(latest, notice, notifyFlag);
                }
            } else {
                // 显示所有新消息
                for (int i = 0; i < messages.size(); i++) {
                    if (shouldNotify((IMMessageImpl) messages.get(i))) {
                        notifyIfNeeded((IMMessageImpl) messages.get(i), notice, 1);
                    }
                }
            }
        }
    }

    public static void setDownTime(String downTimeBegin, String downTimeEnd) {
        if (isNotificationEnabled()) {
            // Fills the window fields, but postNotification re-parses the config's own times
            // whenever downTimeToggle is set.
            getInstance().applyDownTimeRange(downTimeBegin, downTimeEnd);
        }
    }

    public static void clearNotifications() {
        if (isNotificationEnabled()) {
            getInstance().resetState();
        }
    }

    private static StatusBarNotifier getInstance() {
        if (instance == null) {
            instance = new StatusBarNotifier();
        }
        return instance;
    }

    public static ComponentName getLaunchComponent() {
        // May be null; see the constructor.
        return getInstance().launchComponent;
    }

    private static boolean isNotificationEnabled() {
    	return SDKGlobal.getSDKOption().statusBarNotificationConfig != null;
    }

    public static void updateScreenState(boolean isScreenOn) {
        if (isNotificationEnabled()) {
            getInstance().applyScreenState(isScreenOn);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // inner methods
    // ///////////////////////////////////////////////////////////////////////////////////

    private static boolean shouldNotify(IMMessageImpl message) {
        // A message qualifies only if it is not outgoing, its config is absent or allows push, and
        // it is not a notification-type message.
        return message.getDirect() != MsgDirectionEnum.Out
                && (message.getConfig() == null || message
                        .getConfig().enablePush)
                && message.getMsgType() != MsgTypeEnum.notification;
    }

    private static void notifyIfNeeded(IMMessageImpl message, String notice, int notifyFlag) {
        // A notice is posted only when isDisturbing does not suppress the message and the app
        // process is not in the foreground.
        if (isNotificationEnabled()) {
            // disturb check
            if (!isDisturbing(message)) {
                // background check
                if (isAppInBackground(SDKGlobal.getContext())) {
                    getInstance().postNotification(message, notice, notifyFlag);
                }
            }
        }
    }

    /**
     * Cancels posted notices and resets the count and pending sessions together under the instance
     * lock, so postNotification, which holds the same lock, never sees them half reset.
     */
    private synchronized void resetState() {
        poster.cancelAll();
        unreadCount = 0;
        pendingMessages.clear();
    }

    /**
     * Called from the receiver. When the session currently bound to the UI has a pending notice,
     * every notice is cleared, not only that session's.
     */
    void onUserPresent() {
    	UIBindInfo.wakeup(true);
        String sessionUri = UIBindInfo.getSessionUri();
        if (!TextUtils.isEmpty(sessionUri)
                && pendingMessages.containsKey(sessionUri)) {
            clearNotifications();
        }
    }

    private static boolean isDisturbing(IMMessageImpl message) {
        // isIntegration suppresses every notice; otherwise the SDK callback, if one is set,
        // decides per session ID.
        return SDKGlobal.getSDKOption().statusBarNotificationConfig.isIntegration
                || (SDKGlobal.getSDKOption().sdkCallback != null && SDKGlobal.getSDKOption().sdkCallback.isDisturb(message
                        .getSessionId()));
    }

    /**
     * Returns true only when a running process named after the package is found and its importance
     * is not foreground; if no such process is listed, the result is false.
     */
    public static boolean isAppInBackground(Context warpper) {
        boolean result = false;
        ActivityManager am = (ActivityManager) warpper
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(warpper.getPackageName())) {
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    result = true;
                    break;
                }
                // The first process matching the package name decides the result, whether or not
                // it is in the foreground.
                break;
            }
        }
        return result;
    }

    private synchronized void postNotification(IMMessageImpl message, String notice, int notifyFlag) {
        if (message.getMemberPushOption() != null
                && message.getMemberPushOption().isForcePush()
                && message.getMemberPushOption().getForcePushList() != null
                && !message.getMemberPushOption().getForcePushList().isEmpty()) {
            boolean isAtMe = message.getMemberPushOption().getForcePushList().contains(SDKGlobal.currAccount());
        }

        // When notices are switched off nothing is counted or recorded, so unreadCount keeps its
        // value.
        if (!SDKGlobal.getSDKOption().statusBarNotificationConfig.isNotifyOn)
            return;

        StatusBarNotificationConfig config = SDKGlobal.getSDKOption().statusBarNotificationConfig;
        boolean isInDownTime = false;
        if (config != null && config.downTimeToggle) {
            // Re-parsing from the config on each post keeps the window in step with the current
            // options, overriding any times given to setDownTime.
            applyDownTimeRange(config.downTimeBegin, config.downTimeEnd);
            if (!(downTimeBegin == 0 && downTimeEnd == 0)) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int curInterval = hour * 100 + minute;
                // The window 09:00 to 18:00 (900 to 1800) lies within one day. For 22:30 to 07:00,
                // begin 2230 is above end 700, so the window wraps midnight, and both 23:15 (2315
                // >= 2230) and 06:30 (630 <= 700) count as down time.
                if (downTimeBegin <= downTimeEnd) {
                    // 免打扰时间段在 一天之内
                    if (curInterval >= downTimeBegin
                            && curInterval <= downTimeEnd) {
                        isInDownTime = true;
                    }
                } else if (curInterval >= downTimeBegin || curInterval <= downTimeEnd) {
                    // 免打扰时间段 跨越0点
                    isInDownTime = true;
                }
            }
        }

        // The notice still goes to the poster during down time; isInDownTime is only passed along
        // as a flag.
        unreadCount += notifyFlag;
        
        String key = ExtensionCodec.buildSessionKey(message.getSessionId(), message
                .getSessionType().getValue());
        // A newer message from the same session replaces the older entry, so the map holds one
        // entry per session with notices.
        pendingMessages.put(key, message);
        poster.showNotification(message, pendingMessages, notice, unreadCount, isInDownTime);
    }

    /**
     * Expects hour:minute strings. Any parse error, null input or missing colon is swallowed.
     * Because begin is assigned before end is parsed, a bad end leaves the new begin paired with
     * the old end.
     */
    private void applyDownTimeRange(String beginTime, String endTime) {
        try {
        	String[] beginIntervals = beginTime.split(":");
        	downTimeBegin = Integer.parseInt(beginIntervals[0]) * 100 + Integer.parseInt(beginIntervals[1]);
        	
        	String[] endIntervals = endTime.split(":");
        	downTimeEnd = Integer.parseInt(endIntervals[0]) * 100 + Integer.parseInt(endIntervals[1]);
        } catch (Exception e) {
        }
    }

    private synchronized void applyScreenState(boolean isScreenOn) {
        // Forwarded under the instance lock, like the other calls on poster.
        poster.setScreenOn(isScreenOn);
    }
}
