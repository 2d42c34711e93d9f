/*
 * Robolectric tests of the online customer-service console. The app is logged in as one agent,
 * while the visitor and other agents act through the replacement server: messages are stored and
 * delivered through server.state and server.link(), and agent operations are POSTed to the
 * imservice REST with tokens issued for their accounts. Assertions read presence and service
 * sessions from server.state while holding its lock. UI helpers chain together: console opens the
 * screen, queueTab and queueRow poll the visitor queue, openSession builds the chat from the
 * intent the console started, pickAgent takes the chat to the agent picker and back, and confirm
 * presses the matching ConfirmDialog.
 */
package com.teldadex.zhihui;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.contact_selector.activity.ServiceSelectActivity;
import com.teldadex.sdk.uikit.recent.RecentServiceOnlineFragment;
import com.teldadex.sdk.uikit.session.activity.OnLineMessageActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.OnlineServiceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import localserver.ReplacementServer;
import localserver.State;

/**
 * Online customer service as agents do it: going online, the visitor queue of the console, serving
 * a customer with another agent. The account in the app is one agent; the visitor (carol) and the
 * other agent act as other clients of the replacement server would.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnlineServiceJobsTest {

    /**
     * Set by the FreshServer rule's callback; the static helpers below read it.
     */
    private static ReplacementServer server;

    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    public void agentGoesReadyThenNotReadyFromTheStatusMenu() {
        MainActivity main = logIn("bob", "bob123");
        OnlineServiceActivity online = console(main);
        TextView status = online.findViewById(R.id.tv_service_online_status);

        chooseStatus(online, R.id.ll_be_ready);
        // Needs both the server's presence (1 expected after ready) and the status label, since
        // either can lag behind the other.
        waitUntil(() -> presence("bob") == 1 && "就绪".contentEquals(status.getText()));
        assertEquals("就绪", AppJobs.seen(status));
        chooseStatus(online, R.id.ll_not_ready);
        // After not-ready the expected presence is 2.
        waitUntil(() -> presence("bob") == 2 && "未就绪".contentEquals(status.getText()));
        assertEquals("未就绪", AppJobs.seen(status));
    }

    @Test
    public void managerTakesTheQueuingVisitorThenAnotherAgentsCustomer() throws Exception {
        // Returns the session id under which carol's message is queued.
        String waiting = queue("carol", "need help");
        MainActivity main = logIn("alice", "alice123", 0);
        OnlineServiceActivity online = console(main);
        RecyclerView queue = queueTab(online);
        View row = queueRow(queue, "Carol", "排队中...");

        AppJobs.press(row);
        // Pressing the queued row must leave the session at state 1 with alice as its only agent.
        waitUntil(() -> session(waiting).state == 1);
        assertEquals(Collections.singletonList("alice"), session(waiting).agents);
        // Taking the visitor switches the console to the session tab.
        waitUntil(((RadioButton) online.findViewById(R.id.sessionTab))::isChecked);

        // bob serves the customer and has alice join; alice then takes the customer over
        call("alice", "stopsession", operation(waiting, "alice", null));
        String chatting = queue("carol", "help again");
        call("bob", "takequeuingcustomer", operation(chatting, "bob", null));
        call("bob", "inviteapply", operation(chatting, "bob", "alice"));
        JsonObject agree = operation(chatting, "bob", "alice");
        agree.addProperty("agree", true);
        // Alice answers bob's invitation with agree=true, so both serve the customer before she
        // takes over.
        call("alice", "invite", agree);
        // Re-entered so the queue list polls the server again and shows the new status.
        queue = queueTab(online);
        // A customer already in a session shows the serving agent's name after the status.
        View seated = queueRow(queue, "Carol", "会话中...  坐席Bob");
        AppJobs.press(seated);
        // Taking the customer over leaves alice as the only agent.
        waitUntil(() -> session(chatting).agents.equals(Collections.singletonList("alice")));
    }

    @Test
    public void onlyAManagerTakesFromTheQueueAndNotItsOwnCustomer() throws Exception {
        String waiting = queue("carol", "need help");
        MainActivity main = logIn("bob", "bob123");
        OnlineServiceActivity online = console(main);
        RecyclerView queue = queueTab(online);
        AppJobs.press(queueRow(queue, "Carol", "排队中..."));
        // Bob is not a manager, so the console shows the refusal dialog and the session stays
        // queued (state 2).
        waitUntil(() -> dialog(online, "不是组长无法进行") != null);
        assertEquals(2, session(waiting).state);

        // a customer already with me is not taken again
        call("bob", "takequeuingcustomer", operation(waiting, "bob", null));
        queue = queueTab(online);
        View mine = queueRow(queue, "Carol", "会话中...  坐席Bob");
        AppJobs.press(mine);
        // Checked right after the press, so the app refuses locally without waiting on the server.
        assertEquals("该客户已在会话中，不需要接管", ShadowToast.getTextOfLatestToast());
        // refusals of the server: not queuing any more, not an agent
        assertEquals(806, call("alice", "takequeuingcustomer", operation(waiting, "alice", null)).get("code").getAsInt());
        // carol is not an agent, so the server refuses with code 802.
        assertEquals(802, call("carol", "takequeuingcustomer", operation(waiting, "carol", null)).get("code").getAsInt());
    }

    @Test
    public void agentChatsWithTheCustomerInvitesAndTransfersToAnotherAgent() throws Exception {
        String cs = queue("carol", "need help");
        call("bob", "takequeuingcustomer", operation(cs, "bob", null));
        // Carol writes into the session so the console has a conversation to list.
        server.link().deliver(send("carol", cs, "are you there"), null);
        MainActivity main = logIn("bob", "bob123");
        OnlineServiceActivity online = console(main);
        ActivityController<OnLineMessageActivity> screen = openSession(online);
        OnLineMessageActivity chat = screen.get();

        EditText input = chat.findViewById(ResourceIds.editTextMessage);
        AppJobs.seen(input);
        // the field tapped takes the focus, then the text
        input.requestFocus();
        input.setText("how can I help");
        AppJobs.press(chat.findViewById(ResourceIds.buttonSendMessage));
        // Polls carol's session history (type 10003, limit 1) until its latest entry is bob's
        // text.
        waitUntil(() -> "how can I help".equals(server.state.history("carol", 10003, cs, 0, 0, 1, true).get(0).content));

        // invite alice (the managers are offered); she declines
        pickAgent(screen, 0, "alice");
        confirm(chat, "您确定邀请吗");
        JsonObject reply = operation(cs, "bob", "alice");
        // Repeats the call until the server accepts the decline (no agree field) with code 0.
        waitUntil(() -> call("alice", "invite", reply).get("code").getAsInt() == 0);
        waitUntil(() -> "Alice 拒绝了邀请".equals(ShadowToast.getTextOfLatestToast()));

        // transfer to alice; she agrees, and bob's chat closes
        pickAgent(screen, 1, "alice");
        confirm(chat, "您确定转移吗");
        // The same body, now with agree=true.
        reply.addProperty("agree", true);
        waitUntil(() -> call("alice", "transfer", reply).get("code").getAsInt() == 0);
        // After the transfer is accepted, bob's chat screen finishes.
        waitUntil(chat::isFinishing);
        assertEquals(Collections.singletonList("alice"), session(cs).agents);
    }

    @Test
    public void invitedAgentAcceptsFromTheMainScreenAndQuitsTheSession() throws Exception {
        String cs = queue("carol", "need help");
        call("bob", "takequeuingcustomer", operation(cs, "bob", null));
        MainActivity main = logIn("alice", "alice123", 0);
        call("bob", "inviteapply", operation(cs, "bob", "alice"));
        // The invitation reaches the main screen as a confirm dialog; pressing its positive button
        // accepts it.
        confirm(main, "坐席Bob邀请您加入会话");
        waitUntil(() -> session(cs).agents.equals(Arrays.asList("bob", "alice")));

        server.link().deliver(send("carol", cs, "thanks both"), null);
        OnlineServiceActivity online = console(main);
        OnLineMessageActivity chat = openSession(online).get();
        // The exit icon in the chat's toolbar.
        AppJobs.press(toolbarButton(chat, R.drawable.nim_exit));
        confirm(chat, "您确定关闭会话吗");
        waitUntil(chat::isFinishing);
        // Quitting removes alice only; bob still serves the customer.
        assertEquals(Collections.singletonList("bob"), session(cs).agents);
    }

    @Test
    public void invitedAgentJoiningShowsInTheAskersChat() throws Exception {
        String cs = queue("carol", "need help");
        call("bob", "takequeuingcustomer", operation(cs, "bob", null));
        server.link().deliver(send("carol", cs, "are you there"), null);
        MainActivity main = logIn("bob", "bob123");
        ActivityController<OnLineMessageActivity> screen = openSession(console(main));
        pickAgent(screen, 0, "alice");
        confirm(screen.get(), "您确定邀请吗");
        JsonObject reply = operation(cs, "bob", "alice");
        reply.addProperty("agree", true);
        waitUntil(() -> call("alice", "invite", reply).get("code").getAsInt() == 0);
        View messages = screen.get().findViewById(ResourceIds.messageListView);
        // The asker's chat shows a notice once the invited agent joins.
        waitUntil(() -> shows(messages, "您已成功邀请坐席Alice加入会话"));
        assertEquals(Arrays.asList("bob", "alice"), session(cs).agents);
    }

    /**
     * Opens the console with an explicit intent from main and idles so its tabs load.
     */
    private static OnlineServiceActivity console(MainActivity main) {
        OnlineServiceActivity online = AppJobs.open(OnlineServiceActivity.class, new Intent(main, OnlineServiceActivity.class));
        idle();
        return online;
    }

    /** The customer's session from the console's conversation list. */
    private static ActivityController<OnLineMessageActivity> openSession(OnlineServiceActivity online) {
        RecyclerView sessions = online.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().stream().filter(f -> f instanceof RecentServiceOnlineFragment).findFirst().get()
                .getView().findViewById(ResourceIds.recycler_view);
        waitUntil(() -> sessions.getChildCount() > 0);
        AppJobs.tap(sessions, sessions.getChildAt(0));
        ActivityController<OnLineMessageActivity> chat = Robolectric.buildActivity(OnLineMessageActivity.class, waitForStarted(online));
        // visible() attaches the window, so toolbar icons and touches work.
        chat.setup().visible();
        idle();
        return chat;
    }

    private static void chooseStatus(OnlineServiceActivity online, int row) {
        // The status area opens a popup; the row id chooses the status inside it.
        AppJobs.press(online.findViewById(R.id.fl_service_online_status));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppJobs.press(popup.getContentView().findViewById(row));
    }

    private static RecyclerView queueTab(OnlineServiceActivity online) {
        // to the session tab and back, so the queue tab is chosen anew (and polls the server)
        AppJobs.press(online.findViewById(R.id.sessionTab));
        AppJobs.press(online.findViewById(R.id.queueTab));
        // Waits for the view pager to settle, so that the queue page's list is the one
        // findViewById returns.
        AppJobs.settle(online.findViewById(R.id.viewPager));
        return online.findViewById(R.id.recyclerView);
    }

    /** Waits for the queue row of that visitor showing that status (the list polls the server). */
    private static View queueRow(RecyclerView queue, String name, String status) {
        View[] row = new View[1];
        waitUntil(() -> {
            // the list asks the server 200 ms after each poll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (int i = 0; i < queue.getChildCount(); i++) {
                if (name.equals(text(queue.getChildAt(i), R.id.tvName)) && status.equals(text(queue.getChildAt(i), R.id.tvStatus))) {
                    row[0] = queue.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** From the chat's drawer menu (0 invite, 1 transfer) to the agent picker and back with one agent. */
    private static void pickAgent(ActivityController<OnLineMessageActivity> screen, int action, String agent) {
        OnLineMessageActivity chat = screen.get();
        AppJobs.press(toolbarButton(chat, R.drawable.ic_action_bar_more));
        androidx.drawerlayout.widget.DrawerLayout drawer = chat.findViewById(ResourceIds.drawer_layout);
        AppJobs.settle(drawer, () -> drawer.isDrawerOpen(android.view.Gravity.RIGHT));
        ListView menu = (ListView) chat.getSupportFragmentManager().findFragmentById(ResourceIds.content_fragment).getView();
        AppJobs.pressItem(menu, action);
        Intent started = waitForStarted(chat);
        // The chat pauses while the picker is in front, as it would on a device.
        screen.pause();
        ActivityController<ServiceSelectActivity> pickerScreen = Robolectric.buildActivity(ServiceSelectActivity.class, started).setup();
        ServiceSelectActivity picker = pickerScreen.get();
        ListView list = picker.findViewById(ResourceIds.contact_list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.teldadex.sdk.uikit.contacts.core.model.DepartItem
                    && agent.equals(((com.teldadex.sdk.uikit.contacts.core.model.DepartItem) item).account)) {
                AppJobs.pressItem(list, i);
            }
        }
        assertTrue(picker.isFinishing());
        // as the system returns: the picker pauses, the chat gets the result and resumes, the picker goes
        pickerScreen.pause();
        // The picker's result code and intent go to the chat under the intent it started.
        shadowOf(chat).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screen.resume();
        pickerScreen.stop().destroy();
        idle();
    }

    /** The dialog with that message the activity shows (screens of earlier tests may show theirs). */
    private static ConfirmDialog dialog(Activity activity, String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing() && owner(d.getContext()) == activity
                    && message.contentEquals(((TextView) d.findViewById(R.id.easy_dialog_message_text_view)).getText())) {
                return (ConfirmDialog) d;
            }
        }
        return null;
    }

    private static Context owner(Context context) {
        // Unwraps ContextWrappers that are not activities until an activity or a plain context is
        // left; a theme wrapper around the chat gives the chat.
        return context instanceof ContextWrapper && !(context instanceof Activity) ? owner(((ContextWrapper) context).getBaseContext()) : context;
    }

    private static void confirm(Activity activity, String message) {
        // Waits for the dialog and looks it up again before pressing its positive button.
        waitUntil(() -> dialog(activity, message) != null);
        AppJobs.press(dialog(activity, message).findViewById(R.id.easy_dialog_positive_btn));
    }

    /**
     * Returns the last ImageView in the window whose drawable was created from that resource id,
     * or null if there is none (the biz-role test relies on null).
     */
    private static View toolbarButton(Activity activity, int icon) {
        View[] found = new View[1];
        find(activity.getWindow().getDecorView(), icon, found);
        return found[0];
    }

    private static void find(View view, int icon, View[] found) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == icon) {
            found[0] = view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), icon, found);
            }
        }
    }

    /**
     * True if any TextView in the tree contains the text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the text of the TextView with that id inside the row; the row must contain such a
     * view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Locked on server.state, the same lock the server's own code can hold. Returns the first
     * element of the account's presence entry, or -1 if there is no entry.
     */
    private static int presence(String account) {
        synchronized (server.state) {
            Object[] p = server.state.presence.get(account);
            return p == null ? -1 : (Integer) p[0];
        }
    }

    /**
     * Read under the server state's lock; the test then reads the session's state and agents
     * fields from the returned object.
     */
    private static State.ServiceSession session(String id) {
        synchronized (server.state) {
            return server.state.serviceSessions.get(id);
        }
    }

    /** The visitor writes to customer service (as its own client would): its session, queuing. */
    private static String queue(String customer, String text) throws Exception {
        State.Msg m = send(customer, "service", text);
        server.link().deliver(m, null);
        return m.to;
    }

    /**
     * Builds a message of session type 10003 with a new UUID and has the server store it as sent
     * by from; the caller decides whether to deliver it.
     */
    private static State.Msg send(String from, String to, String text) throws Exception {
        State.Msg m = new State.Msg();
        m.uuid = UUID.randomUUID().toString();
        m.sessiontype = 10003;
        m.to = to;
        m.content = text;
        return server.state.storeMessage(from, m);
    }

    /**
     * The body of an agent operation; a null to is sent as JSON null.
     */
    private static JsonObject operation(String sessionId, String from, String to) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", sessionId);
        o.addProperty("fromUsername", from);
        o.addProperty("toUsername", to);
        return o;
    }

    /** Another agent's client calling the customer-service REST of the server. */
    private static JsonObject call(String account, String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v2/uccall/imservice/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("token", server.state.tokens.issue(account, false));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void agentWithBizRoleOneStopsTheSession() throws Exception {
        String cs = queue("carol", "need help");
        // Dave takes the queued customer and carol writes, so dave's console lists the session.
        call("dave", "takequeuingcustomer", operation(cs, "dave", null));
        server.link().deliver(send("carol", cs, "are you there"), null);
        MainActivity main = logIn("dave", "dave123");
        OnLineMessageActivity chat = openSession(console(main)).get();
        // biz role "1" (the own user info at login): the stop button alone, no drawer menu
        assertEquals(null, toolbarButton(chat, R.drawable.ic_action_bar_more));
        AppJobs.press(toolbarButton(chat, R.drawable.nim_exit));
        confirm(chat, "您确定关闭会话吗");
        waitUntil(chat::isFinishing);
        // Stopping sets the session to state 0 and leaves it with no agents.
        assertEquals(0, session(cs).state);
        assertTrue(session(cs).agents.isEmpty());
    }
}
