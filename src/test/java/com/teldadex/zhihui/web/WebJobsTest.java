/*
 * Drives the app's web features end to end under Robolectric, with a user logged in against a
 * local server whose state each test seeds and then inspects. The app's web views never run page
 * script here. Each test reaches the JavaScript bridge object a web view was given, or its chrome,
 * web-view and download clients, and calls them directly. It then reads the answers from the last
 * URL the web view loaded, the next activity started, the latest toast or dialog, and the server's
 * stored messages and auth codes. The static helpers at the end find views, build server messages
 * and open the usual screens.
 */
package com.teldadex.zhihui.web;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.dialog.CircularProgressDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.CircularProgressView;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.session.actions.FileAction;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.common.webview.WebViewJsBridge;
import com.teldadex.zhihui.dialog.NormalAlertdialog;
import com.teldadex.zhihui.dialog.SwitchOrganizationDialog;
import com.teldadex.zhihui.dialog.WebMoreActionsDialog;
import com.teldadex.zhihui.file.browser.FileBrowserActivity;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.login.NormalWebActivity;
import com.teldadex.zhihui.main.activity.AboutActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.teldadex.zhihui.main.activity.OutSideLoginActivity;
import com.teldadex.zhihui.main.activity.SchemeActivity;
import com.teldadex.zhihui.main.activity.SplashActivity;
import com.teldadex.zhihui.main.adapter.MainTabPagerAdapter;
import com.teldadex.zhihui.main.fragment.FileWordFragment;
import com.teldadex.zhihui.main.fragment.MyFragment;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.session.activity.DINGMsgBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import localserver.ReplacementServer;
import localserver.State;

/**
 * The web jobs (pages, the JavaScript bridges, downloads, desktop login by QR, message links, the
 * file browser, links that open the app) as a logged-in user reaches them, against the
 * replacement server. Where a page would call the app, the test calls the object the web view was
 * given, as the page's script does.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebJobsTest {

    /**
     * Static so that the static helpers (broadcast, configure) can reach it. The rule's callback
     * replaces it with the server handed over for the running test.
     */
    private static ReplacementServer server;

    /**
     * The callback only stores the server it is given. Which server that is, and when it starts
     * and stops, is up to the rule.
     */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    /**
     * Wallet page from the Me tab: the page URL, a title that changes once the page reports one,
     * both entries of the more-actions menu, and the close button.
     */
    @Test
    public void pageOpenedFromTheMePageShowsItsTitleAndMoreActions() {
        CommonWebActivity web = openWallet(logIn("bob", "bob123"));
        String url = loaded(web);
        // The wallet URL is the eco host plus a fixed path, with the stored access token as its
        // only query parameter.
        assertEquals(ApiServices.getEcoUrl() + "/h5_payment?token=" + SDKSharedPreferences.getInstance().getAccessToken(), url);
        assertEquals("加载中...", text(web, R.id.tvWebTitle));
        // No page runs here, so the test calls the chrome client's onReceivedTitle itself, as a
        // real load would. Only after that does the title view switch from its placeholder to
        // "Wallet".
        shadowOf(system(web)).getWebChromeClient().onReceivedTitle(system(web), "Wallet");
        assertEquals("Wallet", text(web, R.id.tvWebTitle));

        // The menu is opened once per action, and each time the dialog is looked up again with
        // AppJobs.shown rather than reusing the first one.
        press(web.findViewById(R.id.moreActions));
        WebMoreActionsDialog more = AppJobs.shown(WebMoreActionsDialog.class);
        press(more.findViewById(R.id.copyLink));
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the exact loaded URL, token included, into the first item of the primary
        // clip.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        press(web.findViewById(R.id.moreActions));
        press(AppJobs.shown(WebMoreActionsDialog.class).findViewById(R.id.inBrowserOpen));
        // Open in browser must hand the same URL to the system as an ACTION_VIEW intent.
        Intent browser = waitForStarted(web);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        press(web.findViewById(R.id.closePage));
        assertTrue(web.isFinishing());
    }

    /**
     * Every navigation call of the dashboard tab's "obj" bridge, then the host check on
     * startCommonPage, and the organization switcher.
     */
    @Test
    public void bridgeOfTheDashboardOpensTheScreensItNames() {
        // The class names below are matched by suffix, so the common package prefix is left out.
        // toRealName picks its screen by its argument: 0 opens the name certification screen, 1
        // the other one.
        MainActivity main = logIn("alice", "alice123", 0);
        WebViewJsBridge obj = bridge(main);
        // each page call and the screen it opens
        Object[][] calls = {
                {"schedule.activity.ScheduleListActivity", (Runnable) obj::createNewSchedule},
                {"schedule.activity.ScheduleListActivity", (Runnable) obj::openScheduleList},
                {"schedule.activity.ScheduleDetailActivity", (Runnable) () -> obj.showScheduleDetail("task-1")},
                {"ally.activity.EnterprisePartnersActivity", (Runnable) () -> obj.toAllyGroup("Partners", "D1", 0)},
                {"main.activity.BusinessCardActivity", (Runnable) obj::toBusinessCard},
                {"main.activity.ComplaintReportActivity", (Runnable) obj::toComplaintReport},
                {"organization.CreateOrganizationActivity", (Runnable) obj::toCreateOrganization},
                {"main.activity.HomePageActivity", (Runnable) () -> obj.toHomePage(0, "bob")},
                {"contact.activity.AddFriendActivity", (Runnable) obj::toInviteFriends},
                {"organization.OrganizationListActivity", (Runnable) obj::toJoinOrganization},
                {"ally.activity.MineAllyActivity", (Runnable) obj::toMineAllyPage},
                {"main.activity.NameCertificationActivity", (Runnable) () -> obj.toRealName(0)},
                {"main.activity.ReallyCertificationActivity", (Runnable) () -> obj.toRealName(1)},
                {"organization.OrganizationRoleListActivity", (Runnable) () -> obj.openOrganizationalStructure(
                        "{\"rangeType\":2,\"selectType\":1,\"approvers\":[{\"uri\":\"bob\"}]}")},
                {"sdk.uikit.common.media.picker.activity.PickerAlbumActivity", (Runnable) obj::takePhoto}};
        // Each call must start an activity of its own before the next call runs. waitForStarted
        // takes that intent, so a call that starts nothing, or the wrong screen, fails at its own
        // row, and the message names both classes.
        for (Object[] call : calls) {
            ((Runnable) call[1]).run();
            Intent screen = waitForStarted(main);
            assertTrue(call[0] + " opened " + screen.getComponent(), screen.getComponent().getClassName().endsWith((String) call[0]));
        }
        // startCommonPage takes JSON naming a full activity class and a params object. Each param
        // arrives as a string extra, so "from":"page" becomes the extra from = "page".
        obj.startCommonPage("{\"activity\":\"com.teldadex.zhihui.main.activity.AboutActivity\",\"params\":{\"from\":\"page\"}}");
        Intent page = waitForStarted(main);
        assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("page", page.getStringExtra("from"));
        // a page from another host opens nothing by class name
        AppJobs.webView(tabs(main).getItem(2).getView()).loadUrl("https://elsewhere.example/page");
        obj.startCommonPage("{\"activity\":\"com.teldadex.zhihui.main.activity.AboutActivity\",\"params\":{\"from\":\"page\"}}");
        // Main-looper work is run before checking, so a start the bridge posted would be caught as
        // well.
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Unlike the calls above, this one starts no activity; it shows SwitchOrganizationDialog.
        obj.switchOrganization();
        assertNotNull(AppJobs.shown(SwitchOrganizationDialog.class));
    }

    /**
     * Wallet page bridge: the values it returns directly, answers it sends back by loading
     * javascript: URLs, error toasts, and sharing into a chat.
     */
    @Test
    public void bridgeAnswersThePageAndSharesItToAChat() {
        CommonWebActivity web = openWallet(logIn("bob", "bob123"));
        WebViewJsBridge obj = (WebViewJsBridge) shadowOf(system(web)).getJavascriptInterface("obj");
        assertEquals("bob", obj.getUserAccount());
        assertEquals(SDKSharedPreferences.getInstance().getAccessToken(), obj.getUserToken());
        assertEquals(String.valueOf(AppUtils.getAppVersionCode()), obj.getVersion());
        // The answer comes as a loaded javascript: URL that calls the page's nativeDeviceInfo with
        // one non-empty single-quoted argument. Idling first lets that load run.
        obj.nativeDeviceInfo();
        idle();
        assertTrue(loaded(web), loaded(web).matches("javascript: nativeDeviceInfo\\('.+'\\)"));

        // Each of these three calls fails because something it needs is missing in this
        // environment. Each is checked as the latest toast right after its own call, so the order
        // of the asserts matters.
        obj.openFaceLiveness();
        assertEquals("人脸识别初始化失败", ShadowToast.getTextOfLatestToast());
        obj.shareApp("Prices", "This week", "https://eco.imsvc.example/p/1", "");
        assertEquals("您还未安装微信App", ShadowToast.getTextOfLatestToast());
        obj.openMiniProgram("gh_1", "pages/index");
        assertEquals("微信客户端尚未安装", ShadowToast.getTextOfLatestToast());

        // The bridge needs the location permissions, an enabled GPS provider and a position. The
        // answer arrives later, hence the wait, and must carry both simulated coordinates.
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        shadowOf(locations).simulateLocation(here);
        obj.location();
        waitUntil(() -> loaded(web).startsWith("javascript: locationNotify("));
        assertTrue(loaded(web), loaded(web).contains("31.25") && loaded(web).contains("121.5"));

        // The answer is ucNativeCbGetAuthCode(<JSON string literal>), so the text between the
        // first '(' and the final ')' is parsed twice.
        // ucNativeCbGetAuthCode("{\"result\":\"C1\"}") first yields the string {"result":"C1"},
        // and then the code C1. The server must have recorded that code for bob.
        obj.getAuthCode();
        waitUntil(() -> loaded(web).startsWith("javascript: ucNativeCbGetAuthCode("));
        String answer = loaded(web);
        String code = new com.google.gson.JsonParser().parse(new com.google.gson.JsonParser().parse(
                answer.substring(answer.indexOf('(') + 1, answer.length() - 1)).getAsString()).getAsJsonObject().get("result").getAsString();
        assertEquals("bob", server.state.authCodes.get(code));

        // type session starts ObjectSelectActivity for a result. The test returns the chosen
        // account in the RESULT_DATA list, and the bridge passes it to the page's
        // SelectSessionResult as 'carol' with an empty second argument.
        obj.shareToApp("{\"type\":\"session\"}");
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ObjectSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("carol"))));
        assertEquals("javascript: SelectSessionResult('carol','')", loaded(web));
        // the page sends its article to the chosen session
        obj.toSessionRoom("{\"sessionId\":\"carol\",\"sessionType\":0,\"messageTitle\":\"Prices\","
                + "\"messageContent\":\"This week's prices\",\"messageUrl\":\"https://eco.imsvc.example/p/1\"}");
        // Only after carol's history holds two entries is the first one read. That entry must be
        // the article, message type 12, with its title and host in the attachment. The chat screen
        // is then opened.
        waitUntil(() -> server.state.history("carol", 0, "bob", 0, 0, 10, true).size() == 2);
        State.Msg shared = server.state.history("carol", 0, "bob", 0, 0, 10, true).get(0);
        assertEquals(12, shared.msgtype);
        assertTrue(shared.attachmentJson, shared.attachmentJson.contains("Prices") && shared.attachmentJson.contains("eco.imsvc.example"));
        assertEquals(P2PMessageActivity.class.getName(), waitForStarted(web).getComponent().getClassName());
        // closeWebPage finishes the activity that holds the web view.
        obj.closeWebPage();
        assertTrue(web.isFinishing());
    }

    /**
     * The four web tabs the server's tab list names: each loads its own URL with the token and
     * registers its bridge, and the cloud documents tab downloads through its bridge.
     */
    @Test
    public void webTabsLoadTheirPagesWithTheBridge() {
        // Four visible tabs in sort order 0 to 3. The fileword tab's address comes from bob's app
        // configuration, not from the eco host.
        server.state.tabs = new com.google.gson.JsonParser().parse("[{\"code\":\"work\",\"sort\":0,\"visible\":true},"
                + "{\"code\":\"ecology\",\"sort\":1,\"visible\":true},{\"code\":\"chamber\",\"sort\":2,\"visible\":true},"
                + "{\"code\":\"fileword\",\"sort\":3,\"visible\":true}]").getAsJsonArray();
        configure("bob", "fileword_url", "https://docs.example/cloud");
        AppConfigCache.getInstance().clear(); // as in a new process (an earlier test's configuration stays in this one)
        MainActivity main = logIn("bob", "bob123");
        // The tab list and the configuration reach the app from the server after login. Both must
        // be in place before the pages are checked, or the fourth tab would have no URL to load.
        waitUntil(() -> tabs(main).getCount() == 4 && tabs(main).getItem(3) instanceof FileWordFragment
                && !AppConfigCache.getInstance().getUrl().isEmpty());
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        String eco = ApiServices.getEcoUrl();
        // Expected URL per tab index. The first three are pages on the eco host with the token;
        // the fourth is the configured address with ?token= appended.
        String[] pages = {eco + "/chamber/#/chamber/chamberHome?outLink=1&token=" + token, eco + "/#/ecology?token=" + token,
                eco + "/chamber/#/home?outLink=1&token=" + token, "https://docs.example/cloud?token=" + token};
        // Pressing tab i of the bar creates that fragment's view. Its web view and its first load
        // may come later, so the loop waits for them.
        for (int i = 0; i < 4; i++) {
            press(((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(i));
            Fragment tab = tabs(main).getItem(i);
            waitUntil(() -> tab.getView() != null && AppJobs.webView(tab.getView()) != null
                    && shadowOf(AppJobs.webView(tab.getView())).getLastLoadedUrl() != null);
            assertEquals(pages[i], shadowOf(AppJobs.webView(tab.getView())).getLastLoadedUrl());
            // The cloud documents tab registers its bridge as "fileword"; the other three as
            // "obj".
            assertNotNull(shadowOf(AppJobs.webView(tab.getView())).getJavascriptInterface(i == 3 ? "fileword" : "obj"));
        }
        // the cloud documents page downloads a file through its bridge
        State.StoredFile stored = server.state.storeFile("alice", "plan.docx", null, "the plan".getBytes());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((FileWordFragment.FileWordJsBridge) shadowOf(AppJobs.webView(tabs(main).getItem(3).getView())).getJavascriptInterface("fileword"))
                .downLoad("{\"type\":2,\"url\":\"" + server.baseUrl() + "/fileservice/download/" + stored.id + "\",\"fileName\":\"plan.docx\"}");
        File saved = new File(StoragePaths.downloadPath, stored.id);
        waitUntil(() -> saved.length() == "the plan".length());
    }

    /**
     * A first start shows the agreement dialog. Its privacy link opens NormalWebActivity on the
     * eco host's privacy.html, with the privacy policy string as the title.
     */
    @Test
    public void agreementPageOpensFromTheFirstStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        press(AppJobs.shown(NormalAlertdialog.class).findViewById(R.id.tv_privacy_agreement));
        NormalWebActivity page = open(NormalWebActivity.class, waitForStarted(splash));
        assertEquals(ApiServices.getEcoUrl() + "/privacy.html", loaded(page));
        assertEquals(page.getString(R.string.setting_privacy_policy), text(page, R.id.tvTitle));
    }

    @Test
    public void fileDownloadedFromAPageWithItsProgress() throws Exception {
        // 300000 random bytes from a fixed seed: the content is the same on every run and big
        // enough to compare byte for byte.
        byte[] bytes = new byte[300000];
        new java.util.Random(7).nextBytes(bytes);
        State.StoredFile stored = server.state.storeFile("alice", "report.pdf", null, bytes);
        String url = server.baseUrl() + "/fileservice/download/" + stored.id;
        CommonWebActivity web = openWallet(logIn("bob", "bob123"));
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewJsBridge obj = (WebViewJsBridge) shadowOf(system(web)).getJavascriptInterface("obj");
        // Type 1 downloads show a progress dialog and then open the saved file, which the rest of
        // the test checks in that order.
        obj.downLoad("{\"type\":1,\"url\":\"" + url + "\",\"fileName\":\"report.pdf\"}");
        idle();
        // the progress shown (perhaps gone again already: the server is near)
        CircularProgressDialog progress = (CircularProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CircularProgressDialog).findFirst().get();
        File saved = new File(StoragePaths.downloadPath, stored.id);
        // Once the dialog is gone the progress must read 100 and the saved file must equal the
        // bytes served. The file is named by the stored id.
        waitUntil(() -> !progress.isShowing());
        assertEquals(100, ((CircularProgressView) progress.findViewById(ResourceIds.progress_bar)).getProgress());
        assertTrue(Arrays.equals(bytes, java.nio.file.Files.readAllBytes(saved.toPath())));
        // The viewer gets a FileProvider content URI for the saved file, under the authority
        // package name + ".fileprovider".
        Intent viewer = waitForStarted(web);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(androidx.core.content.FileProvider.getUriForFile(web, web.getPackageName() + ".fileprovider", saved),
                viewer.getData());

        // a link the page leaves to the web view's download goes to the browser
        shadowOf(system(web)).getDownloadListener().onDownloadStart(url, "ua", "attachment", "application/pdf", bytes.length);
        Intent browser = waitForStarted(web);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    /**
     * A link on a first start, where the app was never set up, must end on the login screen.
     */
    @Test
    public void linkOnAFirstStartOpensTheLoginScreen() {
        // a new process on a first start (the agreement never accepted, no login stored): the
        // Application starts as the system starts it, before the link's screen
        com.ixtero.android.SDKGlobal.setContext(null);
        RuntimeEnvironment.getApplication().onCreate();
        // type=4 with value=x1. The next test shows where this lands once logged in.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lingzhu://open?type=4&value=x1"));
        assertEquals(LoginActivity.class.getName(), waitForStarted(openLink(link)).getComponent().getClassName());
    }

    /**
     * The manifest routes the app's link scheme to SchemeActivity. Logged in, the link opens
     * MainActivity carrying the value extra, on the tab whose index the type gives (4). Logged
     * out, it opens login.
     */
    @Test
    public void linkOpensTheAppOnTheTabItNames() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lingzhu://open?type=4&value=x1"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), handler.activityInfo.name);
        MainActivity main = logIn("bob", "bob123");
        MainActivity linked = open(MainActivity.class, waitForStarted(openLink(link)));
        assertEquals("x1", linked.getIntent().getStringExtra("value"));
        assertEquals(4, ((ViewPager) linked.findViewById(R.id.main_tab_pager)).getCurrentItem());

        // logged out, the link opens the login screen
        MainActivity.startWithQuit(main, false);
        open(MainActivity.class, waitForStarted(main));
        assertEquals(LoginActivity.class.getName(), waitForStarted(openLink(link)).getComponent().getClassName());
    }

    /**
     * Native graphics mode makes the downloaded picture decode to its real pixels, which the QR
     * scan of the long-press menu needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void desktopLoginConfirmedFromAQrCodeInAPage() throws Exception {
        // The picture encodes an app link whose action is out_side_login and whose data carries
        // sid S-42.
        State.StoredFile picture = server.state.storeFile("alice", "login.png", null,
                qrPicture("lingzhu://{\"action\":\"out_side_login\",\"data\":{\"sid\":\"S-42\"}}"));
        CommonWebActivity web = openWallet(logIn("bob", "bob123"));
        // The hit test says an image at the picture's download URL is under the finger, which is
        // what the long-press listener inspects.
        shadowOf(system(web)).setHitTestResult(ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.IMAGE_TYPE, server.baseUrl() + "/fileservice/download/" + picture.id));
        // a long press on the picture
        shadowOf(system(web)).getOnLongClickListener().onLongClick(system(web));
        EasyAlertDialog menu = AppJobs.shown(EasyAlertDialog.class);
        ListView items = menu.findViewById(ResourceIds.easy_dialog_list_view);
        // The menu first shows one item. The second appears only after the picture has been
        // fetched and a QR code found in it, so the test waits for the count of 2 before pressing
        // item index 1.
        waitUntil(() -> items.getAdapter().getCount() == 2);
        AppJobs.pressItem(items, 1);
        // The confirm screen loads the eco host's qrcodeLoginConfirm page with the sid from the
        // code and the token.
        OutSideLoginActivity confirm = open(OutSideLoginActivity.class, waitForStarted(web));
        assertEquals(ApiServices.getEcoUrl() + "/#/qrcodeLoginConfirm?sid=S-42&token="
                + SDKSharedPreferences.getInstance().getAccessToken(), loaded(confirm));
        // the confirm page closes itself when done
        shadowOf(system(confirm)).getWebViewClient().shouldOverrideUrlLoading(system(confirm), ApiServices.getEcoUrl() + "/#/closeH5");
        assertTrue(confirm.isFinishing());
    }

    /**
     * Broadcast messages from carol: pressing each one's see-detail area opens the screen its link
     * names, with the extra taken from the link.
     */
    @Test
    public void linksOfBroadcastMessagesOpenTheirScreens() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openBroadcastSessionQuick(main, "carol");
        P2PMessageActivity chat = open(P2PMessageActivity.class, waitForStarted(main));
        View list = chat.findViewById(ResourceIds.messageListView);
        // Each row holds theme, resource, detailUrl, screen class suffix, extra key and expected
        // extra value. Two rows show rewriting: ixtero_user_name becomes the account (bob) and
        // clienttype=1 is appended. For the app-scheme links, the JSON after the path supplies the
        // extra: domainUri D1 becomes organize_id D1.
        String[][] links = {{"Schedule due", "daylyAlert", "https://eco.imsvc.example/schedule?id=task-1",
                "ScheduleDetailActivity", "schedule_uri", "task-1"},
                {"New dynamic", null, "https://eco.imsvc.example/dynamic/detail?articleId=a7", "DynamicDetailActivity", "articleId", "a7"},
                {"Join request", null, "lingzhu://org_apply_list{\"domainUri\":\"D1\"}", "ContactJoinRequestActivity", "organize_id", "D1"},
                {"Partner request", null, "lingzhu://franchisee_apply_list{\"domainUri\":\"D2\"}", "AllyHandleActivity", "fkDomain", "D2"},
                {"Clock in", null, "https://eco.imsvc.example/sys/attend/sign", "DakaLocationActivity", "web_url", "https://eco.imsvc.example/sys/attend/sign?clienttype=1"},
                {"Weekly news", null, "https://eco.imsvc.example/news/1?u=ixtero_user_name", "CommonWebActivity", "url",
                        "https://eco.imsvc.example/news/1?u=bob&clienttype=1"}};
        // Rows are found by theme, which broadcast() keeps apart from the message content. Each
        // message gets its own row before it is pressed.
        for (String[] link : links) {
            broadcast(link[0], link[1], link[2]);
            waitUntil(() -> row(list, link[0]) != null);
            press(row(list, link[0]).findViewById(ResourceIds.broadcast_see_detail_layout));
            Intent screen = waitForStarted(chat);
            assertTrue(link[0] + " opened " + screen.getComponent(), screen.getComponent().getClassName().endsWith("." + link[3]));
            assertEquals(link[5], screen.getStringExtra(link[4]));
        }
    }

    /**
     * File action in a chat: browse from the download folder to the storage root, pick a file, and
     * the chat sends it as a file message.
     */
    @Test
    public void fileFromTheBrowserSentToAChat() throws Exception {
        // logged in first: the download folder's path comes from the SDK's context
        MainActivity main = logIn("bob", "bob123");
        // report.pdf makes the download folder's list recognisable when the browser opens.
        // notes.txt is the file picked later from the storage root.
        File downloaded = new File(StoragePaths.downloadPath, "report.pdf");
        downloaded.getParentFile().mkdirs();
        java.nio.file.Files.write(downloaded.toPath(), "report".getBytes());
        File local = new File(android.os.Environment.getExternalStorageDirectory(), "notes.txt");
        java.nio.file.Files.write(local.toPath(), "my notes".getBytes());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = open(P2PMessageActivity.class, waitForStarted(main));
        idle();
        AppJobs.moreAction(chat, FileAction.class);
        ShadowActivity.IntentForResult request;
        // The file action may start other activities for a result first. Those are skipped until
        // the FileBrowserActivity request, whose intent is kept to route the result back.
        do {
            request = shadowOf(chat).getNextStartedActivityForResult();
        } while (!request.intent.getComponent().getClassName().equals(FileBrowserActivity.class.getName()));
        FileBrowserActivity browser = open(FileBrowserActivity.class, request.intent);
        ListView files = browser.findViewById(R.id.file_list);
        waitUntil(() -> files.getAdapter() != null && row(files, "report.pdf") != null);

        // The folder button opens a popup with a RecyclerView of folders. RecyclerView creates
        // item views only during layout, so it is measured and laid out at 1080 wide before
        // position 1 can be pressed.
        press(browser.findViewById(R.id.file_browser_folder));
        RecyclerView folders = (RecyclerView) ((ViewGroup) shadowOf(browser.getApplication()).getLatestPopupWindow().getContentView())
                .findViewById(R.id.rv_main_imageFolders);
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        folders.layout(0, 0, 1080, folders.getMeasuredHeight());
        press(folders.findViewHolderForAdapterPosition(1).itemView);
        // Position 1 lists the external storage root, so the list now shows notes.txt.
        ListView storage = browser.findViewById(R.id.file_list);
        waitUntil(() -> storage.getAdapter() != null && row(storage, "notes.txt") != null);
        int position = storage.getPositionForView(row(storage, "notes.txt"));
        // Picking a file finishes the browser. Its result code and intent are passed to the chat
        // as the answer to the saved request.
        AppJobs.pressItem(storage, position);
        assertTrue(browser.isFinishing());
        shadowOf(chat).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        waitUntil(() -> !server.state.history("carol", 0, "bob", 0, 0, 10, true).isEmpty());
        State.Msg sent = server.state.history("carol", 0, "bob", 0, 0, 10, true).get(0);
        // Message type 6 with the picked file's name in its attachment.
        assertEquals(6, sent.msgtype);
        assertTrue(sent.attachmentJson, sent.attachmentJson.contains("notes.txt"));
    }

    /**
     * Bridge calls that must fail without side effects: a missing file, a share without a session
     * or title, an auth code for an invalid token.
     */
    @Test
    public void pageRequestsThatCannotBeServed() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        CommonWebActivity web = openWallet(main);
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewJsBridge obj = (WebViewJsBridge) shadowOf(system(web)).getJavascriptInterface("obj");
        // a file the server doesn't have
        obj.downLoad("{\"type\":1,\"url\":\"" + server.baseUrl() + "/fileservice/download/missing\",\"fileName\":\"x.pdf\"}");
        waitUntil(() -> "下载失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new File(StoragePaths.downloadPath, "missing").exists());
        // a chat page without a session, a share panel without a title
        obj.toSessionRoom("{\"sessionType\":0,\"messageTitle\":\"t\",\"messageContent\":\"c\"}");
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        obj.shareToApp("{\"type\":\"all\",\"articleRefUrl\":\"https://eco.imsvc.example/p/1\",\"articleContent\":\"c\"}");
        assertEquals("未设置标题", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.history("carol", 0, "bob", 0, 0, 10, true).isEmpty());
        // an auth code is only for a logged-in user
        server.state.authCodes.clear();
        SDKSharedPreferences.getInstance().saveAccessToken("expired");
        obj.getAuthCode();
        waitUntil(() -> loaded(web).startsWith("javascript: ucNativeCbGetAuthCode("));
        assertEquals("javascript: ucNativeCbGetAuthCode(\"\")", loaded(web));
        assertTrue(server.state.authCodes.isEmpty());
    }

    /**
     * Builds a message of session type 10002 and message type 12 for bob. The attachment carries
     * the theme, resource and detailUrl the row reads. The server stores it as sent by carol and
     * pushes it over the link. The content is the theme plus " text", so a search for the theme
     * matches only the theme's view.
     */
    private static void broadcast(String theme, String resource, String detailUrl) throws Exception {
        State.Msg m = new State.Msg();
        m.uuid = UUID.randomUUID().toString();
        m.sessiontype = 10002;
        m.to = "bob";
        m.msgtype = 12;
        m.content = theme + " text";
        JsonObject attachment = new JsonObject();
        attachment.addProperty("theme", theme);
        attachment.addProperty("resource", resource);
        attachment.addProperty("detailUrl", detailUrl);
        m.attachmentJson = attachment.toString();
        server.link().deliver(server.state.storeMessage("carol", m), null);
    }

    /** The item (row) of a list that shows the text, among the rows on the screen. */
    private static View row(View list, String text) {
        View shown = find(list, text);
        while (shown != null && shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    /**
     * Depth-first, children in order, and the first exact match of the whole text wins, so a
     * longer text that only contains it never matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws a 300 by 300 matrix one pixel per cell, black where set and white elsewhere, and
     * returns it as PNG bytes.
     */
    private static byte[] qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * Creates SchemeActivity with the link, then moves the main looper clock 1.6 seconds ahead.
     * Work the screen posts with a delay up to that long has then run before the caller looks for
     * the activity it started.
     */
    private static SchemeActivity openLink(Intent link) {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return scheme;
    }

    /**
     * Creates the account map and its "app" map on first use. Later calls add to the same map, and
     * a repeated key replaces the earlier value.
     */
    private static void configure(String account, String key, String value) {
        server.state.configures.computeIfAbsent(account, a -> new HashMap<>()).computeIfAbsent("app", i -> new HashMap<>()).put(key, value);
    }

    private static String text(Activity activity, int id) {
        return AppJobs.seen(activity.findViewById(id));
    }

    /** The "obj" bridge of the dashboard tab's page. */
    private static WebViewJsBridge bridge(MainActivity main) {
        Fragment board = tabs(main).getItem(2);
        waitUntil(() -> board.getView() != null);
        return (WebViewJsBridge) shadowOf(AppJobs.webView(board.getView())).getJavascriptInterface("obj");
    }

    private static MainTabPagerAdapter tabs(MainActivity main) {
        return (MainTabPagerAdapter) ((ViewPager) main.findViewById(R.id.main_tab_pager)).getAdapter();
    }

    /**
     * Tab index 4 is the Me fragment. Pressing its tab creates the view. The wallet row is pressed
     * once it exists, and the CommonWebActivity this starts is returned already opened.
     */
    private static CommonWebActivity openWallet(MainActivity main) {
        MyFragment me = (MyFragment) tabs(main).getItem(4);
        press(((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(4));
        waitUntil(() -> me.getView() != null && me.getView().findViewById(R.id.rlMineWallet) != null);
        press(me.getView().findViewById(R.id.rlMineWallet));
        return open(CommonWebActivity.class, waitForStarted(main));
    }

    /**
     * The web view is looked up from the decor view, so this works for any activity that holds
     * one.
     */
    private static android.webkit.WebView system(Activity activity) {
        return AppJobs.webView(activity.getWindow().getDecorView());
    }

    /**
     * Includes javascript: URLs, which is how the bridge's answers to the page are read in these
     * tests.
     */
    private static String loaded(Activity activity) {
        return shadowOf(system(activity)).getLastLoadedUrl();
    }

    /**
     * A message marked for DING in its configJson shows a broadcast layout. Pressing that layout
     * opens DINGMsgBrowserActivity on the configured base URL's detail page, with the token and
     * the message's uuid.
     */
    @Test
    public void dingLinkOfAReceivedMessageOpensItsPage() throws Exception {
        MainActivity main = logIn("bob", "bob123");
        SessionHelper.openP2PSession(main, "carol", null);
        P2PMessageActivity chat = open(P2PMessageActivity.class, waitForStarted(main));
        View list = chat.findViewById(ResourceIds.messageListView);
        // carol's DING, marked as her SDK writes the mark (P2PMessagePacket's configJson)
        State.Msg m = new State.Msg();
        m.uuid = UUID.randomUUID().toString();
        m.to = "bob";
        m.msgtype = 12;
        m.content = "Come now";
        JsonObject attachment = new JsonObject();
        attachment.addProperty("theme", "Urgent");
        attachment.addProperty("detailUrl", "https://ding.example/1");
        m.attachmentJson = attachment.toString();
        m.configJson = "{\"enableDing\":true}";
        server.link().deliver(server.state.storeMessage("carol", m), null);
        waitUntil(() -> row(list, "Urgent") != null);
        press(row(list, "Urgent").findViewById(ResourceIds.message_broadcast_layout));
        Intent screen = waitForStarted(chat);
        assertEquals(DINGMsgBrowserActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(AppConfigCache.getInstance().getBaseUrl() + "/detail?token=" + SDKSharedPreferences.getInstance().getAccessToken()
                + "&uri=" + m.uuid, screen.getStringExtra("url"));
    }
}
