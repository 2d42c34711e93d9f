/*
 * Runs the SDK's login and logout against a local ReplacementServer on the host JVM. setUp starts
 * the server, trusts its certificate, initialises the SDK and records every online status in
 * statuses. tearDown removes the observer, logs out and stops the server, so each test starts
 * signed out. The tests cover password login, a wrong password, an expired licence, a kick by a
 * second login, logout and SMS-code login.
 */
package com.ixtero.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.auth.AuthServiceObserver;
import com.ixtero.android.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.ReplacementServer;

@RunWith(AndroidHostRunner.class)
@Config(application = Application.class)
public class AuthServiceTest {

    private ReplacementServer server;
    private String authUrl;
    /**
     * A copy-on-write list lets a test iterate it while the observer appends, without a
     * ConcurrentModificationException.
     */
    private final List<StatusCode> statuses = new CopyOnWriteArrayList<>();
    private final Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            statuses.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0, 0);
        ReplacementServer.trustItsCertificate();
        // Built from the server's address token, so login2 and login3 reach the local server.
        authUrl = "https://" + server.serverIpToken() + "/authservice/";
        UcSTARSDKClient.init(RuntimeEnvironment.getApplication(), null, new SDKOptions());
        // true registers the observer; tearDown passes false to remove it.
        UcSTARSDKClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    @After
    public void tearDown() {
        UcSTARSDKClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        UcSTARSDKClient.getService(AuthService.class).logout();
        server.stop();
    }

    @Test
    public void passwordLoginStoresTokenAndGoesOnline() {
        SdkTestSupport.Outcome<LoginInfo> login = SdkTestSupport.await(
                UcSTARSDKClient.getService(AuthService.class).login2(authUrl, "alice", "alice123"));

        assertEquals(200, login.code);
        assertEquals("alice", login.result.getAccount());
        // The token returned by the login must be the one stored in the SDK's shared preferences.
        assertEquals(login.result.getToken(), SDKSharedPreferences.getInstance().getAccessToken());
        assertTrue(RequestDispatcher.getInstance().isConnected());
        assertTrue(statuses.contains(StatusCode.LOGINED));
    }

    @Test
    public void wrongPasswordFailsWithTheServersCode() {
        SdkTestSupport.Outcome<LoginInfo> login = SdkTestSupport.await(
                UcSTARSDKClient.getService(AuthService.class).login2(authUrl, "alice", "wrong"));

        // The server's refusal code for a wrong password is passed through unchanged as the
        // outcome code.
        assertEquals(4002, login.code);
    }

    @Test
    public void expiredLicenceGives403WithErrorCode500() {
        // With the licence end set long in the past, the server refuses the login. The SDK then
        // reports 403 and records 500 as the global error code.
        server.state.licenceExpires = java.time.LocalDate.of(2000, 1, 1);

        SdkTestSupport.Outcome<LoginInfo> login = SdkTestSupport.await(
                UcSTARSDKClient.getService(AuthService.class).login2(authUrl, "alice", "alice123"));

        assertEquals(403, login.code);
        assertEquals(500, SDKGlobal.getErrorCode());
    }

    @Test
    public void anotherLoginOfTheAccountKicksThisClient() throws Exception {
        SdkTestSupport.await(UcSTARSDKClient.getService(AuthService.class).login2(authUrl, "alice", "alice123"));

        // A second raw connection for the same account triggers the kick. The try block keeps it
        // open until KICKOUT is recorded, and its last argument, 1, is the client type checked
        // afterwards.
        try (RawLink other = new RawLink(server.serverIpToken(), server.linkPort(), "alice", "alice123", 1)) {
            SdkTestSupport.waitFor(new SdkTestSupport.Condition() {
                @Override
                public boolean met() {
                    return statuses.contains(StatusCode.KICKOUT);
                }
            });
        }
        assertEquals(1, UcSTARSDKClient.getService(AuthService.class).getKickedClientType());
        // After the kick the stored access token has been reset to the empty string.
        assertEquals("", SDKSharedPreferences.getInstance().getAccessToken());
    }

    @Test
    public void logoutGoesOffline() {
        SdkTestSupport.await(UcSTARSDKClient.getService(AuthService.class).login2(authUrl, "alice", "alice123"));

        UcSTARSDKClient.getService(AuthService.class).logout();

        // The last status must be UNLOGIN, not just any entry, because LOGINED was recorded
        // earlier in the same test.
        assertEquals(StatusCode.UNLOGIN, statuses.get(statuses.size() - 1));
        assertEquals(null, SDKGlobal.currAccount());
        assertTrue(!RequestDispatcher.getInstance().isConnected());
    }

    @Test
    public void smsCodeLoginUsesTheCodeTheServerSent() throws Exception {
        // A plain HTTPS POST with an empty body makes the server issue an SMS code for the phone.
        // The test then reads that code from the server's state to log in.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://" + server.serverIpToken()
                + "/api/v1/uccall/smslogin/sendLoginSms?phone=13800000002&checkPhone=true").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());

        SdkTestSupport.Outcome<LoginInfo> login = SdkTestSupport.await(UcSTARSDKClient.getService(AuthService.class)
                .login3(authUrl, "13800000002", server.state.lastSmsCode("13800000002"), "{}"));

        assertEquals(200, login.code);
        // The login resolves the phone number to the account the server holds for it, not to the
        // one typed.
        assertEquals("bob", login.result.getAccount());
    }
}
