package com.ixtero.android.sdk.chatroom.model;

import java.io.Serializable;

/**
 * A chat room the server has: its id, name, creator and how many members are in it.
 */
public class ChatRoomInfo implements Serializable {

    private final String roomId;
    private final String name;
    private final String creator;
    private final int onlineUserCount;

    public ChatRoomInfo(String roomId, String name, String creator, int onlineUserCount) {
        this.roomId = roomId;
        this.name = name;
        this.creator = creator;
        this.onlineUserCount = onlineUserCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
