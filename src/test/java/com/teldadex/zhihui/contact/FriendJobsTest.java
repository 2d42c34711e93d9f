package com.teldadex.zhihui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.zhihui.contact.activity.NewFriendsActivity;
import com.teldadex.zhihui.contact.activity.SearchUsersActivity;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.dialog.NormalAlertdialog;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.SplashActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.laiya.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import localserver.ReplacementServer;
import localserver.State;

/**
 * Friend jobs from their screens against the replacement server: search a user and ask to be
 * friends; handle a request, after which both are friends.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FriendJobsTest {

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
        RuntimeEnvironment.getApplication().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE)
                .edit().putString("serverIpToken", server.serverIpToken()).commit();
        ApiServices.clearServices();
    }

    @Test
    public void searchUserAndSendFriendRequest() {
        logIn("bob", "bob123");
        // alice becomes a known user as bob browses the organization structure
        DepartInfoCache.getInstance().loadDepartAndUser("alpha-sales");
        waitUntil(() -> UcUserInfoCache.getInstance().getUserName("alice") != null);
        SearchUsersActivity search = Robolectric.buildActivity(SearchUsersActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.userPhone)).setText("Alice");
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView list = search.findViewById(R.id.rvSearchUsers);
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.addButton) != null);
        list.getChildAt(0).findViewById(R.id.addButton).performClick();
        waitUntil(() -> "加好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pending("bob", "alice") != null);
    }

    @Test
    public void agreeToFriendRequestMakesBothFriends() throws Exception {
        // carol, once certified, asks bob through the same customcmd the app posts
        server.state.account("carol").realName = true;
        customCmd("carol", "{\"action\":\"friend.apply.request\",\"body\":\"bob\"}");
        State.FriendApply apply = pending("carol", "bob");

        logIn("bob", "bob123");
        NewFriendsActivity newFriends = Robolectric.buildActivity(NewFriendsActivity.class).setup().visible().get();
        RecyclerView list = newFriends.findViewById(R.id.newFriends);
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.agreeWithButton) != null);
        list.getChildAt(0).findViewById(R.id.agreeWithButton).performClick();
        waitUntil(() -> apply.status == 1);
        assertEquals(1, server.state.friends.get("bob").get("carol").flag);
        assertEquals(1, server.state.friends.get("carol").get("bob").flag);
        waitUntil(() -> UcSTARSDKClient.getService(FriendService.class).isMyFriend("carol"));
    }

    @Test
    public void viewUserProfile() {
        logIn("bob", "bob123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfilePlusActivity.class).putExtra("account", "alice");
        UserProfilePlusActivity profile = Robolectric.buildActivity(UserProfilePlusActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tvProfileName);
        waitUntil(() -> "Alice".equals(name.getText().toString()));
        // not friends yet: the add button shows, the delete row does not
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tvAddFriend).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.deleteFriendsLayout).getVisibility());
    }

    // ---- helpers

    private static State.FriendApply pending(String from, String to) {
        synchronized (server.state) {
            for (State.FriendApply a : server.state.friendApplies) {
                if (a.from.equals(from) && a.to.equals(to) && a.status == 0) {
                    return a;
                }
            }
        }
        return null;
    }

    private static void customCmd(String account, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/auth/customcmd").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", server.state.tokens.issue(account, false));
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private MainActivity logIn(String account, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppJobs.shown(NormalAlertdialog.class).findViewById(R.id.agreeUse).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStarted(splash)).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        login.findViewById(R.id.tv_login_btn).performClick();
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
