package com.teldadex.zhihui;

import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.RawLink;
import com.ixtero.android.sdk.chatroom.ChatRoomService;
import com.ixtero.android.sdk.chatroom.ChatRoomServiceObserver;
import com.ixtero.android.sdk.chatroom.model.ChatRoomInfo;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;
import com.ixtero.laiya.R;
import com.teldadex.zhihui.chatroom.activity.ChatRoomActivity;
import com.teldadex.zhihui.main.activity.MainActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The chat-room tab against the replacement server: the server's rooms, a room opened, texts
 * sent and received in it.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatRoomJobsTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.trustItsCertificate();
        server = ReplacementServer.start(0, 0);
        // The server's menu setting shows the chat rooms as a sixth tab.
        JsonObject tab = new JsonObject();
        tab.addProperty("code", "chatroom");
        tab.addProperty("name", "聊天室");
        tab.addProperty("sort", 5);
        tab.addProperty("visible", true);
        server.state.tabs.add(tab);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshStart() {
        synchronized (server.state) {
            server.state.chatRooms.values().forEach(r -> r.members.clear());
        }
        AppJobs.pointAppAt(server);
        // alice's device keeps the menu setting of an earlier start (the tabs shown at once).
        JsonObject setting = new JsonObject();
        setting.addProperty("version", server.state.tabsVersion);
        setting.add("tabs", server.state.tabs);
        RuntimeEnvironment.getApplication().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE)
                .edit().putString("tab_setting_alice", setting.toString()).commit();
    }

    /** alice logs in, opens the chat-room tab and the first room of its list. */
    private static ActivityController<ChatRoomActivity> openFirstRoom() {
        MainActivity main = logIn("alice", "alice123", 0);
        ((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(5).performClick();
        ListView rooms = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment).getView();
        waitUntil(() -> rooms.getChildCount() == 2);
        assertEquals("闲聊", ((TextView) rooms.getChildAt(0)).getText().toString());
        assertEquals("技术交流", ((TextView) rooms.getChildAt(1)).getText().toString());
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, waitForStarted(main)).setup().visible();
        waitUntil(() -> server.state.chatRooms.get("room-1").members.containsKey("alice"));
        return room;
    }

    /** The texts the room screen shows, each as "nick: text". */
    private static List<String> shown(ChatRoomActivity room) {
        ListView list = room.findViewById(R.id.messageListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.message_item_nickname)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.nim_message_item_text_body)).getText());
        }
        return texts;
    }

    private static void bobSays(RawLink bob, String uuid, String text) throws Exception {
        JSONObject answer = bob.request("sendMsg", new JSONObject().put("uuid", uuid).put("sessiontype", 2)
                .put("to", "room-1").put("msgtype", 0).put("content", text));
        assertEquals(200, answer.getInt("code"));
    }

    @Test
    public void aliceChatsInARoomOfTheChatRoomTab() throws Exception {
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            assertEquals(200, bob.request("chatRoomEnter", new JSONObject().put("roomId", "room-1").put("nick", "Bob")).getInt("code"));
            ChatRoomActivity room = openFirstRoom().get();
            assertEquals("闲聊", room.getTitle().toString());

            ((EditText) room.findViewById(R.id.chat_room_input)).setText("大家好");
            room.findViewById(R.id.chat_room_send).performClick();
            JSONObject got = bob.readPush("msg");
            assertEquals("大家好", got.getString("content"));
            assertEquals("alice", got.getString("fromAccount"));
            assertEquals("room-1", got.getString("to"));

            bobSays(bob, "bob-" + System.nanoTime(), "欢迎");
            waitUntil(() -> shown(room).size() == 2);
            assertTrue(shown(room).get(0).endsWith(": 大家好"));
            assertEquals("Bob: 欢迎", shown(room).get(1));
        }
    }

    @Test
    public void aMessageDeliveredTwiceShowsOnceAndLeavingTheRoomStopsDelivery() throws Exception {
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            bob.request("chatRoomEnter", new JSONObject().put("roomId", "room-1").put("nick", "Bob"));
            ActivityController<ChatRoomActivity> controller = openFirstRoom();
            ChatRoomActivity room = controller.get();
            List<String> received = new ArrayList<>();
            Observer<List<ChatRoomMessage>> observer = messages -> {
                for (ChatRoomMessage m : messages) received.add(m.getContent());
            };
            UcSTARSDKClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, true);
            try {
                String once = "bob-" + System.nanoTime();
                bobSays(bob, once, "一");
                waitUntil(() -> shown(room).size() == 1);
                // the server hands the same message over again (as after a reconnect), then a new one
                server.link().deliver(server.state.messageByUuid(once), null);
                bobSays(bob, "bob-" + System.nanoTime(), "二");
                waitUntil(() -> shown(room).size() == 2);
                assertEquals("[Bob: 一, Bob: 二]", shown(room).toString());
                assertEquals("[一, 二]", received.toString());

                // alice closes the room: she is out of it, and what bob says there reaches her no more
                received.clear();
                room.finish();
                controller.pause().stop().destroy();
                waitUntil(() -> !server.state.chatRooms.get("room-1").members.containsKey("alice"));
                String later = "bob-" + System.nanoTime();
                bobSays(bob, later, "三");
                // nor is a push of the room's message shown that still came
                server.link().push("alice", "msg", State.view(server.state.messageByUuid(later), "alice"), null);
                // an answer on the same link comes after anything pushed before it
                List<List<ChatRoomInfo>> rooms = new ArrayList<>();
                UcSTARSDKClient.getService(ChatRoomService.class).fetchChatRoomList().setCallback(new RequestCallbackWrapper<List<ChatRoomInfo>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomInfo> result, Throwable exception) {
                        rooms.add(result);
                    }
                });
                waitUntil(() -> !rooms.isEmpty());
                assertEquals(1, rooms.get(0).get(0).getOnlineUserCount());
                assertTrue(received.isEmpty());
            } finally {
                UcSTARSDKClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, false);
            }
        }
    }
}
