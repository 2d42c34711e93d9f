/*
 * Checks that the SDK's department service fetches alice's organization tree from a local test
 * server and stores it. setUp starts the server, makes its certificate accepted, initializes the
 * SDK client and waits for alice's login; tearDown logs out and stops the server, so each test
 * starts from a fresh logged-in session. The test derives its expected departments and users from
 * the server's own state, then compares them with the result of fetching the top node "0".
 */
package com.ixtero.android.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import localserver.ReplacementServer;
import localserver.State;

@RunWith(AndroidHostRunner.class)
@Config(application = Application.class)
public class DepartServiceTest {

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

    @Test
    public void organizationTreeIsFetchedAndStored() {
        DepartService departs = UcSTARSDKClient.getService(DepartService.class);

        // the top is the whole of alice's organizations (she chose none of her two yet)
        DepartAndUserWraper top = SdkTestSupport.await(departs.fetchDepartAndUserList("0")).result;

        // Expected departments are those whose domain is among alice's domains. Expected users are
        // the accounts that belong to at least one of those departments. TreeSet makes the
        // equality checks below independent of order.
        Set<String> heldDeparts = new TreeSet<>();
        Set<String> heldUsers = new TreeSet<>();
        for (State.Depart d : server.state.departs.values()) {
            if (server.state.account("alice").domains.contains(d.domain)) heldDeparts.add(d.id);
        }
        for (State.Account a : server.state.accounts.values()) {
            if (!Collections.disjoint(a.departs, heldDeparts)) heldUsers.add(a.account);
        }
        Set<String> departIds = new TreeSet<>();
        for (IxteRoDepartInfo d : top.departs) {
            departIds.add(d.getId());
            // stored as the server holds it
            assertEquals(server.state.departs.get(d.getId()).name, departs.getDepartInfo(d.getId()).getName());
        }
        assertEquals(heldDeparts, departIds);
        assertEquals(heldUsers, accounts(top.users));
        // Pins the derived set, so the comparisons above cannot pass with both sides empty or
        // wrong in the same way.
        assertEquals(new TreeSet<>(Arrays.asList("alice", "bob")), heldUsers);

        // a department: its own users only
        DepartAndUserWraper dev = SdkTestSupport.await(departs.fetchDepartAndUserList("alpha-dev")).result;
        // Here only bob comes back, although alice is among the users of the top result.
        assertEquals(new TreeSet<>(Collections.singletonList("bob")), accounts(dev.users));
    }

    private static Set<String> accounts(List<? extends IxteRoUserInfo> users) {
        Set<String> set = new TreeSet<>();
        for (IxteRoUserInfo u : users) set.add(u.getAccount());
        return set;
    }
}
