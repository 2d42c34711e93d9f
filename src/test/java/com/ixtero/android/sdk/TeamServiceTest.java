/*
 * Tests team creation, membership changes, team messages, and the local persistence of team and
 * user data. setUp starts the server, initializes the SDK and logs alice in. Each test creates the
 * same "Sales" team, with bob as the initial member, through createTeam. One test simulates an app
 * restart: it closes the database, stops the server, initializes the SDK again with the saved
 * token, and then reads only from local storage.
 */
package com.ixtero.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.sdk.uinfo.UserService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import localserver.ReplacementServer;

@RunWith(AndroidHostRunner.class)
@Config(application = Application.class)
public class TeamServiceTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0, 0);
        ReplacementServer.trustItsCertificate();
        UcSTARSDKClient.init(RuntimeEnvironment.getApplication(), null, new SDKOptions());
        SdkTestSupport.await(UcSTARSDKClient.getService(AuthService.class)
                .login2("https://" + server.serverIpToken() + "/authservice/", "alice", "alice123"));
    }

    @After
    public void tearDown() {
        UcSTARSDKClient.getService(AuthService.class).logout();
        server.stop();
    }

    /**
     * Each account becomes its own one-entry map that marks it as a user member; "bob" gives
     * [{bob=User}].
     */
    private static List<Map<String, MemberKindType>> users(String... accounts) {
        List<Map<String, MemberKindType>> list = new ArrayList<>();
        for (String a : accounts) {
            list.add(Collections.singletonMap(a, MemberKindType.User));
        }
        return list;
    }

    /**
     * Creates an Advanced team named "Sales" with bob as a member and null for the two middle
     * arguments. The returned result is null when the call fails.
     */
    private Team createTeam() {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "Sales");
        return SdkTestSupport.await(UcSTARSDKClient.getService(TeamService.class)
                .createTeam(fields, TeamTypeEnum.Advanced, null, null, users("bob"))).result;
    }

    @Test
    public void createTeamAddAndRemoveMembers() {
        TeamService teams = UcSTARSDKClient.getService(TeamService.class);
        Team team = createTeam();
        assertEquals("Sales", team.getName());

        // Carol is added and bob removed, and each call must report code 200.
        assertEquals(200, SdkTestSupport.await(teams.addMembers(team.getId(), users("carol"))).code);
        assertEquals(200, SdkTestSupport.await(teams.removeMembers(team.getId(), Collections.singletonList("bob"))).code);

        TreeSet<String> accounts = new TreeSet<>();
        for (TeamMember m : SdkTestSupport.await(teams.queryMemberList(team.getId())).result) {
            accounts.add(m.getAccount());
        }
        // alice is expected as a member although only bob was passed at creation. TreeSet prints
        // in sorted order, so the string is stable.
        assertEquals("[alice, carol]", accounts.toString());
    }

    @Test
    public void teamAndUserInfoSurviveARestartOfTheSdk() {
        Team team = createTeam();
        // Fetching bob's info here is what getUserInfo is expected to find after the restart.
        SdkTestSupport.await(UcSTARSDKClient.getService(UserService.class).fetchUserInfo(Collections.singletonList("bob")));

        // a new start: the database is opened again for the stored login (the server is gone)
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        // The token is read above before anything is reset. Closing the database lets the new init
        // open it again for the stored login.
        DatabaseManager.getInstance().close();
        // With the server stopped, anything read after the new init has to come from local
        // storage.
        server.stop();
        // Clearing the global login info leaves no session from before for the next init to pick
        // up.
        SDKGlobal.setLoginInfo(null);
        // Restores alice's login from the saved token, with null for the third argument.
        UcSTARSDKClient.init(RuntimeEnvironment.getApplication(), LoginInfo.createWithToken("alice", token, null), new SDKOptions());

        // queryTeamBlock returns the team directly, and there is no server left to ask.
        Team cached = UcSTARSDKClient.getService(TeamService.class).queryTeamBlock(team.getId());
        assertEquals("Sales", cached.getName());
        // isMyTeam must survive the restart too, not only the name.
        assertTrue(cached.isMyTeam());
        assertEquals("bob", UcSTARSDKClient.getService(UserService.class).getUserInfo("bob").getAccount());
    }

    @Test
    public void teamMessageReachesTheMembers() throws Exception {
        Team team = createTeam();
        try (RawLink bob = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 1)) {
            // For a team message the team id takes the place of the recipient, together with
            // SessionTypeEnum.Team.
            IMMessage message = MessageBuilder.createTextMessage(team.getId(), SessionTypeEnum.Team, "hello team");

            assertEquals(200, SdkTestSupport.await(UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false)).code);

            JSONObject push = bob.readPush("msg");
            assertEquals("hello team", push.getString("content"));
            // Bob's push names the team as its session, not alice.
            assertEquals(team.getId(), push.getString("sessionId"));
        }
    }
}
