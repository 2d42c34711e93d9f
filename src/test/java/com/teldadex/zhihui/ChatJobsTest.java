package com.teldadex.zhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.team.activity.CreateTeamActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;


import localserver.ReplacementServer;
import localserver.State;

/**
 * Chatting one-to-one and creating a group, as a logged-in user does them, against the replacement server.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatJobsTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.trustItsCertificate();
        server = ReplacementServer.start(0, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        AppJobs.pointAppAt(server);
    }

    @Test
    public void textTypedInP2PChatReachesTheOtherAccount() {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "alice", null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), open.getComponent().getClassName());
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, open).setup().visible().get();
        idle();

        ((EditText) chat.findViewById(ResourceIds.editTextMessage)).setText("hello alice");
        chat.findViewById(ResourceIds.buttonSendMessage).performClick();
        waitUntil(() -> !server.state.history("alice", 0, "bob", 0, 0, 10, true).isEmpty());
        State.Msg got = server.state.history("alice", 0, "bob", 0, 0, 10, true).get(0);
        assertEquals("bob", got.fromAccount);
        assertEquals("alice", got.to);
        assertEquals("hello alice", got.content);
        assertEquals("", ((EditText) chat.findViewById(ResourceIds.editTextMessage)).getText().toString());
    }

    @Test
    public void teamMessageOfATeamNotOnTheDeviceShowsTheTeamName() throws Exception {
        // alice made a team with bob elsewhere and wrote in it; bob's device has never seen the team
        State.Team team = new State.Team();
        team.teamId = server.state.newTeamId();
        team.name = "Night shift";
        team.type = TeamTypeEnum.Advanced.getValue();
        team.owner = "alice";
        for (String account : new String[]{"alice", "bob"}) {
            State.Member m = new State.Member();
            m.account = account;
            m.type = account.equals("alice") ? 1 : 0;
            team.members.put(account, m);
        }
        server.state.teams.put(team.teamId, team);
        State.Msg msg = new State.Msg();
        msg.uuid = "night-1";
        msg.sessiontype = 1;
        msg.to = team.teamId;
        msg.content = "who takes tonight?";
        server.state.storeMessage("alice", msg);

        MainActivity main = logIn("bob", "bob123");
        RecyclerView recents = main.findViewById(ResourceIds.recycler_view);
        waitUntil(() -> recents != null && recents.getChildCount() > 0
                && "Night shift".equals(((TextView) recents.getChildAt(0).findViewById(R.id.recent_title)).getText().toString()));
    }

    @Test
    public void groupCreatedFromProfileThroughMemberPicker() {
        MainActivity main = logIn("bob", "bob123");
        Intent intent = new Intent(main, UserProfilePlusActivity.class).putExtra("account", "alice");
        UserProfilePlusActivity profile = Robolectric.buildActivity(UserProfilePlusActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tvProfileName);
        waitUntil(() -> "Alice".equals(name.getText().toString()));
        profile.findViewById(R.id.tvCreateGroup).performClick();
        SelectedNewActivity picker = AppJobs.openNext(profile, SelectedNewActivity.class);
        TextView confirm = picker.findViewById(R.id.btnSelect);
        assertEquals("确定 (1)", confirm.getText().toString());

        // down the organization to alice's department: her row shows ticked; a tap unticks, another ticks
        row(picker, "组织架构");
        row(picker, "Alpha Trading Co.");
        row(picker, "Sales");
        row(picker, "Alice");
        assertEquals("确定 (0)", confirm.getText().toString());
        View alice = row(picker, "Alice");
        assertEquals("确定 (1)", confirm.getText().toString());
        assertEquals(R.drawable.message_selected, shadowOf(((ImageView) alice.findViewById(R.id.imgSelect)).getDrawable()).getCreatedFromResId());

        confirm.performClick();
        CreateTeamActivity create = AppJobs.openNext(picker, CreateTeamActivity.class);
        RecyclerView marks = create.findViewById(R.id.teamMarkList);
        // bob and alice share org-alpha: an inner group there, and the plain discussion group.
        waitUntil(() -> marks.getAdapter().getItemCount() == 2);

        ((EditText) create.findViewById(R.id.editName)).setText("Launch team");
        create.findViewById(R.id.createButton).performClick();
        Intent session = waitForStarted(create);
        assertNotNull(session);
        State.Team team = null;
        for (State.Team t : server.state.teams.values()) {
            if ("Launch team".equals(t.name)) {
                team = t;
            }
        }
        assertNotNull(team);
        assertEquals("bob", team.owner);
        assertTrue(team.members.containsKey("alice"));
    }

    /** Waits for the row of that name in the picker's current list and taps it. */
    private static View row(SelectedNewActivity picker, String name) {
        View[] found = new View[1];
        waitUntil(() -> {
            RecyclerView list = picker.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.recyclerView);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_nickname);
                if (text != null && name.contentEquals(text.getText())) {
                    AppJobs.tap(list, found[0] = list.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
