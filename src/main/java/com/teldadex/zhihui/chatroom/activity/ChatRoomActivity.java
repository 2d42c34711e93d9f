/*
 * Shows the single chat room passed in through the launch intent. onCreate registers for incoming
 * room messages, then asks the service to enter the room under the user's display name. If entry
 * returns any code other than 200 while the screen is still alive, it shows a toast and closes.
 * Typed text goes through interceptMessage, which sends it and adds it to the list at once, then
 * refreshes the list when the send completes. onDestroy undoes the registration and leaves the
 * room, so observe/unobserve and enter/exit stay paired over the activity's life.
 */
package com.teldadex.zhihui.chatroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.chatroom.ChatRoomService;
import com.ixtero.android.sdk.chatroom.ChatRoomServiceObserver;
import com.ixtero.android.sdk.chatroom.model.ChatRoomInfo;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;
import com.ixtero.android.sdk.chatroom.model.EnterChatRoomData;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.session.handler.MessageHandler;
import com.teldadex.sdk.uikit.session.handler.SessionContainer;
import com.teldadex.sdk.uikit.session.module.list.MessageListPanel;
import com.teldadex.zhihui.chatroom.holder.MsgViewHolderFactory;
import com.tencent.liteav.GlobalToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat room: entered while shown, left when closed. Its messages are listed with the chat
 * room holders (MsgViewHolderFactory); a text typed below is sent into the room.
 */
public class ChatRoomActivity extends UI implements MessageHandler {

    private static final String EXTRA_ROOM = "room";

    private ChatRoomInfo room;
    private MessageListPanel messageListPanel;
    private EditText input;

    /**
     * Copies the room messages into a list of the IMMessage supertype, because the panel takes a
     * List<IMMessage> and a List<ChatRoomMessage> is not one in Java generics.
     */
    private final Observer<List<ChatRoomMessage>> incomingObserver = messages -> {
        List<IMMessage> list = new ArrayList<>(messages);
        messageListPanel.onIncomingMessage(list);
    };

    /**
     * Callers must pass a non-null room: onCreate reads it back and uses its name and id without
     * checks.
     */
    public static void start(Context context, ChatRoomInfo room) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra(EXTRA_ROOM, room);
        context.startActivity(intent);
    }

    private ChatRoomService service() {
        return UcSTARSDKClient.getService(ChatRoomService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        // The room extra is required; a null here would throw at getName on the next line.
        room = (ChatRoomInfo) getIntent().getSerializableExtra(EXTRA_ROOM);
        setTitle(room.getName());
        SessionContainer config = new SessionContainer(this, room.getRoomId(), SessionTypeEnum.ChatRoom, this);
        messageListPanel = new MessageListPanel(config, findViewById(android.R.id.content), null, true, false);
        // Rows for this room's messages are drawn by the holders the chat-room factory resolves.
        messageListPanel.setViewHolderFactory(MsgViewHolderFactory::resolveHolder);
        input = findView(R.id.chat_room_input);
        findViewById(R.id.chat_room_send).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Blank or whitespace-only input is not sent, but non-blank text is sent untrimmed.
            // The box is cleared only when interceptMessage returns true, which the override below
            // always does.
            if (!TextUtils.isEmpty(text.trim())
                    && interceptMessage(MessageBuilder.createTextMessage(room.getRoomId(), SessionTypeEnum.ChatRoom, text))) {
                input.setText("");
            }
        });
        // The observer is registered before the enter request. This same field instance must be
        // passed with false in onDestroy to unregister it.
        UcSTARSDKClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, true);
        EnterChatRoomData data = new EnterChatRoomData(room.getRoomId());
        data.setNick(UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount()));
        service().enterChatRoom(data).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Any code but 200 counts as failure. The destroyed check skips the toast and
                // finish when the user has already closed the screen.
                if (code != 200 && !isDestroyedCompatible()) {
                    GlobalToastUtils.showNormalShort(getString(R.string.chat_room_enter_failed));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration and room entry done in onCreate, using the same observer and
        // room id.
        UcSTARSDKClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, false);
        service().exitChatRoom(room.getRoomId());
        messageListPanel.onDestroy();
    }

    @Override
    public boolean interceptMessage(IMMessage message) {
        // Assumes every message handed in is a ChatRoomMessage; anything else throws
        // ClassCastException at this cast.
        service().sendMessage((ChatRoomMessage) message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // The list is refreshed on every result, success or failure, so the row added
                // below is redrawn either way.
                messageListPanel.refreshMessages();
            }
        });
        // The message is shown right away, before the server answers.
        messageListPanel.onMsgSend(message);
        // Returning true tells the send-button code to clear the input.
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }
}
