/*
 * Describes one member of a chat room: the room, the account, the nick and avatar it shows there,
 * and its MemberType role. All five fields are final and have no setters; the constructor stores
 * its arguments without checking them for null.
 */
package com.ixtero.android.sdk.chatroom.model;

import com.ixtero.android.sdk.chatroom.constant.MemberType;

import java.io.Serializable;

/**
 * A member of a chat room.
 */
public class ChatRoomMember implements Serializable {

    private final String roomId;
    private final String account;
    private final String nick;
    private final String avatar;
    /**
     * Callers comparing roles should use this enum; MemberType.getValue gives the numeric code.
     */
    private final MemberType memberType;

    public ChatRoomMember(String roomId, String account, String nick, String avatar, MemberType memberType) {
        this.roomId = roomId;
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.memberType = memberType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public MemberType getMemberType() {
        return memberType;
    }
}
