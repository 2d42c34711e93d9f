/*
 * Codes of notification kinds, as read from the "id" key of a notification attachment. The codes
 * have gaps, with 5 and 9 unused, and FlutterScreen is 100.
 */
package com.ixtero.android.sdk.msg.constant;

/**
 * Kind of a notification message (MsgTypeEnum.notification): team membership and team changes.
 */
public enum NotificationType {
    undefined(-1),
    InviteMember(0),
    KickMember(1),
    LeaveTeam(2),
    UpdateTeam(3),
    DismissTeam(4),
    TransferOwner(6),
    AddTeamManager(7),
    RemoveTeamManager(8),
    MuteTeamMember(10),
    FlutterScreen(100);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unlisted code such as 5 maps to undefined. So does the -1 that
     * NotificationAttachment.parse uses for a missing id, because -1 is undefined's own code.
     */
    public static NotificationType typeOfValue(int value) {
        for (NotificationType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return undefined;
    }
}
