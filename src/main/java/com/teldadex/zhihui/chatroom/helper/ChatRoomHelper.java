package com.teldadex.zhihui.chatroom.helper;

import com.ixtero.android.chatroom.ChatRoomCache;

/**
 * Chat-room state kept for the signed-in user. At logout the entered rooms are left: their state
 * is forgotten, so no more of their messages are shown (the server drops the user from its rooms
 * when the link logs out).
 */
public class ChatRoomHelper {

    public static void clear() {
        ChatRoomCache.get().onShutdown();
    }
}
