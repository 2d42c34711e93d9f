/*
 * Holds the input to ChatRoomService.enterChatRoom: the room id, which is fixed at construction,
 * and the optional nick, avatar and extension map that shape how the user appears in the room.
 */
package com.ixtero.android.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

/**
 * What entering a chat room needs: the room and how the user appears in it.
 */
public class EnterChatRoomData implements Serializable {

    private final String roomId;
    /**
     * Null until set; nick, avatar and extension are all optional.
     */
    private String nick;
    private String avatar;
    /**
     * Stored by reference, not copied, so later changes to the caller's map show through
     * getExtension.
     */
    private Map<String, Object> extension;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
