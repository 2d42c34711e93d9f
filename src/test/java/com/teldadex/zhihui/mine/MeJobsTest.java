/*
 * Drives the Me tab's flows end to end under Robolectric: each test gets a fresh
 * ReplacementServer, logs in through the AppJobs helpers, presses views and waits until a screen,
 * a toast, a view's text or the server's State shows the expected result. Two stub content
 * providers stand in for the launcher's badge and for WeChat, and they record what the app sends
 * them in static fields that the tests poll. The helpers reach the server either directly, by
 * changing State under its lock, or over HTTP with a token issued for an account. Static state
 * such as those fields, the latest toast and started intents carries across tests, so startServer
 * and installWeChat reset the fields, and stopServer drains pending callbacks.
 */
package com.teldadex.zhihui.mine;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.openNext;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.shown;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.contact.activity.UserProfileEditItemActivity;
import com.teldadex.zhihui.contact.activity.UserProfileSettingActivity;
import com.teldadex.zhihui.login.ForgetPasswordActivity;
import com.teldadex.zhihui.login.RegisterActivity;
import com.teldadex.zhihui.main.activity.AboutActivity;
import com.teldadex.zhihui.main.activity.BusinessCardActivity;
import com.teldadex.zhihui.main.activity.EditPersonalCardActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.main.activity.ChangePasswordActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.MultiportActivity;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.activity.PasswordChangeActivity;
import com.teldadex.zhihui.main.activity.PersonalCenterActivity;
import com.teldadex.zhihui.main.activity.ReallyCertificationActivity;
import com.teldadex.zhihui.main.activity.SettingsActivity;
import com.ixtero.android.sdk.RawLink;
import com.ixtero.laiya.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The Me tab's jobs from its screens against the replacement server: the tab, settings, password,
 * devices, personal centre, profile, business card, real-name certification, registration, badge,
 * picture preview, face check, sharing and analytics.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MeJobsTest {

    /**
     * Created fresh in startServer and stopped in stopServer; tests change its state and me
     * settings and push messages through its link.
     */
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // a Huawei device, whose launcher shows the app's badge count (BadgeManager picks it once)
        org.robolectric.shadows.ShadowBuild.setManufacturer("Huawei");
        // -1 marks that no badge has been set in this test yet, so a wait for a count cannot pass
        // on a value left over from an earlier test.
        LauncherBadges.count = -1;
        // Registered under the launcher's settings authority, so the app's badge calls reach
        // LauncherBadges.call and not a real launcher.
        Robolectric.setupContentProvider(LauncherBadges.class, "com.huawei.android.launcher.settings");
        server = AppJobs.startServer();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // the answers still on their way fail now: their callbacks run here, not in the next test
        for (int i = 0; i < 20; i++) {
            idle();
            // The sleep gives network threads time to post their results to the main looper before
            // the next idle runs them; twenty rounds of 50 ms bound the drain at about one second
            // plus idle time.
            Thread.sleep(50);
        }
    }

    /** Logs in and opens the Me tab (the fifth tab). */
    private static MainActivity meTab(String account, String password) {
        MainActivity main = logIn(account, password);
        // Child 4 of the tab bar is the fifth tab; waiting for rlMySettings makes sure the tab's
        // views exist before a test presses its rows.
        press(((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(4));
        waitUntil(() -> main.findViewById(R.id.rlMySettings) != null);
        return main;
    }

    private static String toast() {
        // Only the most recent toast is read, so each check must come after the action that raises
        // its toast and before any other toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void meTabShowsMeAndOpensItsRows() {
        MainActivity main = meTab("bob", "bob123");
        TextView name = main.findViewById(R.id.tvNickName);
        // The nickname arrives from the server after the tab opens, so the test waits for it
        // before the stricter seen check.
        waitUntil(() -> "Bob".equals(name.getText().toString()));
        assertEquals("Bob", seen(name));
        press(main.findViewById(R.id.rlMineWallet));
        Intent wallet = waitForStarted(main);
        assertEquals(CommonWebActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet row opens the shared web screen with a payment url that carries the login
        // token as a query parameter.
        assertTrue(wallet.getStringExtra("url").contains("/h5_payment?token="));
        press(main.findViewById(R.id.rlMyCollection));
        Intent favorite = waitForStarted(main);
        assertEquals(P2PMessageActivity.class.getName(), favorite.getComponent().getClassName());
        // The collection row opens a one-to-one chat whose account is the user's name with the
        // suffix _favorite.
        assertEquals("bob_favorite", favorite.getStringExtra("account"));
    }

    @Test
    public void settingsClearHistoryAboutAndUpdateCheck() throws Exception {
        // Set before login so that the version check, which runs when settings opens, already sees
        // a newer version on offer.
        server.me.latestVersion = "99.1.0";
        MainActivity main = meTab("bob", "bob123");
        State.Msg m = new State.Msg();
        m.uuid = java.util.UUID.randomUUID().toString();
        m.to = "bob";
        m.content = "hello";
        // A stored message from alice pushed over the link gives bob one unread message, which the
        // app reports to the launcher provider as badge count 1.
        server.link().deliver(server.state.storeMessage("alice", m), null);
        waitUntil(() -> LauncherBadges.count == 1);
        press(main.findViewById(R.id.rlMySettings));
        SettingsActivity settings = openNext(main, SettingsActivity.class);
        // opening checks the server's newest version and shows the tip
        waitUntil(() -> settings.findViewById(R.id.newVersonTip).getVisibility() == View.VISIBLE);
        press(settings.findViewById(R.id.versionUpdateLayout));
        waitUntil(() -> "发现新版本 99.1.0".equals(toast()));

        press(settings.findViewById(R.id.clearMsgHistoryLayout));
        press(shown(ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // Asserted right after the confirm press with no wait, while the server side of the clear
        // is awaited separately on the next lines.
        assertEquals(settings.getString(R.string.clear_msg_history_success), toast());
        // the conversation goes from the server's recent list too
        waitUntil(() -> server.state.recentContacts("bob").size() == 0);

        press(settings.findViewById(R.id.aboutLayout));
        // The about screen is built from the intent the settings screen started, since Robolectric
        // does not launch it on its own.
        AboutActivity about = open(AboutActivity.class, waitForStarted(settings));
        // The about text is read as the first child of the content view, and only its ending (the
        // version label) is checked.
        TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(seen(text).endsWith("版本 1.0.6"));
        // an older version on offer is no update
        server.me.latestVersion = "1.0.5";
        // The settings screen is still open underneath, so pressing the same row repeats the check
        // against the lowered version.
        press(settings.findViewById(R.id.versionUpdateLayout));
        waitUntil(() -> "已是最新版本".equals(toast()));
    }

    @Test
    public void settingsAccountEntriesOpenTheirScreens() {
        // Set before login because the client configuration is fetched only after login;
        // configLoaded then advances the clock so that fetch happens.
        setConfig("bob", "bind_mobile_url", "https://eco.imsvc.example/#/bindMobile");
        MainActivity main = meTab("bob", "bob123");
        configLoaded();
        press(main.findViewById(R.id.rlMySettings));
        SettingsActivity settings = openNext(main, SettingsActivity.class);
        assertEquals("13800000002", seen(settings.findViewById(R.id.tvSettingPhone)));

        press(settings.findViewById(R.id.rlAccountAndSafe));
        com.teldadex.zhihui.main.activity.AccountSafeActivity safe = openNext(settings, com.teldadex.zhihui.main.activity.AccountSafeActivity.class);
        // The first TextView in the account-safety screen's view tree is the entry that opens the
        // password change screen.
        press(find(safe.getWindow().getDecorView(), TextView.class));
        open(PasswordChangeActivity.class, waitForStarted(safe));

        press(settings.findViewById(R.id.bindingPhoneNumber));
        com.teldadex.zhihui.main.activity.BindPhoneNumActivity bind = openNext(settings, com.teldadex.zhihui.main.activity.BindPhoneNumActivity.class);
        android.webkit.WebView page = find(bind.getWindow().getDecorView(), android.webkit.WebView.class);
        // The bind page's url is expected to be the configured value with the current access token
        // appended as a token parameter.
        assertEquals("https://eco.imsvc.example/#/bindMobile?token=" + com.ixtero.android.SDKSharedPreferences.getInstance().getAccessToken(),
                shadowOf(page).getLastLoadedUrl());

        press(settings.findViewById(R.id.rlLoginSetting));
        com.teldadex.zhihui.main.activity.LoginSettingActivity login = openNext(settings, com.teldadex.zhihui.main.activity.LoginSettingActivity.class);
        androidx.appcompat.widget.SwitchCompat notify = login.findViewById(R.id.scSwitch);
        boolean before = com.teldadex.sdk.uikit.UserPrefs.isSupported();
        // The switch shows the inverse of UserPrefs.isSupported; pressing it is expected to flip
        // the stored preference, so afterwards isSupported equals the old switch state.
        assertEquals(!before, notify.isChecked());
        press(notify);
        assertEquals(!before, com.teldadex.sdk.uikit.UserPrefs.isSupported());

        // the server address (nothing in the app opens this screen)
        com.teldadex.zhihui.main.activity.ShowServiceAddressActivity address = Robolectric.buildActivity(
                com.teldadex.zhihui.main.activity.ShowServiceAddressActivity.class).setup().get();
        assertEquals(server.baseUrl(), ((TextView) address.findViewById(R.id.tvServerIp)).getText().toString());
    }

    @Test
    public void changedPasswordLogsInAfterLogout() {
        MainActivity main = meTab("bob", "bob123");
        press(main.findViewById(R.id.rlMySettings));
        SettingsActivity settings = openNext(main, SettingsActivity.class);
        press(settings.findViewById(R.id.changePwdLayout));
        PasswordChangeActivity change = openNext(settings, PasswordChangeActivity.class);
        ((EditText) change.findViewById(R.id.etOldPassword)).setText("bob123");
        ((EditText) change.findViewById(R.id.etNewPassword)).setText("newSecret9");
        press(change.findViewById(R.id.btnConfirm));
        // The dialog appears only after the server answers, so by then the stored password on the
        // server has changed.
        waitUntil(() -> shown(ConfirmDialog.class) != null);
        assertEquals("newSecret9", server.state.account("bob").password);
        // the device does not keep the new password as typed
        assertNotEquals("newSecret9", com.blankj.utilcode.util.SPUtils.getInstance().getString("password"));
        press(shown(ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // Confirming the success dialog finishes the change screen, leaving settings in front for
        // the logout below.
        assertTrue(change.isFinishing());

        // log out from the settings, then the new password logs in
        press(settings.findViewById(R.id.logoutButton));
        press(shown(ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        // Logging out goes back to the main screen first, and that screen then starts the login
        // screen.
        MainActivity quit = openNext(settings, MainActivity.class);
        LoginActivity login = openNext(quit, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_account)).setText("bob");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("newSecret9");
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        press(login.findViewById(R.id.tv_login_btn));
        openNext(login, MainActivity.class);
    }

    @Test
    public void wrongOldPasswordAndMismatchedRepeatAreRefused() {
        MainActivity main = meTab("bob", "bob123");
        press(main.findViewById(R.id.rlMySettings));
        SettingsActivity settings = openNext(main, SettingsActivity.class);
        press(settings.findViewById(R.id.changePwdLayout));
        PasswordChangeActivity change = openNext(settings, PasswordChangeActivity.class);
        ((EditText) change.findViewById(R.id.etOldPassword)).setText("wrong-one");
        ((EditText) change.findViewById(R.id.etNewPassword)).setText("newSecret9");
        press(change.findViewById(R.id.btnConfirm));
        TextView tip = change.findViewById(R.id.tvErrorTip);
        // The server rejects the wrong old password and the screen shows the reason in its tip
        // view; the server's password stays as it was.
        waitUntil(() -> "当前密码错误".equals(tip.getText().toString()));
        assertEquals("当前密码错误", seen(tip));
        assertEquals("bob123", server.state.account("bob").password);

        ChangePasswordActivity other = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.orgin_et)).setText("bob123");
        ((EditText) other.findViewById(R.id.new_pwd_et)).setText("Abcdef12");
        ((EditText) other.findViewById(R.id.confirm_new_pwd_et)).setText("Abcdef13");
        press(other.findViewById(R.id.commit));
        // The mismatch is caught on the device: the toast is asserted with no wait and the
        // server's password is unchanged.
        assertEquals("新密码和确认密码不一致", toast());
        assertEquals("bob123", server.state.account("bob").password);
    }

    @Test
    public void kickAnotherDeviceFromTheConversationListBar() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        // A second raw client for bob joins over the link port; the last constructor argument is
        // passed as given, and its presence makes the multi-device bar on the conversation list
        // appear.
        try (RawLink pc = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 4)) {
            View bar = main.findViewById(R.id.multiport_notify_bar);
            waitUntil(() -> bar.getVisibility() == View.VISIBLE);
            press(bar);
            MultiportActivity devices = openNext(main, MultiportActivity.class);
            press(devices.findViewById(R.id.client_logout));
            // Logging the other client out makes the server push a kickout to it, whose reason
            // field is expected to be 2.
            assertEquals(2, pc.readPush("kickout").getInt("reason"));
            waitUntil(devices::isFinishing);
        }
    }

    @Test
    public void kickedClientsLoginScreenSaysSo() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        try (RawLink pc = new RawLink(server.serverIpToken(), server.linkPort(), "bob", "bob123", 4)) {
            // The raw client asks the server to kick the other sessions with an empty device list,
            // and the app is expected to lose its login in response.
            pc.request("kickOther", new JSONObject().put("deviceIds", new JSONArray()));
            LoginActivity login = openNext(main, LoginActivity.class);
            ConfirmDialog notice = shown(ConfirmDialog.class);
            TextView message = notice.findViewById(R.id.easy_dialog_message_text_view);
            // The dialog's message is the kickout_content string formatted with the label of the
            // client that did the kicking.
            assertEquals(String.format(login.getString(R.string.kickout_content), "电脑端"), seen(message));
        }
    }

    @Test
    public void personalCentreShowsOrganizationsDynamicsAndRealName() {
        // Uses the overload that also picks the organization, index 0, at login.
        MainActivity main = meTab("alice", "alice123", 0);
        press(main.findViewById(R.id.llMyName));
        PersonalCenterActivity centre = openNext(main, PersonalCenterActivity.class);
        TextView organizations = centre.findViewById(R.id.tvOrganizeSize);
        // Counts arrive from the server after the screen opens, so each one is awaited before it
        // is checked.
        waitUntil(() -> "2".equals(organizations.getText().toString()));
        assertEquals("2", seen(organizations));
        TextView realName = centre.findViewById(R.id.tvRealed);
        waitUntil(() -> realName.getText().length() > 0);
        // The label is one of two fixed texts, chosen by the server's realName flag for alice.
        assertEquals(server.state.account("alice").realName ? "已实名" : "未实名", seen(realName));
        TextView dynamics = centre.findViewById(R.id.tvDynamicSize);
        waitUntil(() -> dynamics.getText().toString().matches("\\d+"));
        assertTrue(seen(dynamics).matches("\\d+"));
    }

    @Test
    public void realNameCertificationLetsTheUserOn() {
        // Cleared before login so the app sees an uncertified account and offers certification.
        server.state.account("carol").realName = false;
        MainActivity main = meTab("carol", "carol123");
        press(main.findViewById(R.id.realNameLogo));
        NameCertificationActivity certify = openNext(main, NameCertificationActivity.class);
        ((EditText) certify.findViewById(R.id.tvCerName)).setText("Carol Chen");
        ((EditText) certify.findViewById(R.id.etCerNumber)).setText("11010519491231002X");
        press(certify.findViewById(R.id.btnNameCertification));
        // The screen finishes once the server accepts the name and number, and the server flag is
        // then set.
        waitUntil(certify::isFinishing);
        assertTrue(server.state.account("carol").realName);
        // A fresh record screen reads the certification back from the server, so its name shows
        // only after loading.
        ReallyCertificationActivity record = Robolectric.buildActivity(ReallyCertificationActivity.class).setup().get();
        TextView name = record.findViewById(R.id.tvReallyName);
        waitUntil(() -> "Carol Chen".equals(name.getText().toString()));
        assertEquals("Carol Chen", seen(name));
    }

    @Test
    public void addingAFriendAsksForCertificationThenGoesThrough() {
        server.state.account("bob").realName = false;
        logIn("bob", "bob123");
        // The search starts only once the user cache holds alice's name, so her entry is available
        // to the search below.
        waitUntil(() -> com.teldadex.sdk.uikit.cache.UcUserInfoCache.getInstance().getUserName("alice") != null);
        com.teldadex.zhihui.contact.activity.SearchUsersActivity search = Robolectric.buildActivity(
                com.teldadex.zhihui.contact.activity.SearchUsersActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.userPhone)).setText("Alice");
        press(search.findViewById(R.id.tvSearch));
        androidx.recyclerview.widget.RecyclerView list = search.findViewById(R.id.rvSearchUsers);
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.addButton) != null);
        press(list.getChildAt(0).findViewById(R.id.addButton));
        waitUntil(() -> shown(com.teldadex.zhihui.dialog.NormalIconDialog.class) != null);
        press(shown(com.teldadex.zhihui.dialog.NormalIconDialog.class).findViewById(R.id.tv_confirm));
        // Confirming the dialog starts certification for a result; the test builds that screen
        // itself from the intent that was started.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        NameCertificationActivity certify = open(NameCertificationActivity.class, asked.intent);
        ((EditText) certify.findViewById(R.id.tvCerName)).setText("Bob Brown");
        ((EditText) certify.findViewById(R.id.etCerNumber)).setText("110105194912310021");
        press(certify.findViewById(R.id.btnNameCertification));
        waitUntil(certify::isFinishing);
        // The certification screen's result is handed back to the search screen, as Android would
        // on return, so the second add press goes through.
        shadowOf(search).receiveResult(asked.intent, shadowOf(certify).getResultCode(), shadowOf(certify).getResultIntent());
        press(list.getChildAt(0).findViewById(R.id.addButton));
        waitUntil(() -> "加好友申请已发送".equals(toast()));
    }

    @Test
    public void editMyNameAndAvatarOthersSeeTheName() throws Exception {
        // Both avatar urls point at the replacement server's file service, so upload and display
        // use it; they are set before login and loaded by configLoaded.
        setConfig("carol", "avatar_upload_url", server.baseUrl() + "/fileservice/avatar");
        setConfig("carol", "avatar_download_url", server.baseUrl() + "/fileservice/avatar");
        MainActivity main = meTab("carol", "carol123");
        configLoaded();
        press(main.findViewById(R.id.llMyName));
        PersonalCenterActivity centre = openNext(main, PersonalCenterActivity.class);
        press(centre.findViewById(R.id.rlPersonalInfo));
        UserProfileSettingActivity profile = openNext(centre, UserProfileSettingActivity.class);
        // the name is editable once the server has said the account is not certified: tapped until it opens
        Intent[] edit = new Intent[1];
        // Each round presses the name row and takes the next started intent; the one-element array
        // carries it out of the lambda for use below.
        waitUntil(() -> {
            press(profile.findViewById(R.id.nick_layout));
            return (edit[0] = shadowOf(profile).getNextStartedActivity()) != null;
        });
        // and shows its edit arrow
        assertEquals(View.VISIBLE, profile.findViewById(R.id.nick_layout).findViewById(R.id.iv_user_edit_arrow).getVisibility());
        UserProfileEditItemActivity item = open(UserProfileEditItemActivity.class, edit[0]);
        EditText input = find(item.getWindow().getDecorView(), EditText.class);
        input.setText("Carol Chen");
        press(find(item.getWindow().getDecorView(), Button.class));
        waitUntil(item::isFinishing);
        // The new name is checked on the server, then through another account's view of carol.
        assertEquals("Carol Chen", server.state.account("carol").name);
        // another account's view of carol
        assertTrue(get("bob", "/ucwebservice/openapi/internal/user/get?username=carol").contains("\"name\":\"Carol Chen\""));

        // a new avatar from the picker: uploaded, then the profile points at it
        java.io.File picture = java.io.File.createTempFile("avatar", ".png");
        // Any picture bytes do for the upload; here they are the body the business-card QR
        // endpoint returns for carol.
        java.nio.file.Files.write(picture.toPath(), bytes("carol", "/ucwebservice/openapi/internal/user/businessCard/qrcode"));
        press(profile.findViewById(R.id.head_layout));
        Intent pick = waitForStarted(profile);
        // Stands in for the picker's answer: RESULT_OK with the file path extra, which leads the
        // app to upload the file.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
        waitUntil(() -> server.state.account("carol").avatar != null);
        // After the upload the profile's avatar is expected to end with the action and id query
        // parameters for carol.
        assertTrue(server.state.account("carol").avatar.endsWith("?action=avatar&id=carol"));
    }

    @Test
    public void businessCardShowsQrAndSavesEdits() {
        MainActivity main = meTab("bob", "bob123");
        press(main.findViewById(R.id.businessCardShare));
        BusinessCardActivity card = openNext(main, BusinessCardActivity.class);
        TextView group = card.findViewById(R.id.frontGroupName);
        // Card data loads from the server, so the group name and then the QR drawable are awaited
        // before editing.
        waitUntil(() -> group.getText().toString().startsWith("Alpha"));
        assertTrue(seen(group).startsWith("Alpha"));
        android.widget.ImageView qr = card.findViewById(R.id.frontQrCode);
        waitUntil(() -> qr.getDrawable() != null);

        press(card.findViewById(R.id.fl_right_menu));
        Intent editIntent = waitForStarted(card);
        EditPersonalCardActivity edit = open(EditPersonalCardActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.etCardJobName)).setText("Chief Builder");
        ((EditText) edit.findViewById(R.id.etCardEmail)).setText("not-an-email");
        press(edit.findViewById(R.id.tvSaveCard));
        // A malformed email is refused on the device with a toast and no save, so the screen stays
        // open for the second try.
        assertEquals("邮箱格式不对", toast());
        ((EditText) edit.findViewById(R.id.etCardEmail)).setText("bob@alpha.example");
        press(edit.findViewById(R.id.tvSaveCard));
        waitUntil(edit::isFinishing);
        // Hands the edit screen's OK result back to the card screen, which then reloads and shows
        // the saved fields.
        shadowOf(card).receiveResult(editIntent, Activity.RESULT_OK, null);
        TextView duty = card.findViewById(R.id.frontDuty);
        waitUntil(() -> "Chief Builder".equals(duty.getText().toString()));
        assertEquals("Chief Builder", seen(duty));
        assertEquals("bob@alpha.example", seen(card.findViewById(R.id.frontEmail)));
    }

    @Test
    public void registerFromTheLoginScreenThenLogIn() {
        LoginActivity login = loginScreen();
        press(login.findViewById(R.id.tv_register));
        RegisterActivity register = openNext(login, RegisterActivity.class);
        View root = register.getWindow().getDecorView();
        // Fields and buttons are taken in view-tree order: edits 0, 1 and 2 are phone, code and
        // password, buttons 0 and 1 send the code and submit.
        java.util.List<EditText> edits = all(root, EditText.class);
        java.util.List<Button> buttons = all(root, Button.class);
        edits.get(0).setText("13900000009");
        press(buttons.get(0));
        waitUntil(() -> "验证码已发送".equals(toast()));
        // Picks a code that is sure to be wrong: if the server last sent 000000 the test types
        // 111111, otherwise it types 000000.
        edits.get(1).setText("000000".equals(server.state.lastSmsCode("13900000009")) ? "111111" : "000000");
        edits.get(2).setText("dora2026");
        press(buttons.get(1));
        waitUntil(() -> "验证码错误".equals(toast()));
        // The code the server really sent for that phone number, read from its state.
        edits.get(1).setText(server.state.lastSmsCode("13900000009"));
        press(buttons.get(1));
        waitUntil(register::isFinishing);
        assertEquals("注册成功", toast());
        // the new account logs in with its phone and password
        ((EditText) login.findViewById(R.id.edit_login_account)).setText("13900000009");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("dora2026");
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        press(login.findViewById(R.id.tv_login_btn));
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordPageSuccessLogsOut() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        press(change.findViewById(R.id.tvForgetPassword));
        ForgetPasswordActivity forget = openNext(change, ForgetPasswordActivity.class);
        com.tencent.smtt.sdk.WebView page = find(forget.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class);
        // The page opens at the eco url's retrieve-password account route.
        assertEquals(ApiServices.getEcoUrl() + "/#/retrievePassword/account", page.getUrl());
        // the page reports success, then the user goes back
        page.loadUrl(ApiServices.getEcoUrl() + "/#/retrievePassword/lzsuccess");
        // Before pressing back, the test writes the success url into the screen's static
        // currentUrl itself; after back, no account is current and the main screen starts.
        ForgetPasswordActivity.currentUrl = page.getUrl();
        press(forget.findViewById(R.id.backButton));
        assertTrue(forget.isFinishing());
        assertEquals(null, com.ixtero.android.SDKGlobal.currAccount());
        openNext(forget, MainActivity.class);
    }

    @Test
    public void badgeFollowsTheUnreadTotal() throws Exception {
        logIn("bob", "bob123");
        State.Msg m = new State.Msg();
        m.uuid = java.util.UUID.randomUUID().toString();
        // Session type 0 is set here; the same message without it raises the badge in the settings
        // test above.
        m.sessiontype = 0;
        m.to = "bob";
        m.content = "hello";
        server.link().deliver(server.state.storeMessage("alice", m), null);
        // One unread message is expected to reach the launcher provider as badge count 1.
        waitUntil(() -> LauncherBadges.count == 1);
    }

    @Test
    public void pictureWithQrCodeOpensItsPage() throws Exception {
        setConfig("bob", "avatar_download_url", server.baseUrl() + "/fileservice/avatar");
        MainActivity main = logIn("bob", "bob123");
        configLoaded();
        // Uploads bob's business-card QR image as his avatar over HTTP, as another client of the
        // account would.
        upload("bob", bytes("bob", "/ucwebservice/openapi/internal/user/businessCard/qrcode"));
        UserProfileSettingActivity profile = open(UserProfileSettingActivity.class,
                new Intent(main, UserProfileSettingActivity.class).putExtra("account", "bob"));
        // the picture shows once loaded
        waitUntil(() -> ((android.widget.ImageView) profile.findViewById(R.id.user_head)).getDrawable() != null);
        press(profile.findViewById(R.id.user_head));
        com.previewlibrary.GPreviewActivity preview = openNext(profile, com.previewlibrary.GPreviewActivity.class);
        com.previewlibrary.wight.SmoothImageView image = find(preview.getWindow().getDecorView(), com.previewlibrary.wight.SmoothImageView.class);
        // The preview loads the full picture on its own, and a long press before it has a bitmap
        // would have nothing to scan.
        waitUntil(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        image.performLongClick();
        android.widget.ListView menu = find(shown(com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog.class).getWindow().getDecorView(),
                android.widget.ListView.class);
        // The long-press menu has two entries; the second opens the page of the QR code in the
        // picture, here bob's business-card url.
        assertEquals(2, menu.getAdapter().getCount());
        AppJobs.pressItem(menu, 1);
        Intent web = waitForStarted(preview);
        assertEquals("https://eco.imsvc.example/#/businessCard?username=bob", web.getStringExtra("url"));
    }

    @Test
    public void faceCheckIsRefusedWithoutItsLicence() {
        MainActivity main = meTab("bob", "bob123");
        press(main.findViewById(R.id.rlMineWallet));
        CommonWebActivity web = openNext(main, CommonWebActivity.class);
        android.webkit.WebView page = find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        ((com.teldadex.zhihui.webview.WebViewFaceInterface) shadowOf(page).getJavascriptInterface("face")).openFaceLiveness();
        idle();
        assertEquals("人脸识别初始化失败", toast());
        // Besides the failure toast, nothing else is started, so no face screen opens.
        assertEquals(null, shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void loginIsTrackedWithItsUserAndPage() throws Exception {
        LoginActivity login = loginScreen();
        // the actions wait in the cache for the next post (the app posts each at once)
        com.teldadex.tracking.statisticsutil.AppAttr.getInstance().setImmediately(false);
        try {
            // a click the screen tracks (the first action of the process is posted at once)
            press(login.findViewById(R.id.tv_register));
            ((EditText) login.findViewById(R.id.edit_login_account)).setText("bob");
            ((EditText) login.findViewById(R.id.edit_login_password)).setText("bob123");
            ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
            press(login.findViewById(R.id.tv_login_btn));
            // The cache is read as JSON text until it holds a login action; the last action in the
            // parsed batch should be that login.
            waitUntil(() -> trackedActions().contains("\"action\":\"login\""));
            org.json.JSONArray batch = new org.json.JSONArray(trackedActions());
            JSONObject action = batch.getJSONObject(batch.length() - 1);
            assertEquals("login", action.getString("action"));
            assertEquals("LoginActivity", action.getString("page"));
            assertEquals("手动登录成功", action.getString("event_value"));
            assertEquals("bob", action.getString("userid"));
            // The tracking agent's url prefix is expected to be the eco url.
            assertEquals(ApiServices.getEcoUrl(), ((com.teldadex.tracking.statisticsutil.UmsAgent) com.teldadex.tracking.statisticsutil.UmsAgent.getInstance()).getConfig().getUrlPrefix());
        } finally {
            // Restores immediate posting even when an assertion fails, so later tests do not start
            // with queued actions.
            com.teldadex.tracking.statisticsutil.AppAttr.getInstance().setImmediately(true);
        }
    }

    @Test
    public void sharingGoesToWeChatAndItsAnswerIsHandled() throws Exception {
        // Installed before the tab opens, so the SDK sees the package and its provider when
        // sharing starts.
        installWeChat();
        MainActivity main = meTab("bob", "bob123");
        // a page shares itself (a web page)
        press(main.findViewById(R.id.rlMineWallet));
        CommonWebActivity web = openNext(main, CommonWebActivity.class);
        android.webkit.WebView page = find(web.getWindow().getDecorView(), android.webkit.WebView.class);
        ((com.teldadex.zhihui.common.webview.WebViewJsBridge) shadowOf(page).getJavascriptInterface("obj"))
                .shareApp("Wallet", "My wallet", "https://eco.imsvc.example/h5_payment", "");
        android.os.Bundle shared = toWeChat().getExtras();
        // The share reaches WeChat as intent extras; the web-page url and title sit under the
        // SDK's bundle keys.
        assertEquals("https://eco.imsvc.example/h5_payment", shared.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("Wallet", shared.getString("_wxobject_title"));

        // the business card (a picture)
        press(main.findViewById(R.id.businessCardShare));
        BusinessCardActivity card = openNext(main, BusinessCardActivity.class);
        waitUntil(() -> ((TextView) card.findViewById(R.id.frontName)).getText().length() > 0);
        press(card.findViewById(R.id.shareCard));
        // The card is shared as a picture, so only a non-empty image byte array is checked.
        assertTrue(toWeChat().getExtras().getByteArray("_wximageobject_imageData").length > 0);

        // the member centre without a page of its own opens the mini program
        press(main.findViewById(R.id.clMemberLayout));
        // A mini-program launch goes through the provider's query, so the test waits for its
        // recorded arguments.
        waitUntil(() -> WeChatProvider.miniProgram != null);
        assertTrue(WeChatProvider.miniProgram.contains("/pages/member/member"));

        // WeChat answers that the share failed: the entry screen says so and closes
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_SENT_FAILED;
        android.os.Bundle answer = new android.os.Bundle();
        // The response is written into a bundle the way the SDK reads it back from WeChat's reply.
        resp.toBundle(answer);
        String content = "weixin://sendresult";
        // The entry intent carries the reply plus the message fields the SDK checks on arrival:
        // token key, content, SDK level, sending package and checksum.
        Intent entry = new Intent(main, com.teldadex.zhihui.wxapi.WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        // Only create runs: the entry screen handles the reply there, shows the failure toast and
        // finishes itself.
        com.teldadex.zhihui.wxapi.WXEntryActivity entryScreen = Robolectric.buildActivity(com.teldadex.zhihui.wxapi.WXEntryActivity.class, entry).create().get();
        assertEquals("操作失败", toast());
        assertTrue(entryScreen.isFinishing());
    }

    // ---- helpers

    /** The launcher's badge provider of a Huawei device: the last count the app set. */
    public static class LauncherBadges extends android.content.ContentProvider {
        /**
         * Volatile so the polling waits see a write made on whichever thread the provider call
         * runs.
         */
        static volatile int count = -1;

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Only change_badge calls update the count, taken from the badgenumber int extra;
            // other methods are ignored and every call returns null.
            if ("change_badge".equals(method)) count = extras.getInt("badgenumber");
            return null;
        }

        /**
         * The remaining overrides are inert stubs; only call matters for the badge.
         */
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** WeChat on the device, as far as its SDK looks for it: the package, its SDK level, its provider. */
    private static void installWeChat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new android.os.Bundle();
        // The SDK reads this metadata key to decide which WeChat features are present; the value
        // is passed as given.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        // Registers the package with Robolectric's package manager so package lookups by the SDK
        // find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Reset before each registration so a mini-program launch from an earlier test cannot
        // satisfy a wait.
        WeChatProvider.miniProgram = null;
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** The next screen of WeChat the app started, with what it hands over. */
    private static Intent toWeChat() {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            // Drains the application's started-activity queue; intents for other packages are
            // taken off the queue and not kept.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // The first intent whose component is in WeChat's package ends the wait and is
                // returned.
                if (next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** WeChat's provider for the SDK: a mini-program launch is recorded as its arguments. */
    public static class WeChatProvider extends android.content.ContentProvider {
        /**
         * Volatile for the same reason as the badge count: set by the provider, polled by waits.
         */
        static volatile String miniProgram;

        @Override
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] args, String o) {
            if (u.getPath() != null && u.getPath().contains("launchWXMiniprogram")) {
                // The query arguments are stored joined by Arrays.toString, for example [a, b], so
                // tests check them with contains.
                miniProgram = java.util.Arrays.toString(args);
            }
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private static LoginActivity loginScreen() {
        com.teldadex.zhihui.main.activity.SplashActivity splash = Robolectric.buildActivity(com.teldadex.zhihui.main.activity.SplashActivity.class).setup().get();
        // The splash screen first shows the usage agreement dialog; agreeing is what starts the
        // login screen.
        press(shown(com.teldadex.zhihui.dialog.NormalAlertdialog.class).findViewById(R.id.agreeUse));
        return openNext(splash, LoginActivity.class);
    }

    private void setConfig(String account, String key, String value) {
        // Locked on the server state because server threads read the configures map while the test
        // writes it.
        synchronized (server.state) {
            // Nested maps account to app to key: missing levels are created, and an existing key
            // is overwritten.
            server.state.configures.computeIfAbsent(account, k -> new java.util.HashMap<>())
                    .computeIfAbsent("app", k -> new java.util.HashMap<>()).put(key, value);
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        java.util.List<T> found = all(root, type);
        // Returns the first match in depth-first order, parent before children, or null when there
        // is none.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> java.util.List<T> all(View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        // The root itself counts, so a root of the asked type is the first element.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Children are visited in index order, so list positions follow the layout's order of
            // views.
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), type));
        }
        return found;
    }

    /** The batch the tracking code posts next to <eco>/umsagent/action (its cache, as JSON text). */
    private static String trackedActions() {
        try {
            // Reached by reflection because the cache's accessor methods are not public;
            // getInstance is called with a null receiver as a static method.
            Class<?> cache = Class.forName("com.teldadex.tracking.statisticsutil.CacheMgr");
            java.lang.reflect.Method instance = cache.getDeclaredMethod("getInstance");
            java.lang.reflect.Method actions = cache.getDeclaredMethod("getCacheActions");
            instance.setAccessible(true);
            actions.setAccessible(true);
            return actions.invoke(instance.invoke(null)).toString();
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so the test fails rather than
            // reading an empty batch.
            throw new AssertionError(e);
        }
    }

    /** The client configuration the app fetches three seconds after its login. */
    private static void configLoaded() {
        // Advances the main looper clock by three seconds so the delayed fetch after login fires.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The avatar download url in the config cache is the sign that the fetched configuration
        // has arrived.
        waitUntil(() -> com.teldadex.sdk.uikit.cache.AppConfigCache.getInstance().getAvatarDownloadUrl() != null);
    }

    /** An avatar upload as another client of the account sends it. */
    private void upload(String account, byte[] picture) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                + "/fileservice/avatar?action=avatar&auth_token=" + server.state.tokens.issue(account, false)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (java.io.OutputStream out = c.getOutputStream()) {
            // A one-part multipart body: boundary XyZ, a part named photo with file name a.png,
            // then the picture bytes and the closing boundary.
            out.write("--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"a.png\"\r\n\r\n".getBytes());
            out.write(picture);
            out.write("\r\n--XyZ--\r\n".getBytes());
        }
        // The upload must be answered with 200 for the test to go on.
        assertEquals(200, c.getResponseCode());
    }

    private String get(String account, String path) throws Exception {
        // The response body decoded as UTF-8, for checks against JSON text.
        return new String(bytes(account, path), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A GET of the app's REST as that account's client would send it. */
    private byte[] bytes(String account, String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        // The account's token goes in the token header, as the app's REST calls send it.
        c.setRequestProperty("token", server.state.tokens.issue(account, false));
        try (java.io.InputStream in = c.getInputStream()) {
            // Reads the whole body; for an error status getInputStream throws an IOException,
            // which fails the test.
            return in.readAllBytes();
        }
    }

    private static MainActivity meTab(String account, String password, int organization) {
        // Same as the two-argument meTab but passes the organization index to logIn.
        MainActivity main = logIn(account, password, organization);
        press(((LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(4));
        waitUntil(() -> main.findViewById(R.id.rlMySettings) != null);
        return main;
    }
}
