package com.ixtero.android.sdk.chatroom.model;

import com.ixtero.android.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * A message in a chat room; its extension tells how the sender appears in the room.
 */
public interface ChatRoomMessage extends IMMessage {

    /** How the sender appears in the room. */
    class Extension implements Serializable {

        private final String senderNick;
        private final String senderAvatar;

        public Extension(String senderNick, String senderAvatar) {
            this.senderNick = senderNick;
            this.senderAvatar = senderAvatar;
        }

        public String getSenderNick() {
            return senderNick;
        }

        public String getSenderAvatar() {
            return senderAvatar;
        }
    }

    Extension getChatRoomMessageExtension();
}
