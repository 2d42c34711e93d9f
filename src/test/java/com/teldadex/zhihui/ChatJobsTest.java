package com.teldadex.zhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.dialog.NormalAlertdialog;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.SplashActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.team.activity.CreateTeamActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.function.BooleanSupplier;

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
        RuntimeEnvironment.getApplication().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE)
                .edit().putString("serverIpToken", server.serverIpToken()).commit();
        ApiServices.clearServices();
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

    // ---- helpers (as in StartChainTest)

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
