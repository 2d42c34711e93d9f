package com.teldadex.sdk.uikit.contact_selector.activity.extra;

/**
 * Held in Option.type; ServiceSelectActivity never reads it.
 */
public enum ContactSelectType {
    BUDDY, // 好友
    TEAM_MEMBER, // 群成员
    TEAM, // 群
    FRIEND,
    DEPART_MEMBER,// 部门成员
}
