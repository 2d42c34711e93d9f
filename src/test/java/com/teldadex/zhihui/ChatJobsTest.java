/*
 * End-to-end Robolectric tests of the app's chat features, run against a local replacement server.
 * Tests put messages, teams, files or friendships into the server's state, log a user in, drive
 * the screens through their views, touch events and Robolectric shadows, and then check both what
 * the screens show and what the server stored. The server sits in a static field that the JUnit
 * rule replaces before every test, so the static helpers below always act on the current test's
 * server. Data stored before logIn reaches the device through the login's sync, while data stored
 * afterwards arrives only when the test delivers or pushes it over the server's link, and several
 * tests depend on that difference. Asynchronous outcomes are polled with waitUntil, and the search
 * helpers (find, shows, row, content) locate views by the text they display rather than by
 * position.
 */
package com.teldadex.zhihui;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.view.View;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.common.ui.imageview.BaseZoomableImageView;
import com.teldadex.sdk.uikit.common.ui.imageview.MsgThumbImageView;
import com.teldadex.sdk.uikit.session.activity.ChatHistoryMessageActivity;
import com.teldadex.sdk.uikit.session.activity.WatchMessagePictureActivity;
import com.teldadex.sdk.uikit.common.media.PlayVideoActivity;
import com.teldadex.sdk.uikit.common.media.VideoPreViewActivity;
import com.teldadex.sdk.uikit.team.activity.MeetingMainActivity;
import com.teldadex.sdk.uikit.team.activity.MessageReadStateActivity;
import com.teldadex.sdk.uikit.team.activity.VideoIncomeActivity;
import com.teldadex.zhihui.team.activity.VidyoTeamUsersActivity;
import com.teldadex.zhihui.session.activity.WatchSnapChatPictureActivity;
import com.teldadex.sdk.uikit.web.WebNimViewActivity;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.team.activity.TeamMemberListActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.recent.RecentContactsFragment;
import com.teldadex.sdk.uikit.session.actions.DingAction;
import com.teldadex.sdk.uikit.session.actions.VoiceCallAction;
import com.teldadex.sdk.uikit.session.actions.WebAction;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.teldadex.sdk.uikit.session.activity.OnLineMessageActivity;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.sdk.uikit.session.activity.S2CMessageActivity;
import com.teldadex.sdk.uikit.session.activity.ScaleMsgTextActivity;
import com.teldadex.sdk.uikit.session.activity.TeamMessageActivity;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.session.activity.DINGMsgBrowserActivity;
import com.teldadex.zhihui.session.search.SearchMessageActivity;
import android.widget.ImageView;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.team.activity.CreateTeamActivity;

import android.widget.LinearLayout;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.RawLink;
import com.ixtero.android.sdk.chatroom.ChatRoomService;
import com.ixtero.android.sdk.chatroom.ChatRoomServiceObserver;
import com.ixtero.android.sdk.chatroom.model.ChatRoomInfo;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;
import com.teldadex.zhihui.chatroom.activity.ChatRoomActivity;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The chat jobs as a logged-in user does them, from the conversation list or a contact, against the
 * replacement server.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatJobsTest {

    /**
     * Static so the static helpers can reach it; the rule's callback stores the new server here
     * before each test, and every helper reads whatever instance this holds at the moment it runs.
     */
    private static ReplacementServer server;

    /** A fresh server for each job, so one job's messages don't show in another's lists. */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    public void textTypedInP2PChatReachesTheOtherAccount() {
        // Each chat in this class is opened by the same pair of calls: openP2PSession starts the
        // chat from main, and openNext(main, …) yields that started screen, so the order matters.
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "alice", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();

        type(chat, "hello alice");
        press(chat.findViewById(ResourceIds.buttonSendMessage));
        // Sending goes through the SDK asynchronously, so the stored history is polled until it is
        // non-empty before entry 0 is read; reading at once could find an empty list.
        waitUntil(() -> !server.state.history("alice", 0, "bob", 0, 0, 10, true).isEmpty());
        State.Msg got = server.state.history("alice", 0, "bob", 0, 0, 10, true).get(0);
        assertEquals("bob", got.fromAccount);
        assertEquals("alice", got.to);
        assertEquals("hello alice", got.content);
        // An empty input after pressing send shows the draft was cleared once the message went
        // out.
        assertEquals("", ((EditText) chat.findViewById(ResourceIds.editTextMessage)).getText().toString());
    }

    @Test
    public void teamMessageOfATeamNotOnTheDeviceShowsTheTeamName() throws Exception {
        // alice made a team with bob elsewhere and wrote in it; bob's device has never seen the team
        State.Team team = server.state.teams.get(AppJobs.serverTeam(server, null, "Night shift", TeamTypeEnum.Advanced.getValue(), "alice", "bob"));
        // Stored straight into the server's state before bob logs in, so it reaches him only
        // through the login's sync; session type 1 is the value this class uses for team sessions
        // everywhere, including its team history reads.
        State.Msg msg = new State.Msg();
        msg.uuid = "night-1";
        msg.sessiontype = 1;
        msg.to = team.teamId;
        msg.content = "who takes tonight?";
        server.state.storeMessage("alice", msg);

        MainActivity main = logIn("bob", "bob123");
        RecyclerView recents = main.findViewById(ResourceIds.recycler_view);
        // The wait also covers a list not yet inflated (null) or still empty, and only a title
        // equal to the team's name passes, so a row still showing something else keeps it polling.
        waitUntil(() -> recents != null && recents.getChildCount() > 0
                && "Night shift".equals(((TextView) recents.getChildAt(0).findViewById(R.id.recent_title)).getText().toString()));
        assertEquals("Night shift", seen(recents.getChildAt(0).findViewById(R.id.recent_title)));
    }

    @Test
    public void groupCreatedFromProfileThroughMemberPicker() {
        MainActivity main = logIn("bob", "bob123");
        // The profile screen is built directly with Robolectric from an intent carrying the
        // account extra, not from an intent some screen started.
        Intent intent = new Intent(main, UserProfilePlusActivity.class).putExtra("account", "alice");
        UserProfilePlusActivity profile = Robolectric.buildActivity(UserProfilePlusActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tvProfileName);
        waitUntil(() -> "Alice".equals(name.getText().toString()));
        press(profile.findViewById(R.id.tvCreateGroup));
        SelectedNewActivity picker = AppJobs.openNext(profile, SelectedNewActivity.class);
        TextView confirm = picker.findViewById(R.id.btnSelect);
        // The picker opens with one person already counted, alice from the profile, as the confirm
        // button's count shows.
        assertEquals("确定 (1)", confirm.getText().toString());

        // down the organization to alice's department: her row shows ticked; a tap unticks, another ticks
        row(picker, "组织架构");
        row(picker, "Alpha Trading Co.");
        row(picker, "Sales");
        row(picker, "Alice");
        // The first tap on Alice, already ticked, removes her and the count drops from 1 to 0; the
        // second tap below puts it back to 1.
        assertEquals("确定 (0)", confirm.getText().toString());
        View alice = row(picker, "Alice");
        assertEquals("确定 (1)", confirm.getText().toString());
        // The tick is checked through the resource the image's drawable was created from, which
        // Robolectric's drawable shadow records.
        assertEquals(R.drawable.message_selected, shadowOf(((ImageView) alice.findViewById(R.id.imgSelect)).getDrawable()).getCreatedFromResId());

        press(confirm);
        CreateTeamActivity create = AppJobs.openNext(picker, CreateTeamActivity.class);
        RecyclerView marks = create.findViewById(R.id.teamMarkList);
        // bob and alice share org-alpha: an inner group there, and the plain discussion group.
        waitUntil(() -> marks.getAdapter().getItemCount() == 2);

        ((EditText) create.findViewById(R.id.editName)).setText("Launch team");
        press(create.findViewById(R.id.createButton));
        // The started session intent is only checked to exist; the team itself is then looked up
        // on the server.
        Intent session = waitForStarted(create);
        assertNotNull(session);
        State.Team team = null;
        // The team id is issued by the server, so the new team is found by scanning all teams for
        // the typed name; with a fresh server per test only this team carries it.
        for (State.Team t : server.state.teams.values()) {
            if ("Launch team".equals(t.name)) {
                team = t;
            }
        }
        assertNotNull(team);
        assertEquals("bob", team.owner);
        assertTrue(team.members.containsKey("alice"));
    }

    @Test
    public void readHereLeavesWhatThisDeviceHasNotGotUnreadElsewhere() throws Exception {
        // Seeded before login, so this message reaches carol through the sync and is the one her
        // list row shows.
        send("alice", 0, "carol", "are you there");
        MainActivity main = logIn("carol", "carol123");
        RecyclerView list = recentList(main);
        waitUntil(() -> has(list, "are you there"));
        // the server has one more that has not reached this device yet
        send("alice", 0, "carol", "one more");
        // Item 0 of the long-press menu is the read action, per the order read, sticky,
        // do-not-disturb, delete used in the conversation-list test.
        menu(list, "are you there", 0);
        // so carol's other devices still count that one
        waitUntil(() -> {
            // Scans carol's recent contacts on the server for the alice session and passes once
            // its unread count is exactly 1: the message the device had is cleared, the one it
            // never got is not. While that session is absent the poll returns false.
            for (com.google.gson.JsonElement recent : server.state.recentContacts("carol")) {
                JsonObject o = recent.getAsJsonObject();
                if ("alice".equals(o.get("sessionId").getAsString())) return o.get("unread").getAsInt() == 1;
            }
            return false;
        });
    }

    @Test
    public void everyKindOfSessionListedAndOpenedFromTheConversationList() throws Exception {
        // The seeds cover each route out of the list: a P2P chat with two messages, a team, and
        // rows of session types 10001 and 10003, all stored before login so they arrive by sync;
        // the taps below check which screen each opens.
        team("t-list", "List team", "alice", "carol");
        send("alice", 0, "carol", "hi carol");
        send("alice", 0, "carol", "are you there");
        send("alice", 1, "t-list", "team hello");
        send("bob", 10001, "carol", "system notice");
        send("carol", 10003, "service", "need help");
        MainActivity main = logIn("carol", "carol123");
        RecyclerView list = recentList(main);
        waitUntil(() -> has(list, "are you there") && has(list, "team hello") && has(list, "system notice")
                && has(list, "need help"));
        // offline sync keeps one session per id: the broadcast comes while carol is online
        server.link().deliver(send("bob", 10002, "carol", "broadcast news"), null);
        waitUntil(() -> has(list, "broadcast news"));
        // bob is not on carol's device: his rows are named once his info comes from the server
        waitUntil(() -> "Bob".contentEquals(((TextView) row(list, "system notice").findViewById(R.id.recent_title)).getText())
                && "Bob".contentEquals(((TextView) row(list, "broadcast news").findViewById(R.id.recent_title)).getText()));
        // Both P2P messages from alice fold into one row, which shows the later digest and an
        // unread count of 2.
        View p2p = row(list, "are you there");
        assertEquals("Alice", seen(p2p.findViewById(R.id.recent_title)));
        assertEquals("2", seen(p2p.findViewById(R.id.recent_unread)));

        // Each tap is checked through the intent it started, without building that screen, so the
        // list stays in front for the next tap.
        AppJobs.tap(list, p2p);
        assertEquals(P2PMessageActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        AppJobs.tap(list, row(list, "team hello"));
        assertEquals(TeamMessageActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        AppJobs.tap(list, row(list, "broadcast news"));
        assertEquals(P2PMessageActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        AppJobs.tap(list, row(list, "system notice"));
        Intent system = waitForStarted(main);
        assertEquals(S2CMessageActivity.class.getName(), system.getComponent().getClassName());
        // The system notice row's screen gets bob, the sender, as its account extra.
        assertEquals("bob", system.getStringExtra("account"));
        AppJobs.tap(list, row(list, "need help"));
        assertEquals(OnLineMessageActivity.class.getName(), waitForStarted(main).getComponent().getClassName());

        // the long-press menu: read, sticky, do-not-disturb, delete
        menu(list, "are you there", 0);
        // After item 0 (read) the unread badge is hidden, not merely emptied.
        assertEquals(View.GONE, row(list, "are you there").findViewById(R.id.recent_unread).getVisibility());
        menu(list, "are you there", 1);
        // Sticky is kept in carol's configuration on the server; keys in this class join session
        // id and session type with an underscore, as alice_0 here and t-list_1 below.
        waitUntil(() -> "1".equals(configure("carol", "ixtero.session.sticky", "alice_0")));
        // (while the list re-sorts, a row may be missing for a moment: it is read again)
        waitUntil(() -> {
            try {
                return row(list, "are you there") == list.getChildAt(0);
            } catch (AssertionError stillSorting) {
                return false;
            }
        });
        // Item 2 sets do-not-disturb on the team session, which the server records under the dnd
        // configuration item.
        menu(list, "team hello", 2);
        waitUntil(() -> "1".equals(configure("carol", "ixtero.session.dnd", "t-list_1")));
        // The count is taken before the delete so the wait can expect exactly one row fewer.
        int before = list.getAdapter().getItemCount();
        menu(list, "broadcast news", 3);
        waitUntil(() -> list.getAdapter().getItemCount() == before - 1);
        // The SDK's own recent-contact store must hold no broadcast session afterwards, so the
        // delete reached the local data and not only the list's view.
        for (RecentContact r : UcSTARSDKClient.getService(MsgService.class).queryRecentContactsBlock()) {
            assertTrue(r.getSessionType() != SessionTypeEnum.Broadcast);
        }
    }

    @Test
    public void fileAfterAPictureStaysTheLastMessageOfTheRow() throws Exception {
        // while bob is offline alice sends a picture, then a file
        byte[] png = pngBytes();
        // Both stored while bob is offline, picture first, so the file is the later one and must
        // end up as the row's last message.
        attachment("alice", "bob", 1, "site.png", png);
        attachment("alice", "bob", 6, "plan.txt", "the plan".getBytes());
        // the picture's download (started as it arrives) ends only once the list shows the file
        java.util.concurrent.CountDownLatch listed = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        // Each download request records that it was asked and then blocks in the server's handler
        // on the latch, so the picture's download cannot finish until the test releases it; the
        // handler then answers with the same PNG bytes.
        server.routePrefix("/fileservice/download/", req -> {
            asked.set(true);
            listed.await();
            return new localserver.Http.Resp(200, "application/octet-stream", png);
        });
        MainActivity main = logIn("bob", "bob123");
        RecyclerView list = recentList(main);
        // Both conditions matter: the row already shows the file's digest, and the picture's
        // download has begun and is being held.
        waitUntil(() -> has(list, "[文件]") && asked.get());
        java.util.concurrent.ThreadPoolExecutor downloads = downloads();
        // The completed count is read before the latch is released, so the wait below can tell
        // that a task finished after the release.
        long ended = downloads.getCompletedTaskCount();
        listed.countDown();
        // until the picture's download has ended (what its end announces reaches the list after it)
        waitUntil(() -> downloads.getCompletedTaskCount() > ended && downloads.getActiveCount() == 0);
        // Runs what the download's end posted to the main looper, so any later update that
        // replaced the row's digest with the picture's would already show.
        idle();
        assertTrue(has(list, "[文件]"));
    }

    /** The SDK's download threads (a task there ends once its download's end is announced). */
    private static java.util.concurrent.ThreadPoolExecutor downloads() throws Exception {
        // Reaches the private executor field of the download manager's singleton by reflection,
        // which ties this test to that field's name and type.
        java.lang.reflect.Field f = com.ixtero.android.net.http.download.DownloadManager.class.getDeclaredField("executor");
        f.setAccessible(true);
        return (java.util.concurrent.ThreadPoolExecutor) f.get(com.ixtero.android.net.http.download.DownloadManager.getInstance());
    }

    @Test
    public void chatTitleTellsTheOtherSidesPresenceInWords() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        TextView status = chat.findViewById(ResourceIds.onlineStatus);
        // The title reads 离线 (offline) while carol has no connection; her connection below turns
        // it to 在线 (online) and closing it turns it back.
        waitUntil(() -> "离线".contentEquals(status.getText()));
        // carol comes online on another device, then goes
        try (RawLink carol = new RawLink(server.serverIpToken(), server.linkPort(), "carol", "carol123", 1)) {
            waitUntil(() -> "在线".contentEquals(status.getText()));
        }
        waitUntil(() -> "离线".contentEquals(status.getText()));
        assertEquals("离线", AppJobs.seen(status));
    }

    @Test
    public void newsRobotsHomePageListsTheNewsItSent() throws Exception {
        // Two items go to bob and one to carol from the same robot account; the home page must
        // list only bob's, newest first.
        send("cms-robot001", 10002, "bob", "Steel prices rise");
        send("cms-robot001", 10002, "bob", "New port opens");
        send("cms-robot001", 10002, "carol", "Only for carol");
        MainActivity main = logIn("bob", "bob123");
        RecyclerView list = recentList(main);
        // The home page address is built from the base URL that the login's configuration fetch
        // stores, so the test also waits until that cache holds the server's base URL.
        waitUntil(() -> has(list, "New port opens")
                && server.baseUrl().equals(com.teldadex.sdk.uikit.cache.AppConfigCache.getInstance().getBaseUrl()));
        AppJobs.tap(list, row(list, "New port opens"));
        // The list tap only started the chat, so AppJobs.open builds it from the started intent.
        P2PMessageActivity robot = AppJobs.open(P2PMessageActivity.class, waitForStarted(main));
        assertEquals("进入资讯主页", AppJobs.seen(robot.findViewById(ResourceIds.homeTitle)));
        AppJobs.press(robot.findViewById(ResourceIds.inHome));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommonWebActivity web = AppJobs.open(CommonWebActivity.class, page);
        String url = AppJobs.webView(web.getWindow().getDecorView()).getUrl();
        // The page is the server's /industry path with the current session's access token as a
        // query parameter.
        assertEquals(server.baseUrl() + "/industry?token=" + com.ixtero.android.SDKSharedPreferences.getInstance().getAccessToken(), url);
        // what the page shows: the robot's news to bob, newest first
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // The page is fetched straight from the local server over HTTP rather than rendered in the
        // web view, so the assertion reads its raw HTML.
        assertTrue(html, html.contains("<li>New port opens</li><li>Steel prices rise</li>"));
        assertFalse(html.contains("Only for carol"));
    }

    /** A message of that type (1 picture, 6 file) whose attachment is a file stored on the server. */
    private static void attachment(String from, String to, int type, String name, byte[] bytes) throws Exception {
        // The file is stored on the server first so its md5 and id can go into the hand-built
        // attachment JSON; nothing in it is escaped, so names must not contain quotes.
        State.StoredFile f = server.state.storeFile(from, name, null, bytes);
        State.Msg m = new State.Msg();
        m.uuid = UUID.randomUUID().toString();
        m.to = to;
        m.msgtype = type;
        // ext is the text after the first dot, so site.png gives png and plan.txt gives txt; a
        // name without a dot gives indexOf -1 and the whole name as ext. The 8 by 8 size matches
        // what pngBytes draws.
        m.attachmentJson = "{\"size\":" + bytes.length + ",\"md5\":\"" + f.md5 + "\",\"name\":\"" + name
                + "\",\"ext\":\"" + name.substring(name.indexOf('.') + 1) + "\",\"streamid\":\"jsi_" + f.id + "\",\"w\":8,\"h\":8}";
        server.state.storeMessage(from, m);
    }

    @Test
    public void groupChatWithMentionsAndTypingInP2P() throws Exception {
        team("t-chat", "Chat team", "alice", "bob", "carol");
        MainActivity main = logIn("carol", "carol123");
        // The team must be in the device's cache before its chat opens, since a fresh login syncs
        // teams asynchronously.
        waitUntil(() -> com.teldadex.sdk.uikit.cache.TeamDataCache.getInstance().getTeamById("t-chat") != null);
        SessionHelper.openTeamSession(main, "t-chat", null, null);
        // Unlike the other chats, the controller is kept so the screen can later be paused,
        // stopped and destroyed; visible() attaches its window.
        org.robolectric.android.controller.ActivityController<TeamMessageActivity> teamChat =
                Robolectric.buildActivity(TeamMessageActivity.class, waitForStarted(main)).setup().visible();
        TeamMessageActivity chat = teamChat.get();
        idle();
        EditText input = chat.findViewById(ResourceIds.editTextMessage);

        // @ a member: typing "@" opens the member list, the pick comes back into the text
        mention(chat, input, "alice");
        // Focus goes back to the input before the rest is appended, as when a user taps back into
        // the field after the pick.
        input.requestFocus();
        input.append("see this");
        press(chat.findViewById(ResourceIds.buttonSendMessage));
        waitUntil(() -> !server.state.history("carol", 1, "t-chat", 0, 0, 10, true).isEmpty());
        State.Msg sent = server.state.history("carol", 1, "t-chat", 0, 0, 10, true).get(0);
        // The pick is inserted as @ with the display name and a space, so the sent content reads
        // @Alice see this.
        assertEquals("@Alice see this", sent.content);
        // The mention travels in the message's push option as well as in the text; the assertion
        // message prints the whole option on failure.
        assertTrue(sent.pushoption, sent.pushoption.contains("alice"));
        // @all: the first entry of the member list
        mention(chat, input, "@");
        input.requestFocus();
        input.append("meeting now");
        press(chat.findViewById(ResourceIds.buttonSendMessage));
        // Waits for the second message; entry 0 is then the newer one, showing this history is
        // read newest first.
        waitUntil(() -> server.state.history("carol", 1, "t-chat", 0, 0, 10, true).size() == 2);
        sent = server.state.history("carol", 1, "t-chat", 0, 0, 10, true).get(0);
        assertEquals("@所有人 meeting now", sent.content);
        // Mentioning all does not name alice in the push option.
        assertFalse(sent.pushoption, sent.pushoption.contains("alice"));

        // a member's message comes in and shows
        server.link().deliver(send("bob", 1, "t-chat", "reply from bob"), null);
        // shows walks the message list for a TextView containing the text.
        waitUntil(() -> shows(chat.findViewById(ResourceIds.messageListView), "reply from bob"));
        // carol leaves the group chat
        teamChat.pause().stop().destroy();

        // the other side typing in a P2P chat: its custom notification shows as the title
        SessionHelper.openP2PSession(main, "alice", null);
        P2PMessageActivity p2p = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();
        JsonObject typing = new JsonObject();
        typing.addProperty("from", "alice");
        typing.addProperty("sessionType", 0);
        typing.addProperty("to", "carol");
        typing.addProperty("content", "{\"id\":1}");
        typing.addProperty("time", System.currentTimeMillis());
        // The typing state is a custom notification pushed over carol's link, and the chat is
        // expected to show 对方正在输入... for it.
        server.link().push("carol", "customNotification", typing, null);
        waitUntil(() -> shows(p2p.getWindow().getDecorView(), "对方正在输入..."));
    }

    @Test
    public void emojiPickedFromThePanelIsSentAndShownAsAPicture() {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();
        // Pressing the emoji button must open the emoticon panel.
        press(chat.findViewById(ResourceIds.emoji_button));
        View panel = chat.findViewById(ResourceIds.emoticon_picker_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // typing with emoji keeps the way to voice input open
        assertEquals(View.VISIBLE, chat.findViewById(ResourceIds.buttonAudioMessage).getVisibility());
        assertEquals(View.GONE, chat.findViewById(ResourceIds.buttonTextMessage).getVisibility());
        // The grid is taken as the panel's first child and holds four entries here.
        GridView grid = (GridView) ((android.view.ViewGroup) panel).getChildAt(0);
        assertEquals(4, grid.getAdapter().getCount());
        // The adapter item of the first entry is its text key; picking it puts that key into the
        // input, drawn as a single image span.
        String key = (String) grid.getAdapter().getItem(0);
        AppJobs.pressItem(grid, 0);
        EditText input = chat.findViewById(ResourceIds.editTextMessage);
        assertEquals(key, input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        press(chat.findViewById(ResourceIds.buttonSendMessage));
        waitUntil(() -> !server.state.history("carol", 0, "bob", 0, 0, 10, true).isEmpty());
        // On the server the emoji is stored as its key text.
        assertEquals(key, server.state.history("carol", 0, "bob", 0, 0, 10, true).get(0).content);
        View list = chat.findViewById(ResourceIds.messageListView);
        waitUntil(() -> shows(list, key));
        CharSequence shown = find(list, key).getText();
        // In the message list the same key is shown with exactly one image span, so the bubble
        // draws the picture in place of the key.
        assertTrue(shown instanceof Spanned && ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length == 1);
    }

    @Test
    public void orderPlacedFromP2PChatOpensTheShopPage() {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();
        // After moreAction the web action's button, labelled 下单, must be present in the actions
        // layout.
        AppJobs.moreAction(chat, WebAction.class);
        assertNotNull(find(chat.findViewById(ResourceIds.actionsLayout), "下单"));
        // The started intent is read from the application's shadow, not the chat's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The URL must carry the order route, carol as the other party and a real token: the
        // endsWith checks reject an empty token and the literal text null.
        assertTrue(url, url.startsWith("https://shop.example/") && url.contains("r=order&puser=carol&token=")
                && !url.endsWith("token=") && !url.endsWith("token=null"));
        CommonWebActivity web = AppJobs.open(CommonWebActivity.class, page);
        assertNotNull(web);
    }

    @Test
    public void voiceCallFromP2PChatOpensTheCallScreenAndSendsItsRecord() {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();
        // Camera and microphone are granted on the chat's shadow before the action, so no
        // permission request interrupts the flow.
        shadowOf(chat).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppJobs.moreAction(chat, VoiceCallAction.class);
        // The action opens a bottom sheet, and its 语音通话 item is clicked by text.
        click(AppJobs.shown(BottomActionDialog.class).getWindow().getDecorView(), "语音通话");
        Intent call = waitForStarted(chat);
        assertEquals(TRTCAudioCallActivity.class.getName(), call.getComponent().getClassName());
        waitUntil(() -> !server.state.history("carol", 0, "bob", 0, 0, 10, true).isEmpty());
        State.Msg record = server.state.history("carol", 0, "bob", 0, 0, 10, true).get(0);
        // A record message of type 7 goes to carol once the call screen starts, and its attachment
        // carries the text 的语音通话.
        assertEquals(7, record.msgtype);
        assertTrue(record.attachmentJson, record.attachmentJson.contains("的语音通话"));
    }

    @Test
    public void textMessageEnlargedByADoubleTap() throws Exception {
        send("carol", 0, "bob", "read me large");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        View list = chat.findViewById(ResourceIds.messageListView);
        // Seeded before login, so the row is awaited until the sync brings it.
        waitUntil(() -> shows(list, "read me large"));
        TextView body = find(list, "read me large");
        // Two quick presses on the same body make the double tap that opens the enlarged-text
        // screen.
        press(body);
        press(body);
        ScaleMsgTextActivity large = AppJobs.openNext(chat, ScaleMsgTextActivity.class);
        assertTrue(shows(large.getWindow().getDecorView(), "read me large"));
    }

    @Test
    public void messagesSearchedInASessionFromItsMenu() throws Exception {
        // Both are broadcasts from carol stored before login; the session is then opened with the
        // broadcast shortcut.
        send("carol", 10002, "bob", "apple pie recipe");
        send("carol", 10002, "bob", "banana bread");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openBroadcastSessionQuick(main, "carol");
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        waitUntil(() -> shows(chat.findViewById(ResourceIds.messageListView), "banana bread"));
        // the session's option button in the tool bar
        press(((android.view.ViewGroup) field(chat, "optionsLayout")).getChildAt(0));
        // the menu's popup window (kept by SessionHelper)
        java.lang.reflect.Field menu = SessionHelper.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field(menu.get(null), "window");
        assertTrue(popup.isShowing());
        // The menu item is clicked by its label 搜索聊天记录.
        click(popup.getContentView(), "搜索聊天记录");
        SearchMessageActivity search = AppJobs.openNext(chat, SearchMessageActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("apple");
        View results = search.findViewById(R.id.searchResultList);
        waitUntil(() -> shows(results, "apple pie recipe"));
        // No view in the results may contain banana, so the search filtered by the typed text.
        assertEquals(null, find(results, "banana"));
    }

    @Test
    public void dingMessageSentFromItsPage() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        idle();
        // the page's address comes with the configuration the login fetches
        waitUntil(() -> server.baseUrl().equals(com.teldadex.sdk.uikit.cache.AppConfigCache.getInstance().getBaseUrl()));
        // The DING action is triggered from the chat's more-actions panel.
        AppJobs.moreAction(chat, DingAction.class);
        ShadowActivity.IntentForResult page = shadowOf(chat).getNextStartedActivityForResult();
        // The DING page is started for a result; its request code is only compared with 126.
        assertEquals(126, page.requestCode);
        String url = page.intent.getStringExtra("url");
        // The URL joins the base URL, the /sent/ path, carol as the session, the current access
        // token and session type 0.
        assertEquals(server.baseUrl() + "/sent/?sessionIds=carol&token=" + SDKSharedPreferences.getInstance().getAccessToken()
                + "&sessionType=0", url);
        // the server's page: the screen's send button calls its sentDingMessage, which hands the
        // composed message to its "fileword" bridge
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("function sentDingMessage()") && html.contains("fileword.toSessionRoom("));
        DINGMsgBrowserActivity ding = AppJobs.open(DINGMsgBrowserActivity.class, page.intent);
        // The JavaScript bridge registered as fileword is fetched from the web view's shadow, and
        // its toSessionRoom method is called by reflection with the JSON the page would build, so
        // no JavaScript runs.
        Object bridge = shadowOf((android.webkit.WebView) find(ding.getWindow().getDecorView(), android.webkit.WebView.class))
                .getJavascriptInterface("fileword");
        bridge.getClass().getMethod("toSessionRoom", String.class).invoke(bridge,
                "{\"sessionId\":\"carol\",\"sessionType\":0,\"messageTitle\":\"Urgent\",\"messageContent\":\"Come now\","
                        + "\"messageUrl\":\"https://ding.example/1\",\"isStartChatting\":false}");
        // Two messages are awaited in this history after the bridge call; entry 0, the newest, is
        // the DING.
        waitUntil(() -> server.state.history("carol", 0, "bob", 0, 0, 10, true).size() == 2);
        State.Msg sent = server.state.history("carol", 0, "bob", 0, 0, 10, true).get(0);
        // Type 12 carries the DING: the content is the message text, while its title and link
        // travel in the attachment.
        assertEquals(12, sent.msgtype);
        assertEquals("Come now", sent.content);
        assertTrue(sent.attachmentJson, sent.attachmentJson.contains("Urgent") && sent.attachmentJson.contains("ding.example"));
        // marked as DING under the name the receiving SDK reads
        assertEquals("{\"enableDing\":true}", sent.configJson);
        // tapped in the chat, the DING opens its page on the server: its title and content
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity again = AppJobs.openNext(main, P2PMessageActivity.class);
        waitUntil(() -> shows(again.findViewById(ResourceIds.messageListView), "Come now"));
        click(again.findViewById(ResourceIds.messageListView), "Come now");
        String detail = shadowOf(again).getNextStartedActivityForResult().intent.getStringExtra("url");
        // The tap starts the detail page for a result; its URL carries the token and the sent
        // message's uuid as the uri parameter, and the page fetched from it must show the title
        // and content.
        assertEquals(server.baseUrl() + "/detail?token=" + SDKSharedPreferences.getInstance().getAccessToken() + "&uri=" + sent.uuid, detail);
        String shown = new String(new java.net.URL(detail).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("Urgent") && shown.contains("Come now"));
    }

    /**
     * Depth-first search from view itself, a parent before its children and earlier children
     * first, for the first view of the class; returns null when there is none. Reaches views the
     * tests find by no id, such as the web view or the zoomable image.
     */
    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void messageInTheBackgroundNotifiesAndItsNoticeOpensTheSession() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // the user left the app: the system counts its process as in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = main.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Only this package is listed as a running process, with cached importance, so the process
        // state the app reads puts it in the background.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(process));
        // Delivered live while the app counts as backgrounded; the wait below expects it to raise
        // a notification.
        server.link().deliver(send("alice", 0, "bob", "are you free"), null);
        waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        // The notice's pending intent is unwrapped through its shadow to the intent it would send,
        // which targets the main screen and not the chat.
        Intent entrance = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), entrance.getComponent().getClassName());
        // Building the main screen from that intent must forward straight to the P2P chat, with
        // alice as the account extra.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, entrance).setup().get();
        Intent session = waitForStarted(opened);
        assertEquals(P2PMessageActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("alice", session.getStringExtra("account"));
    }

    /** Types into the chat's input as a user does: taps the field (it takes the focus), then the text. */
    private static void type(Activity chat, String text) {
        EditText input = chat.findViewById(ResourceIds.editTextMessage);
        seen(input);
        input.requestFocus();
        input.setText(text);
        // idle runs the main looper, so text watchers and layout set off by setText finish before
        // the caller presses send.
        idle();
    }

    /** Clicks the clickable view that holds the text (an item of a bottom sheet, say). */
    private static void click(View root, String text) {
        // Idles first, so a dialog or popup that was just requested is laid out before its text is
        // searched.
        idle();
        View view = find(root, text);
        // A missing text fails the test with that text as the assertion message.
        assertNotNull(text, view);
        // The press goes to the nearest clickable ancestor, since the text view itself is often
        // not clickable.
        press(clickable(view));
    }

    /**
     * Reads a field by name from the owner's class or the first superclass declaring it, making it
     * accessible; a name declared on both a class and its superclass resolves to the subclass's.
     * Throws NoSuchFieldException once the loop passes Object without a match.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Types "@" in the team chat and picks the member (account "@" = all) from the list it opens. */
    private static void mention(Activity chat, EditText input, String account) {
        // Appending @ is what makes the team chat start the member list for a result; that started
        // intent is taken from the chat's shadow.
        input.getText().insert(input.length(), "@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        TeamMemberListActivity members = AppJobs.open(TeamMemberListActivity.class, pick.intent);
        RecyclerView list = members.findViewById(ResourceIds.member_list);
        // The list must reach four entries, the count for the three-member team these mentions
        // use; a team of another size would never satisfy this wait.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        idle();
        // Each visible row is pressed in turn and the result the member screen set is read back;
        // only the row whose TeamMember account matches is handed to the chat, so the earlier
        // presses leave no trace there. Rows not on screen are never tried.
        for (int i = 0; i < list.getChildCount(); i++) {
            press(list.getChildAt(i));
            Intent result = shadowOf(members).getResultIntent();
            TeamMember m = (TeamMember) result.getSerializableExtra("RESULET_EXTRA_DATA");
            if (account.equals(m.getAccount())) {
                shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, result);
                idle();
                return;
            }
        }
        // Reached only when no visible row's account matched.
        throw new AssertionError("no member " + account);
    }

    /** Whether a text view under root (laid out as on a phone) shows text. */
    private static boolean shows(View root, String text) {
        // Idling first lets pending layout run, so rows added by a just-delivered message exist
        // before the search. Since every TextView contains the empty string, shows(view, "") is
        // used elsewhere only for this idle.
        idle();
        return find(root, text) != null;
    }

    /**
     * Depth-first, returning the first TextView whose text contains the given text, checking a
     * view before its children; so banana also matches banana bread, and an empty text matches the
     * first TextView met. Returns null when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the row and picks the menu item; presses again when the list was redrawn under the finger. */
    private static void menu(RecyclerView list, String digest, int item) {
        // At most three long presses are made; a try that opens no dialog, or one titled for
        // another session, leaves dialog null and loops again.
        EasyAlertDialog dialog = null;
        for (int tries = 0; dialog == null && tries < 3; tries++) {
            View row = row(list, digest);
            // The touch goes to the row's centre in the list's coordinates: a row at left 0 and
            // top 300, 480 wide and 120 high, is pressed at 240, 360.
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            // spaced from the last tap as AppJobs.tap spaces taps, so it is not taken for a double tap
            long now = AppJobs.tapTime();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // Idling for the gap from the clock to the tap time plus one second makes the press
            // last a full second from its down event: with the clock at 5000 and a tap time of
            // 5400 it idles 1400 ms, and the up event is stamped 6400.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - SystemClock.uptimeMillis() + 1000));
            list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            dialog = AppJobs.shown(EasyAlertDialog.class);
            // the menu is titled with the session it acts on: a press that the list moved under is made again
            CharSequence session = ((TextView) row.findViewById(R.id.recent_title)).getText();
            if (dialog != null && !session.toString().equals(((TextView) dialog.findViewById(ResourceIds.easy_dialog_title_text_view)).getText().toString())) {
                // A dialog for the wrong session is dismissed, so the next try starts with no
                // dialog showing.
                dialog.dismiss();
                dialog = null;
            }
        }
        // The item is picked by its position in the dialog's list, so callers' indexes follow the
        // menu's order.
        ListView items = dialog.findViewById(ResourceIds.easy_dialog_list_view);
        AppJobs.pressItem(items, item);
    }

    /**
     * Reads one value of an account's server-side configuration, by item and then key; returns
     * null when the account has no configuration or no such item, so a wait comparing with "1"
     * keeps polling until the setting is written.
     */
    private static String configure(String account, String item, String key) {
        Map<String, Map<String, String>> items = server.state.configures.get(account);
        return items == null || items.get(item) == null ? null : items.get(item).get(key);
    }

    // ---- the conversation list and seeded messages

    private static RecyclerView recentList(MainActivity main) {
        // The conversation list is the view of the RecentContactsFragment among the main screen's
        // fragments; without that fragment the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentContactsFragment) {
                return f.getView().findViewById(ResourceIds.recycler_view);
            }
        }
        throw new AssertionError("no conversation list");
    }

    private static boolean has(RecyclerView list, String digest) {
        // row fails with an AssertionError when no row shows the digest; turning that into false
        // lets waitUntil poll it.
        try {
            return row(list, digest) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The row of the list whose last message reads digest. */
    private static View row(RecyclerView list, String digest) {
        // new data is laid out on the next frame, and rows that moved or changed are animated (the list
        // shows the old and the new view till the end): till then a row may show another's content
        AppJobs.settle(list, () -> !list.isAnimating() && !list.isLayoutRequested() && !list.hasPendingAdapterUpdates());
        // Gathers each digest passed over, so a failure lists what the list did show.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // the list scrolled to the row, as a finger scrolls it
            list.scrollToPosition(i);
            idle();
            // A position the layout manager has not laid out gives null and is skipped.
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row == null) {
                continue;
            }
            String text = ((TextView) row.findViewById(R.id.recent_digest)).getText().toString();
            // Matching is by substring, so the first row whose digest contains the text wins.
            if (text.contains(digest)) {
                return row;
            }
            shown.append(text).append(" | ");
        }
        throw new AssertionError("no row " + digest + " among " + shown);
    }

    /**
     * Stores a text message from one account in the server's state under a fresh random uuid and
     * returns the stored message, which is what deliver is given. Storing pushes nothing, so a
     * logged-in device sees it only after a deliver or the next login's sync.
     */
    private static State.Msg send(String from, int sessionType, String to, String text) throws Exception {
        State.Msg m = new State.Msg();
        m.uuid = UUID.randomUUID().toString();
        m.sessiontype = sessionType;
        m.to = to;
        m.content = text;
        return server.state.storeMessage(from, m);
    }

    /**
     * Creates a team of the Normal type on the server; a test needing another type changes it
     * afterwards in the server's state.
     */
    private static void team(String id, String name, String owner, String... members) {
        AppJobs.serverTeam(server, id, name, TeamTypeEnum.Normal.getValue(), owner, members);
    }

    /** Waits for the row of that name in the picker's current list and taps it. */
    private static View row(SelectedNewActivity picker, String name) {
        // The one-element array carries the tapped row out of the lambda, which may only capture
        // effectively final locals.
        View[] found = new View[1];
        waitUntil(() -> {
            // The frame's list is looked up afresh on each poll, so a new level shown in the frame
            // is picked up.
            RecyclerView list = picker.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.recyclerView);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_nickname);
                // Only rows on screen are checked, and the name must match exactly.
                if (text != null && name.contentEquals(text.getText())) {
                    AppJobs.tap(list, found[0] = list.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // ---- job 13: a search hit opened, the session's files and pictures, the cloud history

    @Test
    public void searchHitFromTheProfileOpensItsMessage() throws Exception {
        send("carol", 0, "bob", "apple pie recipe");
        send("carol", 0, "bob", "banana bread");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        waitUntil(() -> shows(chat.findViewById(ResourceIds.messageListView), "banana bread"));
        // the chat's last title-bar button is the profile, with its search of the chat
        android.view.ViewGroup options = (android.view.ViewGroup) field(chat, "optionsLayout");
        // The profile button is the last child of the title bar's options; the session menu is the
        // first.
        press(options.getChildAt(options.getChildCount() - 1));
        UserProfilePlusActivity profile = AppJobs.openNext(chat, UserProfilePlusActivity.class);
        press(profile.findViewById(R.id.search_talk_record));
        SearchMessageActivity search = AppJobs.openNext(profile, SearchMessageActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("apple");
        ListView results = search.findViewById(R.id.searchResultList);
        waitUntil(() -> shows(results, "apple pie recipe"));
        assertEquals(null, find(results, "banana"));
        int hit = 0;
        while (!(results.getAdapter().getItem(hit) instanceof com.ixtero.android.sdk.msg.model.IMMessage)) hit++;
        // The index has been moved past any result entries that are not messages, to the first
        // IMMessage, which is the one pressed.
        AppJobs.pressItem(results, hit);
        Intent session = waitForStarted(search);
        assertEquals(P2PMessageActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("carol", session.getStringExtra("account"));
        // The chat is started with the hit as its anchor extra, the message it opens at.
        com.ixtero.android.sdk.msg.model.IMMessage anchor =
                (com.ixtero.android.sdk.msg.model.IMMessage) session.getSerializableExtra("anchor");
        assertEquals("apple pie recipe", anchor.getContent());
        // the hit's session as a record around it
        com.teldadex.zhihui.session.search.DisplayMessageActivity record = AppJobs.open(com.teldadex.zhihui.session.search.DisplayMessageActivity.class,
                new Intent(search, com.teldadex.zhihui.session.search.DisplayMessageActivity.class).putExtra("anchor", anchor));
        // A record screen started with that anchor must show the session's messages around it, the
        // later one as well as the hit.
        waitUntil(() -> shows(record.findViewById(ResourceIds.messageListView), "banana bread"));
        assertTrue(shows(record.findViewById(ResourceIds.messageListView), "apple pie recipe"));
    }

    @Test
    public void cloudHistoryListsWhatTheServerHolds() throws Exception {
        // Seeded before login, so this one reaches the device and shows in the chat.
        send("carol", 10002, "bob", "notice one");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openBroadcastSessionQuick(main, "carol");
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        waitUntil(() -> shows(chat.findViewById(ResourceIds.messageListView), "notice one"));
        // stored on the server, never pushed to this device
        send("carol", 10002, "bob", "notice two");
        // sessionMenu opens the chat's options popup, clicks 云端聊天记录 and returns the intent it
        // started, from which the history screen is built.
        com.teldadex.zhihui.session.activity.MessageHistoryActivity history = AppJobs.open(
                com.teldadex.zhihui.session.activity.MessageHistoryActivity.class, sessionMenu(chat, "云端聊天记录"));
        // The screen's list is found as the first ListView in its window.
        ListView lines = (ListView) find(history.getWindow().getDecorView(), ListView.class);
        // Both must be listed though only the first reached the device, so this list comes from
        // the server.
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        // Entries run oldest first here, each ending with the sender's name, a newline and the
        // text.
        assertTrue(lines.getAdapter().getItem(0).toString().endsWith("Carol\nnotice one"));
        assertTrue(lines.getAdapter().getItem(1).toString().endsWith("Carol\nnotice two"));
    }

    @Test
    public void teamFilesAndPicturesForwardedAndDeleted() throws Exception {
        // A server-issued team id, unlike the fixed ids of the other team tests.
        String id = server.state.newTeamId();
        team(id, "Planners", "carol", "bob");
        // The helper makes Normal teams; switching to Advanced in the server state before login
        // makes bob's device sync it as advanced, and its settings open the advanced details
        // screen.
        server.state.teams.get(id).type = TeamTypeEnum.Advanced.getValue();
        // Made friends so alice is offered in the contact picker used for the picture forward.
        makeFriends("bob", "alice");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openTeamSession(main, id, null, null);
        TeamMessageActivity chat = AppJobs.openNext(main, TeamMessageActivity.class);
        idle();
        // a file and a picture sent in the team as the file and picture actions send them
        MsgService messages = UcSTARSDKClient.getService(MsgService.class);
        // Sent through the SDK as the chat's file and picture actions send them, so the files are
        // uploaded and the server stores both messages.
        messages.sendMessage(com.ixtero.android.sdk.msg.MessageBuilder.createFileMessage(id, SessionTypeEnum.Team,
                localFile("plan.txt", "the plan".getBytes()), "plan.txt"), false);
        messages.sendMessage(com.ixtero.android.sdk.msg.MessageBuilder.createImageMessage(id, SessionTypeEnum.Team,
                localFile("site.png", pngBytes()), "site.png"), false);
        waitUntil(() -> server.state.history("bob", 1, id, 0, 0, 10, true).size() == 2);
        // the team's settings: its files, and the search of its messages with the pictures
        View settings = ((android.view.ViewGroup) field(chat, "optionsLayout")).getChildAt(0);
        // The settings button is pressed again on every poll until the chat has started a screen.
        waitUntil(() -> {
            press(settings);
            return shadowOf(chat).peekNextStartedActivity() != null;
        });
        com.teldadex.sdk.uikit.team.activity.AdvancedTeamDetailsInfoActivity info =
                AppJobs.openNext(chat, com.teldadex.sdk.uikit.team.activity.AdvancedTeamDetailsInfoActivity.class);
        waitUntil(() -> {
            try {
                press(info.findViewById(R.id.tvTeamFiles));
            } catch (AssertionError notLaidOutYet) {
                // (the screen lays out again as the team's members come)
                return false;
            }
            return shadowOf(info).peekNextStartedActivity() != null;
        });
        com.teldadex.zhihui.session.search.QuickSearchFilesActivity files =
                AppJobs.openNext(info, com.teldadex.zhihui.session.search.QuickSearchFilesActivity.class);
        RecyclerView fileRows = files.findViewById(R.id.rvFilesRecording);
        waitUntil(() -> shows(fileRows, "plan.txt"));
        // Item 0 of the file row's menu sends the file to a friend, which opens the object picker
        // for a result.
        fileAction(fileRows, 0);
        // the object picker: down the organization to a colleague
        ShadowActivity.IntentForResult asked = shadowOf(files).getNextStartedActivityForResult();
        // The request code is only compared with 96, here and in the picture forward.
        assertEquals(96, asked.requestCode);
        com.teldadex.zhihui.main.activity.ObjectSelectActivity picker = AppJobs.open(com.teldadex.zhihui.main.activity.ObjectSelectActivity.class, asked.intent);
        idle();
        // The section list is the first child of the picker's layout; the shows call only idles so
        // its rows exist.
        RecyclerView sections = (RecyclerView) ((android.view.ViewGroup) picker.findViewById(R.id.depart_select_object_layout)).getChildAt(0);
        shows(sections, "");
        View organization = find(sections, "组织架构");
        while (!(organization.getParent() instanceof RecyclerView)) organization = (View) organization.getParent();
        // The label was climbed to the row that is a direct child of the RecyclerView, and that
        // row takes the tap.
        AppJobs.tap((View) organization.getParent(), organization);
        // Each level is awaited in the department list before its row is pressed: company, then
        // department, then the person.
        for (String name : new String[] {"Alpha Trading Co.", "Sales", "Alice"}) {
            waitUntil(() -> picker.findViewById(R.id.depart_select_listview) != null
                    && departRow(picker.findViewById(R.id.depart_select_listview), name) >= 0);
            ListView rows = picker.findViewById(R.id.depart_select_listview);
            int i = departRow(rows, name);
            AppJobs.pressItem(rows, i);
        }
        // Confirms the pick in the dialog the last level raised; the picker then finishes with its
        // result.
        press(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the files screen through its shadow,
        // as Robolectric does not pass results between activities itself.
        shadowOf(files).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The forward arrives as a type 6 message from bob to alice whose attachment names
        // plan.txt.
        waitUntil(() -> bobSent("alice", 6, "plan.txt"));
        fileAction(fileRows, 1);
        press(AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // After confirming item 1, the delete, no row shows the file.
        assertFalse(shows(fileRows, "plan.txt"));

        press(info.findViewById(R.id.tvSearchMessages));
        SearchMessageActivity search = AppJobs.openNext(info, SearchMessageActivity.class);
        // From the team's message search the pictures screen is opened.
        press(search.findViewById(R.id.findPictures));
        com.teldadex.zhihui.session.search.QuickSearchImageActivity pictures =
                AppJobs.openNext(search, com.teldadex.zhihui.session.search.QuickSearchImageActivity.class);
        RecyclerView grid = pictures.findViewById(R.id.rvImagesRecording);
        com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter<?, ?> shown =
                (com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter<?, ?>) grid.getAdapter();
        waitUntil(() -> shown.getData().size() == 1);
        // tvSelect turns on selection so the first picture can be ticked.
        press(pictures.findViewById(R.id.tvSelect));
        tickFirst(grid);
        press(pictures.findViewById(R.id.forwardLayout));
        // the contact picker: a friend
        ShadowActivity.IntentForResult pick = shadowOf(pictures).getNextStartedActivityForResult();
        assertEquals(96, pick.requestCode);
        com.teldadex.sdk.uikit.contact_selector.activity.ContactSelectActivity select =
                AppJobs.open(com.teldadex.sdk.uikit.contact_selector.activity.ContactSelectActivity.class, pick.intent);
        ListView people = select.findViewById(R.id.contact_list_view);
        waitUntil(() -> contactRow(people, "alice") >= 0);
        // contactRow gives an index into the adapter, while ListView positions count header views
        // first, so the header count is added before pressing.
        AppJobs.pressItem(people, contactRow(people, "alice") + people.getHeaderViewsCount());
        assertTrue(select.isFinishing());
        shadowOf(pictures).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitUntil(() -> bobSent("alice", 1, "site.png"));
        press(pictures.findViewById(R.id.tvSelect));
        tickFirst(grid);
        press(pictures.findViewById(R.id.deleteLayout));
        press(AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // The deleted picture leaves the adapter's data empty right after the confirm, with no
        // wait.
        assertTrue(shown.getData().isEmpty());
    }

    @Test
    public void picturesForwardedOrDeletedOnlyWhenPicked() throws Exception {
        String id = server.state.newTeamId();
        team(id, "Planners", "carol", "bob");
        MainActivity main = logIn("bob", "bob123");
        UcSTARSDKClient.getService(MsgService.class).sendMessage(com.ixtero.android.sdk.msg.MessageBuilder.createImageMessage(id,
                SessionTypeEnum.Team, localFile("site.png", pngBytes()), "site.png"), false);
        waitUntil(() -> server.state.history("bob", 1, id, 0, 0, 10, true).size() == 1);
        com.teldadex.zhihui.session.search.QuickSearchImageActivity.start(main, id, SessionTypeEnum.Team, com.ixtero.android.sdk.msg.constant.MsgTypeEnum.image);
        com.teldadex.zhihui.session.search.QuickSearchImageActivity pictures =
                AppJobs.openNext(main, com.teldadex.zhihui.session.search.QuickSearchImageActivity.class);
        RecyclerView grid = pictures.findViewById(R.id.rvImagesRecording);
        waitUntil(() -> ((com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size() == 1);
        press(pictures.findViewById(R.id.tvSelect));
        press(pictures.findViewById(R.id.deleteLayout));
        // Deleting with nothing ticked shows a toast asking for a picture to be picked, and no
        // confirm dialog.
        assertEquals("请选择要删除的图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog.class));
        // a forward with nothing picked sends nothing
        press(pictures.findViewById(R.id.forwardLayout));
        // The picker is answered with alice even though nothing was ticked.
        answerPicker(pictures, "alice");
        // With nothing sent there is no event to wait for, so half a second of real time and an
        // idle give any send the chance to happen before bob's history with alice is checked to be
        // empty.
        Thread.sleep(500);
        idle();
        assertTrue(server.state.history("bob", 0, "alice", 0, 0, 10, true).isEmpty());
    }

    // ---- job 14: files shared into a chat

    @Test
    public void filesSharedIntoAChatPickedFromTheSearch() throws Exception {
        makeFriends("bob", "carol");
        MainActivity main = logIn("bob", "bob123");
        // The friendship must have reached the device's friend service before the search.
        waitUntil(() -> UcSTARSDKClient.getService(com.ixtero.android.sdk.friend.FriendService.class).isMyFriend("carol"));
        // as another app's share hands its files over
        com.teldadex.zhihui.main.activity.GlobalSearchActivity.startWithFiles(main,
                new ArrayList<>(java.util.Collections.singletonList(localFile("minutes.txt", "minutes".getBytes()).getPath())));
        com.teldadex.zhihui.main.activity.GlobalSearchActivity search =
                AppJobs.openNext(main, com.teldadex.zhihui.main.activity.GlobalSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Car");
        ListView list = search.findViewById(R.id.searchResultList);
        // Typing Car finds carol's contact row, found by contact id and not by position.
        waitUntil(() -> contactRow(list, "carol") >= 0);
        int row = contactRow(list, "carol");
        AppJobs.pressItem(list, row);
        // A confirm dialog asks before sharing; accepting finishes the search and starts the chat
        // with carol.
        press(AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        assertTrue(search.isFinishing());
        P2PMessageActivity chat = AppJobs.openNext(search, P2PMessageActivity.class);
        // the chat sends them half a second after it opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The file reaches the server as a type 6 message from bob to carol naming it, and the
        // chat then lists it.
        waitUntil(() -> bobSent("carol", 6, "minutes.txt"));
        assertTrue(shows(chat.findViewById(ResourceIds.messageListView), "minutes.txt"));
    }

    @Test
    public void filesSharedIntoAGroupOpenTheGroupChatWithThem() throws Exception {
        String id = server.state.newTeamId();
        team(id, "Planners", "carol", "bob");
        MainActivity main = logIn("bob", "bob123");
        waitUntil(() -> TeamDataCache.getInstance().getTeamById(id) != null);
        String path = localFile("minutes.txt", "minutes".getBytes()).getPath();
        com.teldadex.zhihui.main.activity.GlobalSearchActivity.startWithFiles(main, new ArrayList<>(java.util.Collections.singletonList(path)));
        com.teldadex.zhihui.main.activity.GlobalSearchActivity search =
                AppJobs.openNext(main, com.teldadex.zhihui.main.activity.GlobalSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search)).setText("Plan");
        ListView list = search.findViewById(R.id.searchResultList);
        // Searching Plan finds the team, whose contact id is the server-issued team id.
        waitUntil(() -> contactRow(list, id) >= 0);
        int row = contactRow(list, id);
        AppJobs.pressItem(list, row);
        press(AppJobs.shown(com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        Intent chat = waitForStarted(search);
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id, chat.getStringExtra("account"));
        // Here the paths are handed to the team chat in its extra_file extra, checked as the exact
        // one-path list given.
        assertEquals(java.util.Collections.singletonList(path), chat.getStringArrayListExtra("extra_file"));
    }

    /** Opens the session menu of the chat's tool bar and picks the item; what it starts. */
    private static Intent sessionMenu(Activity chat, String item) throws Exception {
        // The first child of the options layout is the session menu button; the popup is then
        // reached by reflection, as in the search-from-menu test.
        press(((android.view.ViewGroup) field(chat, "optionsLayout")).getChildAt(0));
        java.lang.reflect.Field menu = SessionHelper.class.getDeclaredField("popupMenu");
        menu.setAccessible(true);
        click(((android.widget.PopupWindow) field(menu.get(null), "window")).getContentView(), item);
        return waitForStarted(chat);
    }

    /**
     * Writes the content to a file of that name in the app's files directory and returns it; a
     * later call with the same name overwrites the earlier file.
     */
    private static java.io.File localFile(String name, byte[] content) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        java.nio.file.Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Befriends the two accounts on the server; the tests call it before login, so the device
     * receives the friendship from the server.
     */
    private static void makeFriends(String a, String b) {
        server.state.befriend(a, b);
    }

    /** The row of the department page that shows the name. */
    private static int departRow(ListView list, String name) {
        // The adapter is re-read every step and a missing one ends the loop, giving -1 while the
        // page is still loading; only ContactItem2 entries with exactly that display name match.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.teldadex.sdk.uikit.contact.core.item.ContactItem2
                    && name.equals(((com.teldadex.sdk.uikit.contact.core.item.ContactItem2) item).getContact().getDisplayName())) return i;
        }
        return -1;
    }

    /** The row of the contact list whose contact is the account. */
    private static int contactRow(ListView list, String account) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Matches the contact id exactly, an account or a team id; the index is into the
            // adapter, without header views.
            if (item instanceof com.teldadex.sdk.uikit.contact.core.item.ContactItem2
                    && account.equals(((com.teldadex.sdk.uikit.contact.core.item.ContactItem2) item).getContact().getContactId())) return i;
        }
        return -1;
    }

    private static byte[] pngBytes() {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap, fully transparent since a new bitmap starts zeroed, compressed to
        // PNG, for which the quality of 100 has no effect.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Long-presses the file row and picks the menu item (0 send to a friend, 1 delete). */
    private static void fileAction(RecyclerView rows, int item) {
        // Idles so the rows are laid out; only the first row's historicalDocuments view is
        // long-pressed.
        shows(rows, "");
        rows.getChildAt(0).findViewById(R.id.historicalDocuments).performLongClick();
        ListView items = AppJobs.shown(EasyAlertDialog.class).findViewById(ResourceIds.easy_dialog_list_view);
        AppJobs.pressItem(items, item);
    }

    /** Ticks the first picture of the grid. */
    private static void tickFirst(RecyclerView grid) {
        // Idles so the grid's cells are laid out before the first cell's checkbox is pressed.
        shows(grid, "");
        press(grid.getChildAt(0).findViewById(R.id.checkBox));
    }

    /** The picker the screen opened (request 96) answers with the account. */
    private static void answerPicker(Activity from, String account) {
        // Takes the next activity the screen started for a result, checks its request code and
        // answers RESULT_OK with the account in the RESULT_DATA list, without building the
        // picker's screen.
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(96, pick.requestCode);
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(java.util.Collections.singletonList(account))));
        idle();
    }

    /** Answers the forward target selector the chat opened with the account picked. */
    private static void forwardTo(Activity chat, String account) {
        ShadowActivity.IntentForResult select = shadowOf(chat).getNextStartedActivityForResult();
        // The started screen must be the object selector, compared by class name as a string; the
        // answer has the same shape as answerPicker's.
        assertEquals("com.teldadex.zhihui.main.activity.ObjectSelectActivity", select.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(java.util.Collections.singletonList(account))));
        idle();
    }

    /** Whether bob has sent account a message of that type whose attachment names the file. */
    private static boolean bobSent(String account, int type, String name) {
        // Scans bob's stored history with the account for a message of that type whose attachment
        // JSON mentions the name; a message without an attachment never matches.
        for (State.Msg m : server.state.history("bob", 0, account, 0, 0, 10, true)) {
            if (m.msgtype == type && m.attachmentJson != null && m.attachmentJson.contains(name)) return true;
        }
        return false;
    }

    // ---- job 9: the picture viewer

    @Test
    public void pictureViewedSavedForwardedAndItsQrCodeOpened() throws Exception {
        // Logged in first, since the picture is sent and uploaded through the device's SDK.
        MainActivity main = logIn("bob", "bob123");
        // The picture is a 200 by 200 QR code of a web address, which the viewer's QR menu item
        // reads.
        sendPicture("carol", SessionTypeEnum.P2P, qrPicture("https://qr.example/welcome"));
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        View list = chat.findViewById(ResourceIds.messageListView);
        // the thumbnail once it shows its picture (the loader sets it after the row is drawn)
        waitUntil(() -> shows(list, "") && find(list, MsgThumbImageView.class) != null
                && ((android.widget.ImageView) find(list, MsgThumbImageView.class)).getDrawable() != null);
        // The tap goes to the thumbnail's nearest clickable ancestor.
        press(clickable(find(list, MsgThumbImageView.class)));
        WatchMessagePictureActivity watch = AppJobs.openNext(chat, WatchMessagePictureActivity.class);
        BaseZoomableImageView image = (BaseZoomableImageView) waitFor(watch, BaseZoomableImageView.class);
        // A bitmap width of 200 means the full picture has loaded, the size qrPicture draws.
        waitUntil(() -> image.getImageBitmap() != null && image.getImageBitmap().getWidth() == 200);

        // the menu of a long press: the code in the picture names a page, which opens
        longPress(image);
        // Menu items are picked by their string resources rather than fixed text.
        pick(watch.getString(StringResources.show_qr_code));
        AppJobs.open(WebNimViewActivity.class, waitForStarted(watch));
        // The web screen keeps the opened address in a static url field, read by reflection with a
        // null owner.
        assertEquals("https://qr.example/welcome", field(null, WebNimViewActivity.class, "url"));

        // save to the phone's pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPress(image);
        pick(watch.getString(StringResources.save_to_device));
        // Saving goes through the content resolver; the first insert its shadow recorded must put
        // the picture under the Pictures/ExampleApp relative path.
        android.content.ContentValues saved = shadowOf(watch.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/ExampleApp", saved.getAsString(android.provider.MediaStore.MediaColumns.RELATIVE_PATH));

        // forward to alice: the picture goes to her as a message of its own
        longPress(image);
        pick(watch.getString(StringResources.forward_msg));
        ShadowActivity.IntentForResult select = shadowOf(watch).getNextStartedActivityForResult();
        assertEquals("com.teldadex.zhihui.main.activity.ObjectSelectActivity", select.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(java.util.Collections.singletonList("alice"));
        // The selector is answered by hand with alice in the RESULT_DATA list, as forwardTo does.
        shadowOf(watch).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", picked));
        waitUntil(() -> !server.state.history("alice", 0, "bob", 0, 0, 10, true).isEmpty());
        State.Msg forwarded = server.state.history("alice", 0, "bob", 0, 0, 10, true).get(0);
        // alice receives a new image-type message from bob.
        assertEquals(MsgTypeEnum.image.getValue(), forwarded.msgtype);
    }

    /** A PNG of a QR code naming text, in the test's temp dir. */
    private static File qrPicture(String text) throws Exception {
        // The ZXing QR writer encodes the text into a 200 by 200 bit matrix, matching the bitmap
        // below.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set matrix entries become opaque black pixels and clear ones opaque white, one
                // pixel per entry.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        // A temp file in the app's cache directory, so each call gives a new file.
        File file = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** As the picture action does: the SDK builds the image message and sends it (uploading the file). */
    private static IMMessage sendPicture(String to, SessionTypeEnum type, File file) {
        IMMessage picture = MessageBuilder.createImageMessage(to, type, file);
        UcSTARSDKClient.getService(MsgService.class).sendMessage(picture, false);
        // Returns only once the server holds a message with the built message's uuid, so callers
        // can open the chat knowing it was stored.
        waitUntil(() -> server.state.messageByUuid(picture.getUuid()) != null);
        return picture;
    }

    /** What takes a tap on the view: itself or the nearest parent that is clickable. */
    private static View clickable(View view) {
        // Climbs parents to the first clickable view; the caller must pass a view with a clickable
        // ancestor, since a parent beyond the view tree is not a View and the cast fails.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View waitFor(Activity activity, Class<? extends View> type) {
        View[] found = new View[1];
        // The polling lambda keeps the found view in the array and returns true as soon as the
        // window holds one.
        waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), type)) != null);
        return found[0];
    }

    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        // Down at 10, 10 in the view's coordinates, one second on the main looper's clock, then up
        // stamped with the advanced clock, so the press outlasts the platform's long-press
        // timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // idle lets the menu opened by the long press come up before the caller picks from it.
        idle();
    }

    /** Picks the item of that text in the menu dialog showing now. */
    private static void pick(String item) {
        EasyAlertDialog dialog = AppJobs.shown(EasyAlertDialog.class);
        assertNotNull(item, dialog);
        ListView items = dialog.findViewById(ResourceIds.easy_dialog_list_view);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each row is built from the adapter rather than read from the list's children, so
            // items not laid out on screen are found too.
            View row = items.getAdapter().getView(i, null, items);
            if (find(row, item) != null) {
                AppJobs.pressItem(items, i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Reads a field declared on the given class itself, not its superclasses; a null owner works
     * only for static fields.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
    // ---- job 11: the long-press menu and multi-select

    @Test
    public void longPressMenuCopiesForwardsRevokesAndDeletes() throws Exception {
        // Seeded before login; bob then sends two of his own, so the history holds three.
        send("carol", 0, "bob", "from carol");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        View list = chat.findViewById(ResourceIds.messageListView);
        waitUntil(() -> shows(list, "from carol"));
        for (String text : new String[]{"my slip", "keep me"}) {
            type(chat, text);
            press(chat.findViewById(ResourceIds.buttonSendMessage));
        }
        waitUntil(() -> server.state.history("carol", 0, "bob", 0, 0, 10, true).size() == 3);
        // With three messages newest first, index 1 is my slip, the middle one.
        State.Msg slip = server.state.history("carol", 0, "bob", 0, 0, 10, true).get(1);

        // 复制 copies the text to the system clipboard, checked through the clipboard manager.
        longPress(list, "from carol", "复制");
        assertEquals("from carol", ((android.content.ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // one message forwarded to alice, picked on the selector
        longPress(list, "from carol", "转发");
        forwardTo(chat, "alice");
        waitUntil(() -> !server.state.history("alice", 0, "bob", 0, 0, 10, true).isEmpty());
        assertEquals("from carol", server.state.history("alice", 0, "bob", 0, 0, 10, true).get(0).content);
        // revoked: gone from the server, carol gets the notice naming it, bob sees his wording
        longPress(list, "my slip", "撤回");
        waitUntil(() -> shows(list, "你撤回了一条消息"));
        waitUntil(() -> !shows(list, "my slip"));
        assertEquals(null, server.state.messageByUuid(slip.uuid));
        // The revoke leaves a tip message as the newest in the history, and its local extension
        // names the revoked uuid.
        State.Msg notice = server.state.history("carol", 0, "bob", 0, 0, 10, true).get(0);
        assertEquals(MsgTypeEnum.tip.getValue(), notice.msgtype);
        assertTrue(notice.localext, notice.localext.contains(slip.uuid));
        // deleted here only
        longPress(list, "keep me", "删除");
        // Only the deleted row goes; carol's message still shows.
        assertFalse(shows(list, "keep me"));
        assertTrue(shows(list, "from carol"));
    }

    @Test
    public void revokeNoticeTakesTheMessageFromTheReceiversHistory() throws Exception {
        // Kept for its uuid, which the revoke notice names.
        State.Msg oops = send("carol", 0, "bob", "oops wrong chat");
        MainActivity main = logIn("bob", "bob123");
        MsgService messages = UcSTARSDKClient.getService(MsgService.class);
        // Waits until the SDK's local store holds the message, so the removal below has something
        // to remove.
        waitUntil(() -> messages.queryMessageListByUuidBlock(java.util.Collections.singletonList(oops.uuid)).size() == 1);
        // carol takes it back: her client's notice names it
        State.Msg notice = new State.Msg();
        notice.uuid = UUID.randomUUID().toString();
        notice.msgtype = MsgTypeEnum.tip.getValue();
        notice.to = "bob";
        notice.content = "Carol撤回了一条消息";
        // The local extension names the revoked message by uuid under revokemsg; the remote
        // extension carries sync set to true.
        notice.localext = "{\"revokemsg\":\"" + oops.uuid + "\"}";
        notice.remoteext = "{\"sync\":\"true\"}";
        server.link().deliver(server.state.storeMessage("carol", notice), null);
        // Once the notice arrives, the SDK's store must no longer find the message by its uuid.
        waitUntil(() -> messages.queryMessageListByUuidBlock(java.util.Collections.singletonList(oops.uuid)).isEmpty());
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        View list = chat.findViewById(ResourceIds.messageListView);
        waitUntil(() -> shows(list, "Carol撤回了一条消息"));
        // The chat shows the notice and not the message.
        assertFalse(shows(list, "oops wrong chat"));
    }

    @Test
    public void selectedMessagesForwardedOneByOneToFavouritesAndMergedThenOpened() throws Exception {
        send("carol", 0, "bob", "first point");
        send("carol", 0, "bob", "second point");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        View list = chat.findViewById(ResourceIds.messageListView);
        waitUntil(() -> shows(list, "second point"));

        // Every round selects both messages again before its action.
        select(list, "first point", "second point");
        // Single forward sends each selected message separately, so alice receives two.
        press(chat.findViewById(ResourceIds.tvMessageSingleForward));
        forwardTo(chat, "alice");
        waitUntil(() -> server.state.history("alice", 0, "bob", 0, 0, 10, true).size() == 2);

        select(list, "first point", "second point");
        press(chat.findViewById(ResourceIds.tvMessageCollect));
        // Collect stores both in bob's favourites session, bob_favorite.
        waitUntil(() -> server.state.history("bob", 0, "bob_favorite", 0, 0, 10, true).size() == 2);

        select(list, "first point", "second point");
        press(chat.findViewById(ResourceIds.tvMessageMultiForward));
        forwardTo(chat, "alice");
        waitUntil(() -> server.state.history("alice", 0, "bob", 0, 0, 10, true).size() == 3);
        // The merged forward adds one message, the newest in alice's history, whose content is
        // 聊天记录.
        assertEquals("聊天记录", server.state.history("alice", 0, "bob", 0, 0, 10, true).get(0).content);

        // the merged card in the chat with alice opens the messages it holds
        // the selectors answered above (read as started for a result) leave the list of started screens
        while (shadowOf(chat).getNextStartedActivity() != null) {
            idle();
        }
        SessionHelper.openP2PSession(main, "alice", null);
        P2PMessageActivity withAlice = AppJobs.openNext(main, P2PMessageActivity.class);
        View aliceList = withAlice.findViewById(ResourceIds.messageListView);
        waitUntil(() -> shows(aliceList, "聊天记录"));
        // The card's tap goes to its message content area.
        press(content(find(aliceList, "聊天记录")));
        ChatHistoryMessageActivity history = AppJobs.openNext(withAlice, ChatHistoryMessageActivity.class);
        waitUntil(() -> shows(history.getWindow().getDecorView(), "first point")
                && shows(history.getWindow().getDecorView(), "second point"));
    }

    /** The content area of the message row that holds the view (where taps and long presses go). */
    private static View content(View view) {
        // Climbs to the message content view; the view must lie inside a message row, otherwise
        // the climb leaves the view tree and the cast fails.
        while (view.getId() != ResourceIds.message_item_content) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Long-presses the message showing text and picks the menu item. */
    private static void longPress(View list, String text, String item) {
        // Fails with the text as its message when the text is not shown.
        assertTrue(text, shows(list, text));
        // performLongClick on the content area is what opens the message's bottom-sheet menu.
        content(find(list, text)).performLongClick();
        idle();
        click(AppJobs.shown(BottomActionDialog.class).getWindow().getDecorView(), item);
    }

    /** Multi-select from a long press on the first message, then ticks the others. */
    private static void select(View list, String first, String... others) {
        // Multi-select starts from the first message's 多选 menu item, which also ticks that
        // message, as the two forwards it leads to show.
        longPress(list, first, "多选");
        for (String text : others) {
            shows(list, text);
            View row = find(list, text);
            // Climbs to the row that is a direct child of the list, the view that takes the tap.
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            // the row's cover takes the finger's tap in multi-select (a bare overlay: the row's parts show under it)
            assertEquals(text, seen(find(list, text)));
            AppJobs.tap(list, row);
        }
    }

    // ---- job 10: video, read state, burn after reading

    @Test
    public void videoMessageWatchedAndAVideoPreviewed() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        // A small file in the cache is sent as the clip, and the server stores it before the chat
        // opens.
        File video = File.createTempFile("clip", ".mp4", main.getCacheDir());
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        IMMessage clip = MessageBuilder.createVideoMessage("carol", SessionTypeEnum.P2P, video, 3000, 320, 240, "clip.mp4");
        UcSTARSDKClient.getService(MsgService.class).sendMessage(clip, false);
        waitUntil(() -> server.state.messageByUuid(clip.getUuid()) != null);
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        View list = chat.findViewById(ResourceIds.messageListView);
        // the thumbnail once it shows its picture (the loader sets it after the row is drawn)
        waitUntil(() -> shows(list, "") && find(list, MsgThumbImageView.class) != null
                && ((android.widget.ImageView) find(list, MsgThumbImageView.class)).getDrawable() != null);
        press(clickable(find(list, MsgThumbImageView.class)));
        Intent play = waitForStarted(chat);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The play screen is given the clip's local path, which must exist on disk.
        assertTrue(new File(play.getStringExtra(PlayVideoActivity.EXTRA_PATH)).exists());
        assertNotNull(AppJobs.open(PlayVideoActivity.class, play));
        // the preview screen, as its registration opens it
        VideoPreViewActivity preview = AppJobs.open(VideoPreViewActivity.class, new Intent(main, VideoPreViewActivity.class));
        assertNotNull(preview.findViewById(ResourceIds.video_play_surfaceview));
    }

    @Test
    public void whoReadATeamMessageShownFromItsUnreadCount() throws Exception {
        // Bob owns a three-member team, so a message he sends has two other readers.
        team("t-read", "Read team", "bob", "alice", "carol");
        MainActivity main = logIn("bob", "bob123");
        // the team on the device (the sync of a fresh login may be later than the chat)
        waitUntil(() -> com.teldadex.sdk.uikit.cache.TeamDataCache.getInstance().getTeamById("t-read") != null);
        SessionHelper.openTeamSession(main, "t-read", null, null);
        TeamMessageActivity chat = AppJobs.openNext(main, TeamMessageActivity.class);
        idle();
        type(chat, "please read");
        press(chat.findViewById(ResourceIds.buttonSendMessage));
        View list = chat.findViewById(ResourceIds.messageListView);
        waitUntil(() -> shows(list, "please read"));
        waitUntil(() -> !server.state.history("bob", 1, "t-read", 0, 0, 10, true).isEmpty());
        // sent, read by no one yet: both other members count unread
        waitUntil(() -> shows(list, "2人未读"));
        // alice reads it on her phone: her receipt reaches the server, which tells bob
        State.Msg sent = server.state.history("bob", 1, "t-read", 0, 0, 10, true).get(0);
        // The server records alice's read of the message by server id, and the receipt pushed to
        // bob carries the new counts, one read and one unread.
        server.state.teamRead("alice", "t-read", java.util.Collections.singletonList(sent.serverId));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("teamId", "t-read");
        receipt.addProperty("serverId", sent.serverId);
        receipt.addProperty("uuid", sent.uuid);
        receipt.addProperty("readCount", 1);
        receipt.addProperty("unreadCount", 1);
        server.link().push("bob", "teamReceipt", receipt, null);
        waitUntil(() -> shows(list, "1人未读"));
        // Pressing the unread label opens the read-state screen for that message.
        press(find(list, "1人未读"));
        MessageReadStateActivity state = AppJobs.openNext(chat, MessageReadStateActivity.class);
        View screen = state.getWindow().getDecorView();
        // It lists one read, alice, and one unread.
        waitUntil(() -> shows(screen, "已读(1)") && shows(screen, "未读(1)") && shows(screen, "Alice"));
    }

    @Test
    public void burnAfterReadingPictureDeletedOnceSeen() throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(qrPicture("secret").toPath());
        // The MD5 digest is formatted as 32 lowercase hex digits: BigInteger with signum 1 reads
        // the bytes as positive, and %032x restores leading zeros, so a digest beginning with byte
        // 0x0f begins 0f rather than f.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
        State.StoredFile picture = server.state.storeFile("carol", "secret.png", md5, bytes);
        State.Msg snap = new State.Msg();
        snap.uuid = UUID.randomUUID().toString();
        // A custom message; its attachment wraps the picture's download URL, size, ext, name, md5
        // and stream id under data.
        snap.msgtype = MsgTypeEnum.custom.getValue();
        snap.to = "bob";
        snap.content = "阅后即焚";
        snap.attachmentJson = "{\"type\":2,\"data\":{\"url\":\"" + server.baseUrl() + "/fileservice/download/" + picture.id
                + "\",\"size\":" + bytes.length + ",\"ext\":\"png\",\"name\":\"secret.png\",\"md5\":\"" + md5 + "\",\"streamid\":\"" + picture.id + "\"}}";
        server.state.storeMessage("carol", snap);
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = AppJobs.openNext(main, P2PMessageActivity.class);
        View list = chat.findViewById(ResourceIds.messageListView);
        MsgService messages = UcSTARSDKClient.getService(MsgService.class);
        // The snap row's image view appears once the message has synced and its row is laid out.
        waitUntil(() -> shows(list, "") && list.findViewById(R.id.message_item_snap_chat_image) != null);
        // held down: the picture shows while the finger stays
        View body = content(list.findViewById(R.id.message_item_snap_chat_image));
        // A long click on the content area opens the snap viewer.
        body.performLongClick();
        WatchSnapChatPictureActivity watch = AppJobs.openNext(chat, WatchSnapChatPictureActivity.class);
        BaseZoomableImageView image = watch.findViewById(R.id.watch_image_view);
        waitUntil(() -> image.getImageBitmap() != null && image.getImageBitmap().getWidth() == 200);
        // let go: the viewer closes and the message is gone
        long now = SystemClock.uptimeMillis();
        // Only an up event is dispatched to the content area; it must close the viewer and remove
        // the message from the SDK's store.
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue(watch.isFinishing());
        assertTrue(messages.queryMessageListByUuidBlock(java.util.Collections.singletonList(snap.uuid)).isEmpty());
    }
    // ---- job 7: group calls

    @Test
    public void teamCallMembersPickedStartTheMeeting() throws Exception {
        team("t-meet", "Meet team", "bob", "alice", "carol");
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openTeamSession(main, "t-meet", null, null);
        TeamMessageActivity chat = AppJobs.openNext(main, TeamMessageActivity.class);
        idle();
        // Camera and microphone are granted on the chat before the call action.
        shadowOf(chat).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppJobs.moreAction(chat, VoiceCallAction.class);
        VidyoTeamUsersActivity pick = AppJobs.openNext(chat, VidyoTeamUsersActivity.class);
        ListView members = (ListView) waitFor(pick, ListView.class);
        // Two members are offered to pick from in this three-member team.
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        // The first member is checked directly on the list rather than by a tap.
        members.setItemChecked(0, true);
        click(pick.getWindow().getDecorView(), "发起会议");
        Intent meeting = waitForStarted(pick);
        assertEquals(MeetingMainActivity.class.getName(), meeting.getComponent().getClassName());
        // The room id is the absolute value of the team id's hash code, so every call in that team
        // gets the same room.
        assertEquals(Math.abs("t-meet".hashCode()), meeting.getIntExtra("room_id", 0));
        // the team gets the call message its members' phones ring from
        waitUntil(() -> !server.state.history("alice", 1, "t-meet", 0, 0, 10, true).isEmpty());
        State.Msg call = server.state.history("alice", 1, "t-meet", 0, 0, 10, true).get(0);
        assertEquals(MsgTypeEnum.avchat.getValue(), call.msgtype);
        // The call message has the audio-video type, and its attachment carries a conferenceId.
        assertTrue(call.attachmentJson, call.attachmentJson.contains("conferenceId"));
        assertNotNull(AppJobs.open(MeetingMainActivity.class, meeting));
    }

    @Test
    public void incomingGroupMeetingAcceptedOpensTheMeeting() throws Exception {
        team("t-ring", "Ring team", "alice", "bob");
        MainActivity main = logIn("bob", "bob123");
        State.Msg call = new State.Msg();
        call.uuid = UUID.randomUUID().toString();
        call.msgtype = MsgTypeEnum.avchat.getValue();
        call.sessiontype = 1;
        call.to = "t-ring";
        // The attachment nests the call details as a JSON string in resultjson, escaped once more;
        // its curRoomID 4321 is the room the accept must open, and name becomes the meeting's
        // topic.
        call.attachmentJson = "{\"id\":7,\"data\":{\"name\":\"Alice的视频会议\",\"resultjson\":\"{\\\"from\\\":\\\"alice\\\","
                + "\\\"curRoomID\\\":4321,\\\"conferenceId\\\":\\\"4321\\\"}\",\"creatorid\":\"alice\",\"creatorname\":\"Alice\","
                + "\"calltype\":2,\"state_local\":1,\"ids\":[\"alice\",\"bob\"]}}";
        server.link().deliver(server.state.storeMessage("alice", call), null);
        // Delivering the call brings up the incoming-call prompt over the main screen.
        VideoIncomeActivity income = AppJobs.openNext(main, VideoIncomeActivity.class);
        assertEquals("Alice", seen(income.findViewById(ResourceIds.tv_creator)));
        press(income.findViewById(ResourceIds.ll_ok));
        Intent meeting = waitForStarted(income);
        assertEquals(MeetingMainActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(4321, meeting.getIntExtra("room_id", 0));
        assertEquals("Alice的视频会议", meeting.getStringExtra("topic"));

        // a second call while a prompt is on top takes its place
        call.uuid = UUID.randomUUID().toString();
        server.link().deliver(server.state.storeMessage("alice", call), null);
        // A second call brings up a second prompt.
        VideoIncomeActivity prompt = AppJobs.openNext(main, VideoIncomeActivity.class);
        call.uuid = UUID.randomUUID().toString();
        // The third call differs in room and name: 4321 becomes 8765 and the name becomes
        // Next视频会议.
        call.attachmentJson = call.attachmentJson.replace("4321", "8765").replace("Alice的", "Next");
        server.link().deliver(server.state.storeMessage("alice", call), null);
        // The start caused by the third call is handed to the open prompt as a new intent, so the
        // prompt now holds that call, and accepting opens room 8765.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(prompt, waitForStarted(main));
        press(prompt.findViewById(ResourceIds.ll_ok));
        assertEquals(8765, waitForStarted(prompt).getIntExtra("room_id", 0));
    }
    @Test
    public void meetingUnderWayJoinedFromTheTeamChatBar() throws Exception {
        team("t-join", "Join team", "alice", "bob");
        // The same room id rule as the team call test: the absolute hash code of the team id.
        int room = Math.abs("t-join".hashCode());
        State.Msg call = new State.Msg();
        call.uuid = UUID.randomUUID().toString();
        call.msgtype = MsgTypeEnum.avchat.getValue();
        call.sessiontype = 1;
        call.to = "t-join";
        call.attachmentJson = "{\"id\":7,\"data\":{\"name\":\"Alice的视频会议\",\"resultjson\":\"{\\\"from\\\":\\\"alice\\\","
                + "\\\"curRoomID\\\":" + room + ",\\\"conferenceId\\\":\\\"" + room + "\\\"}\",\"creatorid\":\"alice\","
                + "\"creatorname\":\"Alice\",\"calltype\":2,\"state_local\":1,\"ids\":[\"alice\",\"bob\"]}}";
        // Stored before login, so the ongoing call arrives by sync and the team chat shows its
        // join bar.
        server.state.storeMessage("alice", call);
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openTeamSession(main, "t-join", null, null);
        TeamMessageActivity chat = AppJobs.openNext(main, TeamMessageActivity.class);
        View bar = chat.findViewById(ResourceIds.team_notify_bar_panel);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        press(chat.findViewById(ResourceIds.team_join));
        Intent meeting = waitForStarted(chat);
        assertEquals(MeetingMainActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(room, meeting.getIntExtra("room_id", 0));
        assertEquals("alice", meeting.getStringExtra("creator_id"));
        // Joining hides the bar.
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** alice logs in, the server's menu setting showing the chat rooms as a sixth tab (kept on her device from an earlier start), and opens the first room of the chat-room tab. */
    private static ActivityController<ChatRoomActivity> openFirstRoom() {
        // The tab setting is added on the server and kept for alice before her login.
        AppJobs.addSixthTab(server, "chatroom", "聊天室");
        AppJobs.keepTabSetting(server, "alice");
        MainActivity main = logIn("alice", "alice123", 0);
        // The sixth tab is the child at index 5 of the tab bar.
        press(((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(5));
        // The fragment's root view is itself the room list.
        ListView rooms = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment).getView();
        waitUntil(() -> rooms.getChildCount() == 2);
        assertEquals("闲聊", ((TextView) rooms.getChildAt(0)).getText().toString());
        assertEquals("技术交流", ((TextView) rooms.getChildAt(1)).getText().toString());
        AppJobs.pressItem(rooms, 0);
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class, waitForStarted(main)).setup().visible();
        // The room screen is built from the intent the tap started, and the method returns only
        // once the server lists alice as a member of room-1.
        waitUntil(() -> server.state.chatRooms.get("room-1").members.containsKey("alice"));
        return room;
    }

    /** The texts the room screen shows, each as "nick: text". */
    private static List<String> roomShows(ChatRoomActivity room) {
        ListView list = room.findViewById(R.id.messageListView);
        idle();
        List<String> texts = new ArrayList<>();
        // Only rows on screen are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nick = row.findViewById(R.id.message_item_nickname);
            // a row without a name (the user's own) shows no name to read
            texts.add((nick.length() == 0 ? "" : seen(nick)) + ": " + seen(row.findViewById(R.id.nim_message_item_text_body)));
        }
        return texts;
    }

    private static void bobSays(RawLink bob, String uuid, String text) throws Exception {
        // Sends a text as bob over his raw link to room-1 with session type 2 and message type 0,
        // failing unless the server answers code 200.
        JSONObject answer = bob.request("sendMsg", new JSONObject().put("uuid", uuid).put("sessiontype", 2)
                .put("to", "room-1").put("msgtype", 0).put("content", text));
        assertEquals(200, answer.getInt("code"));
    }

    @Test
    public void aliceChatsInARoomOfTheChatRoomTab() throws Exception {
        // Bob enters the room over a raw link before alice opens it, so her message reaches him as
        // a push.
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            assertEquals(200, bob.request("chatRoomEnter", new JSONObject().put("roomId", "room-1").put("nick", "Bob")).getInt("code"));
            ChatRoomActivity room = openFirstRoom().get();
            assertEquals("闲聊", room.getTitle().toString());

            ((EditText) room.findViewById(R.id.chat_room_input)).setText("大家好");
            press(room.findViewById(R.id.chat_room_send));
            JSONObject got = bob.readPush("msg");
            assertEquals("大家好", got.getString("content"));
            assertEquals("alice", got.getString("fromAccount"));
            assertEquals("room-1", got.getString("to"));

            bobSays(bob, "bob-" + System.nanoTime(), "欢迎");
            // Alice's own row shows no nick, so her entry is checked only by its ending, while
            // bob's must read exactly Bob: 欢迎.
            waitUntil(() -> roomShows(room).size() == 2);
            assertTrue(roomShows(room).get(0).endsWith(": 大家好"));
            assertEquals("Bob: 欢迎", roomShows(room).get(1));
        }
    }

    @Test
    public void aMessageDeliveredTwiceShowsOnceAndLeavingTheRoomStopsDelivery() throws Exception {
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            bob.request("chatRoomEnter", new JSONObject().put("roomId", "room-1").put("nick", "Bob"));
            ActivityController<ChatRoomActivity> controller = openFirstRoom();
            ChatRoomActivity room = controller.get();
            List<String> received = new ArrayList<>();
            // Records each content the SDK's chat-room message observer is given, beside what the
            // screen shows.
            Observer<List<ChatRoomMessage>> observer = messages -> {
                for (ChatRoomMessage m : messages) received.add(m.getContent());
            };
            UcSTARSDKClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, true);
            try {
                String once = "bob-" + System.nanoTime();
                bobSays(bob, once, "一");
                waitUntil(() -> roomShows(room).size() == 1);
                // the server hands the same message over again (as after a reconnect), then a new one
                server.link().deliver(server.state.messageByUuid(once), null);
                bobSays(bob, "bob-" + System.nanoTime(), "二");
                waitUntil(() -> roomShows(room).size() == 2);
                // Both the screen and the observer see 一 once, so the repeat was dropped before
                // reaching either.
                assertEquals("[Bob: 一, Bob: 二]", roomShows(room).toString());
                assertEquals("[一, 二]", received.toString());

                // alice closes the room: she is out of it, and what bob says there reaches her no more
                received.clear();
                // Finishing and destroying the screen is how alice leaves; the server must then
                // drop her from the room's members.
                room.finish();
                controller.pause().stop().destroy();
                waitUntil(() -> !server.state.chatRooms.get("room-1").members.containsKey("alice"));
                String later = "bob-" + System.nanoTime();
                bobSays(bob, later, "三");
                // nor is a push of the room's message shown that still came
                server.link().push("alice", "msg", State.view(server.state.messageByUuid(later), "alice"), null);
                // an answer on the same link comes after anything pushed before it
                List<List<ChatRoomInfo>> rooms = new ArrayList<>();
                // The room list request acts as a barrier: by the time its answer comes, the push
                // sent before it has been handled.
                UcSTARSDKClient.getService(ChatRoomService.class).fetchChatRoomList().setCallback(new RequestCallbackWrapper<List<ChatRoomInfo>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomInfo> result, Throwable exception) {
                        rooms.add(result);
                    }
                });
                waitUntil(() -> !rooms.isEmpty());
                // Only bob is still online in the first room.
                assertEquals(1, rooms.get(0).get(0).getOnlineUserCount());
                // Neither bob's message to the room nor the direct push reached the observer.
                assertTrue(received.isEmpty());
            } finally {
                // The observer is unregistered even when an assertion fails, so it does not
                // outlive the test.
                UcSTARSDKClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, false);
            }
        }
    }
}
