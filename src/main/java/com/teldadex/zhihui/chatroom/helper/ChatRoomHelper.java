package com.teldadex.zhihui.chatroom.helper;

import com.ixtero.android.chatroom.ChatRoomCache;

/**
 * Chat-room state of the signed-in user.
 */
public class ChatRoomHelper {

    /**
     * At logout: forgets every chat room entered, its status and pending reconnects.
     */
    public static void clear() {
        ChatRoomCache.get().onShutdown();
    }
}
