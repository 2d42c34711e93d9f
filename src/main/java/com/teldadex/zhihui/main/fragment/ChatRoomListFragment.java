package com.teldadex.zhihui.main.fragment;

import com.teldadex.zhihui.chatroom.fragment.ChatRoomsFragment;
import com.ixtero.laiya.R;

public class ChatRoomListFragment extends MainTabFragment {
    private ChatRoomsFragment chatRoomsFragment;

    public ChatRoomListFragment(){
        setContainerId(R.layout.workbench_fragment);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Stays null until initContentView finds the chat rooms fragment, so an earlier refresh only
        // runs the base refresh.
        if (chatRoomsFragment != null) {
            chatRoomsFragment.refresh();
        }
    }
    @Override
    protected void initContentView() {
        // Looked up in the activity's fragment manager, not this fragment's child manager.
        chatRoomsFragment = (ChatRoomsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment);
    }
}
