/*
 * Walks the app's start chain against one replacement server shared by every test; before each
 * test the app's preference is pointed at that server and cached API services are dropped.
 * Robolectric does not launch the next screen by itself, so each step takes the intent the
 * previous activity started and builds the next activity from it. The helpers chain:
 * agreeAndOpenLogin accepts the agreement on the splash screen, and logIn builds on it to reach a
 * set-up MainActivity. Assertions read both the app's stored state and the server's state.
 */
package com.teldadex.zhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.teldadex.zhihui.AppJobs.tap;
import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.dialog.NormalAlertdialog;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.login.VerifyCodeLoginActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.SplashActivity;
import com.teldadex.zhihui.main.adapter.MainTabPagerAdapter;
import com.teldadex.zhihui.main.fragment.ContactListFragment;
import com.teldadex.zhihui.main.fragment.SessionListFragment;
import com.teldadex.zhihui.organization.LoginOrganiseActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import localserver.ReplacementServer;

/**
 * The start chain as a user goes through it, against the replacement server: agreement, login
 * (password / SMS code), organization choice, main screen with its tabs, restart, logout.
 * Conscrypt is off so that the in-process server's TLS runs on the JDK's own provider.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartChainTest {

    /**
     * Shared across all tests; its state field gives the SMS code it sent and each account's
     * current domain.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before the server starts and before any test makes a request.
        ReplacementServer.trustItsCertificate();
        server = ReplacementServer.start(0, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs before every test, so each one begins with the preference naming this server.
     */
    @Before
    public void pointAppAtServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE)
                .edit().putString("serverIpToken", server.serverIpToken()).commit();
        // As the server choice on the login screen does: services built for another address go.
        ApiServices.clearServices();
    }

    @Test
    public void firstStartShowsAgreementAndAgreeLeadsToLogin() {
        LoginActivity login = agreeAndOpenLogin();
        assertNotNull(login.findViewById(R.id.tv_login_btn));
        assertTrue(UserPrefs.getAppBoolean("is_agree_agreement"));
    }

    @Test
    public void passwordLoginReachesMainScreenWithItsTabs() {
        MainActivity main = logIn("bob", "bob123");
        // the password the device keeps is not readable as it was typed
        assertNotEquals("bob123", com.blankj.utilcode.util.SPUtils.getInstance().getString("password"));
        LinearLayout tabBar = main.findViewById(R.id.main_tab_bar);
        ViewPager pager = main.findViewById(R.id.main_tab_pager);
        // Five tab views and five pages; pressing tab child 1 later selects page 1, so tab index
        // and page index match.
        assertEquals(5, tabBar.getChildCount());
        assertEquals(5, pager.getAdapter().getCount());
        // The first page's view is created asynchronously; waiting for it keeps the type check
        // from running on an unattached fragment.
        waitUntil(() -> pager.getAdapter() != null && ((MainTabPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        assertTrue(((MainTabPagerAdapter) pager.getAdapter()).getItem(0) instanceof SessionListFragment);

        press(tabBar.getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
        ContactListFragment contacts = (ContactListFragment) ((MainTabPagerAdapter) pager.getAdapter()).getItem(1);
        waitUntil(() -> contacts.getView() != null && contacts.getView().findViewById(R.id.logo_organization) != null);
        // bob's only organization is his current one: the tab shows it, not his personal view
        TextView orgName = contacts.getView().findViewById(R.id.tv_orgaization_name);
        // The organization name arrives after a server reply, so the test waits for the text
        // before asserting on it.
        waitUntil(() -> "Alpha Trading Co.".equals(orgName.getText().toString()));
        assertEquals("Alpha Trading Co.", AppJobs.seen(orgName));
        assertEquals("org-alpha", RoleManagerUtil.getInstance().getDomain());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = agreeAndOpenLogin();
        // The agreement is ticked, so the password is the only reason for refusal.
        fill(login, "bob", "not-the-password", true);
        press(login.findViewById(R.id.tv_login_btn));
        String expected = login.getString(R.string.login_password_error);
        // The refusal comes after the server answers, so the test waits for the toast instead of
        // reading it at once.
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // A null next intent means the login screen started no other screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldOrUntickedAgreementDoesNotLogIn() {
        LoginActivity login = agreeAndOpenLogin();
        fill(login, "bob", "", true);
        // With the agreement ticked, an empty password alone keeps the button disabled.
        assertFalse(login.findViewById(R.id.tv_login_btn).isEnabled());

        fill(login, "bob", "bob123", false);
        // Both fields are filled but the agreement is unticked: the button is enabled, and the
        // check happens on press.
        assertTrue(login.findViewById(R.id.tv_login_btn).isEnabled());
        press(login.findViewById(R.id.tv_login_btn));
        idle();
        // The exact toast text asks the user to tick the service and privacy agreements first;
        // idle() above lets the press's work run before it is read.
        assertEquals("请先勾选下方服务协议和隐私协议", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeLoginReachesMainScreen() {
        LoginActivity login = agreeAndOpenLogin();
        press(login.findViewById(R.id.tv_phone_login));
        // The login screen only records the intent; the SMS screen is built from it by hand.
        Intent intent = shadowOf(login).getNextStartedActivity();
        VerifyCodeLoginActivity sms = Robolectric.buildActivity(VerifyCodeLoginActivity.class, intent).setup().get();
        String phone = "13800000002";
        ((EditText) sms.findViewById(R.id.etPhone)).setText(phone);
        ((CheckBox) sms.findViewById(R.id.cbAgreement)).setChecked(true);
        press(sms.findViewById(R.id.tvGetVerifyCode));
        // The server records the code per phone number, so the test waits until the request has
        // reached it and then types that code.
        waitUntil(() -> server.state.lastSmsCode(phone) != null);
        ((EditText) sms.findViewById(R.id.etVerifyCode)).setText(server.state.lastSmsCode(phone));
        press(sms.findViewById(R.id.btnLogin));
        Intent next = waitForStarted(sms);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The phone number belongs to account "bob" on the server, so the stored account is "bob".
        assertEquals("bob", UserPrefs.getAccount());
    }

    @Test
    public void userOfTwoOrganizationsChoosesOne() {
        LoginActivity login = agreeAndOpenLogin();
        // Alice belongs to two organizations, so login leads to the organization choice rather
        // than to the main screen.
        fill(login, "alice", "alice123", true);
        press(login.findViewById(R.id.tv_login_btn));
        Intent next = waitForStarted(login);
        assertEquals(LoginOrganiseActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the window so the RecyclerView lays out its rows; without it
        // findViewByPosition(1) would find no view.
        LoginOrganiseActivity organise = Robolectric.buildActivity(LoginOrganiseActivity.class, next).setup().visible().get();
        RecyclerView list = organise.findViewById(R.id.rvOrganizeListView);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.getLayoutManager().findViewByPosition(1);
        tap(list, second);
        Intent main = waitForStarted(organise);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The app's domain reflects the second row picked.
        assertEquals("org-beta", RoleManagerUtil.getInstance().getDomain());
        // the server takes the same choice (the admin hub, the business card read it)
        assertEquals("org-beta", server.state.currentDomain(server.state.account("alice")));
    }

    @Test
    public void restartWithStoredLoginGoesToMainScreen() {
        // logIn leaves an account and the agreement stored, so the new splash screen sees a
        // returning user.
        logIn("bob", "bob123");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // no agreement dialog this time (the dashboard's role choice may show over the main screen)
        assertEquals(null, AppJobs.shown(NormalAlertdialog.class));
        Intent next = waitForStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToLogin() {
        MainActivity main = logIn("bob", "bob123");
        // Builds a quit intent for MainActivity; only create() runs on the new instance, and that
        // is enough for it to start LoginActivity, finish and clear the account to "".
        MainActivity.startWithQuit(main, false);
        Intent quit = shadowOf(main).getNextStartedActivity();
        MainActivity quitting = Robolectric.buildActivity(MainActivity.class, quit).create().get();
        Intent next = shadowOf(quitting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(quitting.isFinishing());
        assertEquals("", UserPrefs.getAccount());
    }

    @Test
    public void unreachableOrganizationListStillEntersMainScreen() {
        LoginActivity login = agreeAndOpenLogin();
        // The flag is set before login, so the assertion at the end shows the app reset it when
        // the organization list could not be fetched.
        UserPrefs.saveBoolean("has_organization", true);
        fill(login, "bob", "bob123", true);
        press(login.findViewById(R.id.tv_login_btn));
        // the sign-in is on its way; the app's REST calls after it find no server
        UserPrefs.setServerIp("127.0.0.1:1");
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserPrefs.getAppBoolean("has_organization"));
    }

    @Test
    public void serverSetByHandFromTheLogoThenLogin() {
        LoginActivity login = agreeAndOpenLogin();
        // With an unreachable address stored first, the later login can only succeed through the
        // address set in the dialog.
        UserPrefs.setServerIp("127.0.0.1:1");
        // Five presses on the logo open the server choice dialog.
        for (int i = 0; i < 5; i++) {
            press(login.findViewById(R.id.iv_app_logo));
        }
        MaterialDialog choice = AppJobs.shown(MaterialDialog.class);
        RecyclerView items = choice.getRecyclerView();
        idle();
        assertEquals(5, items.getAdapter().getItemCount());
        // the last choice lies below the dialog's edge: scrolled to, as a user does
        items.scrollToPosition(4);
        idle();
        press(items.findViewHolderForAdapterPosition(4).itemView);
        waitUntil(() -> AppJobs.shown(AlertDialog.class) != null);
        AlertDialog setting = AppJobs.shown(AlertDialog.class);
        ((EditText) setting.findViewById(R.id.server_ip)).setText(server.serverIpToken());
        press(setting.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://" + server.serverIpToken(), UserPrefs.getServerIp());

        fill(login, "bob", "bob123", true);
        press(login.findViewById(R.id.tv_login_btn));
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    // ---- helpers

    private LoginActivity agreeAndOpenLogin() {
        // Relies on the agreement not yet being stored, which holds at each test's start because
        // Robolectric gives each test a fresh application; the dialog is then asserted present,
        // accepted, and the intent it leads to must name LoginActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = AppJobs.shown(NormalAlertdialog.class);
        assertNotNull(dialog);
        press(dialog.findViewById(R.id.agreeUse));
        Intent next = waitForStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Fails through its assertion if the login goes anywhere but MainActivity, such as the
     * organization choice; the final idle() lets the main screen's queued work run before it is
     * returned.
     */
    private MainActivity logIn(String account, String password) {
        LoginActivity login = agreeAndOpenLogin();
        fill(login, account, password, true);
        press(login.findViewById(R.id.tv_login_btn));
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /**
     * Only sets field contents and the checkbox; it presses nothing, and the login button's
     * enabled state follows what is typed, as the empty-password test shows.
     */
    private static void fill(LoginActivity login, String account, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(agree);
    }
}
