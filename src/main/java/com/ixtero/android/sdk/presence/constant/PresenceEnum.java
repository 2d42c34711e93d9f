package com.ixtero.android.sdk.presence.constant;

public enum PresenceEnum {
    Presence_Offline(0), Presence_Online(1), Presence_Busy(2), Presence_Away(3), Presence_Hide(4);

    private final int value;

    PresenceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PresenceEnum typeOfValue(int value) {
        for (PresenceEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return Presence_Offline;
    }

    /** The status in words, as a chat's title shows the other side's presence. */
    @Override
    public String toString() {
        switch (this) {
            case Presence_Online:
                return "在线";
            case Presence_Busy:
                return "忙碌";
            case Presence_Away:
                return "离开";
            case Presence_Hide:
                return "隐身";
            default:
                return "离线";
        }
    }

    /** The customer-service status text of this presence, as the agent status menu names it. */
    public String toServiceOnlineString() {
        switch (this) {
            case Presence_Online:
                return "就绪";
            case Presence_Busy:
                return "未就绪";
            case Presence_Away:
                return "签出";
            case Presence_Hide:
                return "小休";
            default:
                return "离线";
        }
    }
}
