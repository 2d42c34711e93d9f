package com.ixtero.android.chatroom;

import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;

/**
 * A message of a chat room (session type ChatRoom, session id = room id): a message plus how its
 * sender appears in the room.
 */
public class ChatRoomMessageImpl extends IMMessageImpl implements ChatRoomMessage {

    private Extension extension;

    @Override
    public Extension getChatRoomMessageExtension() {
        return extension;
    }

    public void setChatRoomMessageExtension(Extension extension) {
        this.extension = extension;
    }
}
