package com.teldadex.zhihui.chatroom.fragment;

import com.teldadex.sdk.uikit.common.fragment.TFragment;

/**
 * Place of the chat-room list on the chat-room tab (ChatRoomListFragment looks it up in the
 * chat_rooms_fragment container). The app offers no call that lists chat rooms, so the list has
 * nothing to reload.
 */
public class ChatRoomsFragment extends TFragment {

    public void refresh() {
    }
}
