package com.teldadex.zhihui.chatroom.helper;

/**
 * Chat-room state the app keeps for the signed-in user. The app enters no chat room (its
 * chat-room tab has no list to fill, see ChatRoomsFragment), so at logout there is nothing of its
 * own to forget.
 */
public class ChatRoomHelper {

    public static void clear() {
    }
}
