package com.ixtero.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.ReplacementServer;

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

        DepartAndUserWraper top = SdkTestSupport.await(departs.fetchDepartAndUserList("0")).result;

        assertTrue(!top.departs.isEmpty());
        IxteRoDepartInfo first = top.departs.get(0);
        assertEquals(first.getName(), departs.getDepartInfo(first.getId()).getName());
    }
}
