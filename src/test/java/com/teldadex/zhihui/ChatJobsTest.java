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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
    public void groupCreatedFromSelectedMember() {
        MainActivity main = logIn("bob", "bob123");
        AtomicReference<IxteRoUserInfo> alice = new AtomicReference<>();
        UcUserInfoCache.getInstance().getUserInfoFromRemote("alice", new RequestCallback<IxteRoUserInfo>() {
            @Override
            public void onSuccess(IxteRoUserInfo info) {
                alice.set(info);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        waitUntil(() -> alice.get() != null);
        ArrayList<Object> selected = new ArrayList<>();
        selected.add(alice.get());
        CreateTeamActivity.start(main, selected, TeamTypeEnum.Normal);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class, intent).setup().visible().get();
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
}
