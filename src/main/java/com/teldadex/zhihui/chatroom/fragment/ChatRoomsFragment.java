/*
 * Fetches the chat rooms from the chat room service, lists them by name, and opens
 * ChatRoomActivity for a tapped row. rooms and the adapter's name list are filled together, in the
 * same order, from one fetch result, so a row's position indexes its room. refresh can be called
 * again to re-fetch; a failed or late result leaves the list as it was.
 */
package com.teldadex.zhihui.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.chatroom.ChatRoomService;
import com.ixtero.android.sdk.chatroom.model.ChatRoomInfo;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.common.fragment.TFragment;
import com.teldadex.zhihui.chatroom.activity.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat-room list on the chat-room tab (ChatRoomListFragment looks it up by the id
 * chat_rooms_fragment): the rooms the server has; a tap opens the room.
 */
public class ChatRoomsFragment extends TFragment {

    /**
     * Kept parallel to the adapter's strings: index i here is the room whose name is shown in row
     * i.
     */
    private final List<ChatRoomInfo> rooms = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.chat_rooms, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // Relies on rooms and the adapter rows having the same order and size.
        list.setOnItemClickListener((parent, view, position, id) -> ChatRoomActivity.start(getActivity(), rooms.get(position)));
        refresh();
        return list;
    }

    public void refresh() {
        UcSTARSDKClient.getService(ChatRoomService.class).fetchChatRoomList().setCallback(new RequestCallbackWrapper<List<ChatRoomInfo>>() {
            @Override
            public void onResult(int code, List<ChatRoomInfo> result, Throwable exception) {
                // A non-200 code, a null list, a view not yet created or a destroyed fragment all
                // leave the current list untouched.
                if (code != 200 || result == null || adapter == null || isDestroyed()) {
                    return;
                }
                rooms.clear();
                rooms.addAll(result);
                // ArrayAdapter notifies the list view on each add by default, so no explicit
                // notifyDataSetChanged follows.
                adapter.clear();
                for (ChatRoomInfo room : result) {
                    adapter.add(room.getName());
                }
            }
        });
    }
}
