package com.ixtero.android.sdk.chatroom;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface ChatRoomServiceObserver {

    /** Messages of the entered rooms sent by others (each message once). */
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
