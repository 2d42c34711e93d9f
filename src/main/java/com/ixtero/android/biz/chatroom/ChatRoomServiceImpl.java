/*
 * Carries chat-room traffic over the IM link: listing rooms, entering and leaving them, sending
 * room messages and handing pushed ones to observers. List, enter and exit go through the private
 * request helper, which still calls back with the link-broken code when no open link exists, so
 * their callbacks run even offline. Entering stores the room's data, pending transaction and
 * logging-in state in ChatRoomCache before asking, and the answer settles that transaction once.
 * Sending builds a message packet dispatched through RequestDispatcher, while incoming pushes
 * arrive at onMessage, which checks the same cache before notifying observers.
 */
package com.ixtero.android.biz.chatroom;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.LinkConnection;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.packet.message.P2PMessagePacket;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.chatroom.ChatRoomCache;
import com.ixtero.android.chatroom.ChatRoomMessageImpl;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.StatusCode;
import com.ixtero.android.sdk.chatroom.ChatRoomService;
import com.ixtero.android.sdk.chatroom.ChatRoomServiceObserver;
import com.ixtero.android.sdk.chatroom.model.ChatRoomInfo;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;
import com.ixtero.android.sdk.chatroom.model.EnterChatRoomData;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat rooms on the IM link (stubs/server/PROTOCOL.md section 2b): "chatRoomList",
 * "chatRoomEnter", "chatRoomExit"; messages go out as "sendMsg" with session type ChatRoom and
 * come back as "msg" pushes of that type. ChatRoomCache keeps the entered rooms' state and drops
 * a message delivered again.
 */
public class ChatRoomServiceImpl extends BaseService implements ChatRoomService {

    /**
     * Builds the roomId body shared by enter and exit; the key is a literal, and with a null
     * roomId org.json simply leaves the key out instead of throwing.
     */
    private static JSONObject room(String roomId) {
        JSONObject body = new JSONObject();
        try {
            body.put("roomId", roomId);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /** Sends a request on the link; without a link the answer is 415 (link broken). */
    private static void request(String type, JSONObject body, LinkConnection.FrameCallback callback) {
        LinkConnection link = RequestDispatcher.getInstance().getLink();
        // With no link, or a closed one, the callback still gets CODE_LINK_BROKEN with an empty
        // body, so callers parse it the same way as a real answer; a null callback, as exit
        // passes, just drops the request.
        if (link == null || link.isClosed()) {
            if (callback != null) {
                callback.onFrame(LinkConnection.CODE_LINK_BROKEN, new JSONObject());
            }
            return;
        }
        link.request(type, body, callback);
    }

    @Override
    public InvocationFuture<List<ChatRoomInfo>> fetchChatRoomList() {
        // Taken before the request because the answer is handled later in the callback, which
        // completes this transaction.
        final InvocationTx tx = getInvocationTx();
        request("chatRoomList", new JSONObject(), new LinkConnection.FrameCallback() {
            @Override
            public void onFrame(int code, JSONObject body) {
                List<ChatRoomInfo> rooms = new ArrayList<>();
                JSONArray array = body.optJSONArray("rooms");
                // The null check covers a body without "rooms", such as the empty one of the
                // link-broken answer, which leaves the list empty.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject r = array.optJSONObject(i);
                    rooms.add(new ChatRoomInfo(r.optString("roomId"), r.optString("name"), r.optString("creator"),
                            r.optInt("onlineUserCount")));
                }
                // Only a 200 carries the list; any other code, e.g. 415 from the helper, settles
                // with a null result.
                tx.setResultCode(code).setResult(code == 200 ? rooms : null);
                tx.processResult();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> enterChatRoom(EnterChatRoomData data) {
        final String roomId = data.getRoomId();
        final ChatRoomCache cache = ChatRoomCache.get();
        // Every piece of room state is stored before the request goes out, so the callback can
        // find the transaction under the room id even if the answer comes back at once.
        cache.onEnterChatRoom(roomId);
        cache.addEnterChatRoomData(roomId, data);
        cache.addInvocationTx(roomId, getInvocationTx());
        cache.setLogining(roomId);
        JSONObject body = room(roomId);
        try {
            body.put("nick", data.getNick());
            body.put("avatar", data.getAvatar());
        } catch (JSONException ignored) {
        }
        request("chatRoomEnter", body, new LinkConnection.FrameCallback() {
            @Override
            public void onFrame(int code, JSONObject answer) {
                InvocationTx tx = cache.getInvocationTx(roomId);
                if (tx == null) {
                    return; // left before the answer came
                }
                // Removed before settling, so a second answer for the same room finds no
                // transaction and returns above.
                cache.removeInvocationTx(roomId);
                if (code == 200) {
                    cache.setLogined(roomId);
                    cache.addStatusCode(roomId, StatusCode.LOGINED);
                } else {
                    // Any code other than 200, including the helper's 415, drops the room's cached
                    // state, so a failed enter leaves nothing behind.
                    cache.clearRoomCache(roomId);
                }
                tx.setResultCode(code).processResult();
            }
        });
        return null;
    }

    @Override
    public void exitChatRoom(String roomId) {
        // The room is cleared locally first; the exit request has no callback, so its answer is
        // never awaited.
        ChatRoomCache.get().clearRoomCache(roomId);
        request("chatRoomExit", room(roomId), null);
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        // The cast requires the SDK's own message class; any other ChatRoomMessage implementation
        // throws ClassCastException here.
        final ChatRoomMessageImpl msg = (ChatRoomMessageImpl) message;
        MessageProps props = new MessageProps();
        // Marks the message as a chat-room one; the entries after it copy the room id, client
        // type, message type, content, attachment, uuid and remote extension.
        props.put(0, SessionTypeEnum.ChatRoom.getValue());
        props.put(1, msg.getSessionId());
        props.put(4, msg.getFromClientType());
        props.put(8, msg.getMsgType().getValue());
        props.put(9, msg.getContent());
        props.put(10, msg.getAttachJson(true));
        props.put(11, msg.getUuid());
        props.put(15, msg.getRemoteext());
        P2PMessagePacket packet = new P2PMessagePacket() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    // A missing serverId becomes 0, and a missing time keeps the message's local
                    // time.
                    msg.setServerid(response.getBody().optLong("serverId"));
                    msg.setTime(response.getBody().optLong("time", msg.getTime()));
                }
                msg.setStatus(response.isSuccess() ? MsgStatusEnum.success : MsgStatusEnum.fail);
                // The message is updated before the base packet handling runs, so whatever it
                // triggers already sees the final status.
                super.onResponse(response);
            }
        };
        // The packet head carries the room id as well as the message props.
        packet.getPacketHead().setField(msg.getSessionId());
        packet.setMessageProps(props);
        packet.setTransaction(getInvocationTx());
        // Set before dispatch so the message reads as sending until an answer switches it to
        // success or fail.
        msg.setStatus(MsgStatusEnum.sending);
        RequestDispatcher.getInstance().dispatch(packet);
        return null;
    }

    /** A "msg" push of session type ChatRoom: shown once, and only for an entered room. */
    public static void onMessage(JSONObject body) {
        String roomId = body.optString("to");
        ChatRoomCache cache = ChatRoomCache.get();
        // Pushes for a room not in the cache, or whose uuid the cache has already seen, are
        // dropped without notifying anyone.
        if (!cache.hasRoom(roomId) || cache.filterMsg(body.optString("uuid"))) {
            return;
        }
        ChatRoomMessageImpl msg = new ChatRoomMessageImpl();
        msg.setUuid(body.optString("uuid"));
        msg.setServerid(body.optLong("serverId"));
        msg.setSessionId(roomId);
        msg.setSessiontype(SessionTypeEnum.ChatRoom);
        msg.setFromAccount(body.optString("fromAccount"));
        msg.setFromClientType(body.optInt("fromClientType"));
        msg.setMsgtype(body.optInt("msgtype"));
        // The null fallbacks keep absent content, attachment and extension fields null instead of
        // empty strings.
        msg.setContent(body.optString("content", null));
        msg.setAttachment(body.optString("attachmentJson", null));
        msg.setRemoteext(body.optString("remoteext", null));
        msg.setTime(body.optLong("time"));
        msg.setStatus(MsgStatusEnum.success);
        // A push whose fromAccount equals the current account is marked Out; every other sender
        // gives In.
        msg.setDirect(msg.getFromAccount().equals(SDKGlobal.currAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        msg.setChatRoomMessageExtension(new ChatRoomMessage.Extension(body.optString("senderNick", null),
                body.optString("senderAvatar", null)));
        // Observers are notified under "ChatRoomServiceObserver/observeReceiveMessage" with a
        // one-element list.
        ObserverDispatcher.notifyObservers(ChatRoomServiceObserver.class.getSimpleName() + "/observeReceiveMessage",
                Collections.singletonList((ChatRoomMessage) msg));
    }
}
