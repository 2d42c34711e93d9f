package com.ixtero.android.sdk.chatroom;

import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.chatroom.model.ChatRoomInfo;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;
import com.ixtero.android.sdk.chatroom.model.EnterChatRoomData;

import java.util.List;

/**
 * Chat rooms: the rooms the server has, entering and leaving one, sending into an entered room.
 * The messages of entered rooms arrive through ChatRoomServiceObserver.observeReceiveMessage.
 */
public interface ChatRoomService {

    InvocationFuture<List<ChatRoomInfo>> fetchChatRoomList();

    InvocationFuture<Void> enterChatRoom(EnterChatRoomData data);

    void exitChatRoom(String roomId);

    /** Build the message with MessageBuilder and the session type ChatRoom. */
    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);
}
