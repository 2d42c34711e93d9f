/*
 * Runs the app's work features end to end under Robolectric against one locally started
 * ReplacementServer. The server is started once for the class, and before each test bob's account
 * flags and the server's work maps are reset and the app is pointed back at the server. Each test
 * logs in through AppJobs, opens a tab or a screen and presses views by their shown text. It then
 * checks two things: what the UI shows, and what the server recorded, such as the board role,
 * clock records, work status, related company and industry choice. The post and read helpers call
 * server pages directly over HTTP, doing what those web pages' forms and scripts would do inside
 * the app.
 */
package com.teldadex.zhihui.workbench;

import static com.teldadex.zhihui.AppJobs.idle;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.openNext;
import static com.teldadex.zhihui.AppJobs.openTab;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.shown;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.dialog.KanbanChooseRolesDialog;
import com.teldadex.zhihui.main.activity.ApplyOrderActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.MyOrderActivity;
import com.teldadex.zhihui.main.activity.RelatedCompanyListActivity;
import com.teldadex.zhihui.main.activity.SelectIndustryAreaActivity;
import com.teldadex.zhihui.main.activity.WorkStatusActivity;
import com.teldadex.zhihui.main.fragment.KanbanFragment;
import com.teldadex.zhihui.schedule.activity.ScheduleListActivity;
import com.teldadex.zhihui.workbench.activity.DakaLocationActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localserver.ReplacementServer;

/**
 * Work jobs against the replacement server: the dashboard tab and its role, the workbench tab
 * (work card, clock-in, apps with their expiry check and appCheck), work status, orders, related
 * companies and industries.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WorkJobsTest {

    /**
     * Shared by every test and never replaced between them, so anything one test stores on it
     * stays for the next unless freshStart clears it.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Done before the server starts, so that connections made later by the app and by read and
        // post accept the server's certificate.
        ReplacementServer.trustItsCertificate();
        server = ReplacementServer.start(0, 0);
        // The server's menu setting shows the workbench as a sixth tab.
        AppJobs.addSixthTab(server, "workbench", "应用");
    }

    @AfterClass
    public static void stopServer() {
        // Stops the one shared server after the last test of the class.
        server.stop();
    }

    /**
     * Runs before each test and undoes what tests change on the shared server, so the tests can
     * run in any order.
     */
    @Before
    public void freshStart() {
        // A null role means no dashboard role has been chosen, which is the state where the role
        // dialog opens in chooseTheDashboardRole.
        server.state.account("bob").boardRole = null;
        // appOfAnAccountWithoutRealNameAsksForCertification sets this to false, so it is put back
        // here.
        server.state.account("bob").realName = true;
        server.work.workStatus.clear();
        server.work.clocks.clear();
        server.work.relatedCompany.clear();
        server.work.industry.clear();
        server.work.added.clear();
        // With the cached config cleared, the wait in logInWithConfig only passes once this login
        // has fetched config again.
        AppConfigCache.getInstance().clear();
        AppJobs.pointAppAt(server);
        AppJobs.keepTabSetting(server, "bob");
    }

    /**
     * Logs bob in and blocks until the cached kanban url starts with this server's base url.
     * Without the wait, tests that press views built from the config could run before it arrives.
     */
    private static MainActivity logInWithConfig() {
        MainActivity main = logIn("bob", "bob123");
        waitUntil(() -> AppConfigCache.getInstance().getKanbanUrl().startsWith(server.baseUrl()));
        return main;
    }

    /**
     * The access token stored at login. Most expected urls in these tests embed it as the token
     * query parameter.
     */
    private static String token() {
        return SDKSharedPreferences.getInstance().getAccessToken();
    }

    /**
     * Assumes the view with that id is a TextView; if the id is absent from v, findViewById gives
     * null and this throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The workbench tab once the board has come: its apps list (4 apps and the 添加常用 tile). */
    private static RecyclerView openWorkbench(MainActivity main) {
        // Index 5 is the sixth tab, the workbench one added in startServer.
        openTab(main, 5);
        // A one-element array lets the lambda hand the found view out, since a lambda can't assign
        // a local variable.
        RecyclerView[] apps = new RecyclerView[1];
        // Waits for both the apps list and the one kanban card. Checking both keeps a test from
        // pressing items before the board answer has been bound.
        waitUntil(() -> (apps[0] = main.findViewById(R.id.rvWorkbenchApp)) != null && apps[0].getChildCount() == 5
                && ((RecyclerView) main.findViewById(R.id.rvKanban)).getChildCount() == 1);
        return apps[0];
    }

    /**
     * Searches only the children the list has laid out. It matches on the tvAppName text and
     * returns that row's appLayout, the view that takes the press.
     */
    private static View app(RecyclerView apps, String name) {
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (name.equals(text(apps.getChildAt(i), R.id.tvAppName))) return apps.getChildAt(i).findViewById(R.id.appLayout);
        }
        throw new AssertionError("no app " + name);
    }

    /**
     * Like app, but matches the text of the given id and returns the whole row.
     */
    private static View row(RecyclerView list, int id, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void dashboardTabLoadsTheDashboardPageTheServerNames() {
        MainActivity main = logInWithConfig();
        // Index 2 is the dashboard tab.
        openTab(main, 2);
        // Finds the KanbanFragment among the attached fragments; get() throws if none is attached.
        View tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KanbanFragment).findFirst().get().getView();
        View web = tab.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_data_parent).getVisibility());
        // The url is the server's kanban address with the stored token appended as the query.
        assertEquals(server.baseUrl() + "/board/kanban?token=" + token(), ((com.tencent.smtt.sdk.WebView) web).getUrl());
    }

    @Test
    public void chooseTheDashboardRole() {
        MainActivity main = logInWithConfig();
        openTab(main, 2);
        // No role chosen yet: the dialog of the server's roles opens.
        waitUntil(() -> shown(KanbanChooseRolesDialog.class) != null);
        KanbanChooseRolesDialog dialog = shown(KanbanChooseRolesDialog.class);
        // The roles checked below are on the dialog's second tab, index 1.
        press(((TabLayout) dialog.findViewById(R.id.tabLayout)).getTabAt(1).view);
        RecyclerView roles = dialog.findViewById(R.id.rvRoles);
        // A role not open yet can't be chosen.
        press(row(roles, R.id.roleName, "销售代表"));
        // Pressing "销售代表" only shows a toast; it doesn't become the selection, so the later submit
        // sends "销售主管".
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        press(row(roles, R.id.roleName, "销售主管"));
        press(dialog.findViewById(R.id.chooseRolesSubmit));
        // The submit sends the chosen role's id, which the server stores on bob's account as
        // role-sales-lead.
        waitUntil(() -> "role-sales-lead".equals(server.state.account("bob").boardRole));
        waitUntil(() -> !dialog.isShowing());
        // selectedRoleName is static, so it keeps the last chosen name after the dialog has
        // closed.
        assertEquals("销售主管", KanbanChooseRolesDialog.selectedRoleName);
    }

    @Test
    public void workCardShowsTheBoardAndClockInOpensTheClockPage() throws Exception {
        MainActivity main = logInWithConfig();
        openWorkbench(main);
        View card = ((RecyclerView) main.findViewById(R.id.rvKanban)).getChildAt(0);
        RecyclerView tasks = card.findViewById(R.id.taskList);
        // The task list is filled from the server; its two entries show the card has loaded.
        waitUntil(() -> tasks.getChildCount() == 2);
        press(card.findViewById(R.id.taskLayout));
        assertEquals(server.baseUrl() + "/board/task?token=" + token(),
                openNext(main, CommonWebActivity.class).getIntent().getStringExtra("url"));

        RecyclerView tags = card.findViewById(R.id.rvHeaderTagList);
        AppJobs.tap(tags, tags.getChildAt(1));
        RecyclerView todos = card.findViewById(R.id.pendingList);
        waitUntil(() -> todos.getChildCount() == 1);
        // The todo centre opens at its configured address, without a token: the page asks the app's
        // bridge for it and loads again with it.
        press(card.findViewById(R.id.pendingLayout));
        CommonWebActivity todo = openNext(main, CommonWebActivity.class);
        String todoUrl = todo.getIntent().getStringExtra("url");
        // The page is fetched directly by the test. Without a token, its body holds the script
        // that builds the token query from the bridge's getUserToken.
        assertTrue(read(todoUrl).contains("'?token=' + encodeURIComponent(obj.getUserToken())"));
        // The app registers its bridge under the name obj. It is called by reflection because its
        // class isn't referenced in this test.
        Object bridge = shadowOf(AppJobs.webView(todo.getWindow().getDecorView())).getJavascriptInterface("obj");
        assertEquals(token(), bridge.getClass().getMethod("getUserToken").invoke(bridge));
        assertTrue(read(todoUrl + "?token=" + token()).contains("Approve the travel request"));

        // Header tag index 4 switches the card to the clock view. The expected label has two
        // spaces between its parts.
        AppJobs.tap(tags, tags.getChildAt(4));
        waitUntil(() -> text(card, R.id.tvStartWork).equals("上班  未打卡"));
        press(card.findViewById(R.id.tvGoToCard));
        Intent clock = waitForStarted(main);
        assertEquals(DakaLocationActivity.class.getName(), clock.getComponent().getClassName());
        String page = clock.getStringExtra("web_url");
        // the page opens signed in, as from the workbench's 考勤打卡
        assertEquals(server.baseUrl() + "/sys/attend/clock?token=" + token(), page);
        // The clock page (a web page) clocks the account in; the card shows the record.
        post(page, "location=East site");
        AppJobs.tap(tags, tags.getChildAt(4));
        // Until the on-duty record is bound, the label still reads "上班  未打卡", so the wait needs
        // both the prefix and the missing "未打卡".
        waitUntil(() -> text(card, R.id.tvStartWork).startsWith("上班  ") && !text(card, R.id.tvStartWork).contains("未打卡"));
        assertEquals("East site", seen(card.findViewById(R.id.tvStartLocation)));
        // the record's status label shows beside it again
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvStartStatue).getVisibility());
        assertEquals("下班  未打卡", seen(card.findViewById(R.id.tvEndWork)));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvGoToCard).getVisibility());
        // clocked off duty too: clocking is closed for the day
        post(page, "location=East site");
        AppJobs.tap(tags, tags.getChildAt(4));
        // With both of today's clocks recorded, the closed tip shows and the clock button is
        // hidden.
        waitUntil(() -> card.findViewById(R.id.tvCardCloseTips).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.tvGoToCard).getVisibility());
    }

    @Test
    public void clockCardFollowsTheDay() throws Exception {
        // bob clocked on and off duty yesterday
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        // Type 0 is the on-duty record at 08:55 and type 1 the off-duty record at 18:05, both at
        // "Old site".
        for (int type = 0; type < 2; type++) {
            JsonObject r = new JsonObject();
            r.addProperty("uri", "bob");
            r.addProperty("username", "bob");
            r.addProperty("clockType", type);
            r.addProperty("date", yesterday);
            r.addProperty("attendanceTime", yesterday + (type == 0 ? " 08:55:00" : " 18:05:00"));
            r.addProperty("recordType", 0);
            r.addProperty("location", "Old site");
            records.add(r);
        }
        // Seeded before login, so the card's first fetch already sees yesterday's two records.
        // Today's card must ignore them and stay open for clocking.
        server.work.clocks.put("bob", records);
        MainActivity main = logInWithConfig();
        openWorkbench(main);
        View card = ((RecyclerView) main.findViewById(R.id.rvKanban)).getChildAt(0);
        RecyclerView tags = card.findViewById(R.id.rvHeaderTagList);
        // today's card: nothing clocked yet, clocking open
        AppJobs.tap(tags, tags.getChildAt(4));
        waitUntil(() -> text(card, R.id.tvStartWork).equals("上班  未打卡"));
        assertEquals("下班  未打卡", text(card, R.id.tvEndWork));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvGoToCard).getVisibility());
        // today's first clock is on duty
        post(server.baseUrl() + "/sys/attend/clock?token=" + token(), "location=East site");
        AppJobs.tap(tags, tags.getChildAt(4));
        waitUntil(() -> !text(card, R.id.tvStartWork).contains("未打卡"));
        assertEquals("East site", text(card, R.id.tvStartLocation));
        assertEquals("下班  未打卡", text(card, R.id.tvEndWork));
    }

    /** Posts as a page's form does (the clock page's 打卡); the answer. */
    private static String post(String page, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * A plain GET of the page, returned as UTF-8 text.
     */
    private static String read(String page) throws Exception {
        return new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void openWorkbenchAppsAfterTheServersCheck() {
        MainActivity main = logInWithConfig();
        RecyclerView apps = openWorkbench(main);
        // "客户管理" opens a web page whose url carries both the token and the user name.
        press(app(apps, "客户管理"));
        assertEquals(server.baseUrl() + "/apps/crm?token=" + token() + "&user=bob",
                openNext(main, CommonWebActivity.class).getIntent().getStringExtra("url"));
        // "日程清单" opens a native screen rather than a web page.
        press(app(apps, "日程清单"));
        assertEquals(ScheduleListActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        press(app(apps, "考勤打卡"));
        Intent clock = waitForStarted(main);
        assertEquals(DakaLocationActivity.class.getName(), clock.getComponent().getClassName());
        // The clock app opens the same signed-in page as the work card's clock button.
        assertEquals(server.baseUrl() + "/sys/attend/clock?token=" + token(), clock.getStringExtra("web_url"));
    }

    @Test
    public void expiredAppIsRefusedWithTheCodesMessage() {
        MainActivity main = logInWithConfig();
        RecyclerView apps = openWorkbench(main);
        // The expiry mark sits on the row, the parent of appLayout, and shows before the app is
        // pressed.
        assertEquals(View.VISIBLE, ((View) app(apps, "进销存").getParent()).findViewById(R.id.expiredLayout).getVisibility());
        // Once the contacts tab has shown bob his organization, he (not its admin) is sent to the admin.
        openTab(main, 1);
        // The domain is set only once the contacts tab has loaded bob's organization. The expiry
        // check needs it to decide who the admin is.
        waitUntil(() -> "org-alpha".equals(RoleManagerUtil.getInstance().getDomain()));
        openTab(main, 5);
        press(app(apps, "进销存"));
        waitUntil(() -> shown(ConfirmDialog.class) != null);
        ConfirmDialog dialog = shown(ConfirmDialog.class);
        assertEquals("该应用服务已到期，请联系管理员", seen(dialog.findViewById(R.id.easy_dialog_message_text_view)));
        // Runs any pending work first, so a null next-started activity shows the app was not
        // opened.
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void adminSubscribesAgainToAnExpiredAppOnItsPage() throws Exception {
        // alice also needs her tab setting kept, since freshStart only keeps bob's.
        AppJobs.keepTabSetting(server, "alice");
        MainActivity main = logIn("alice", "alice123", 0);
        // Here the wait is on the cached server url rather than on the kanban url.
        waitUntil(() -> server.baseUrl().equals(AppConfigCache.getInstance().getServerUrl()));
        RecyclerView apps = openWorkbench(main);
        press(app(apps, "进销存"));
        waitUntil(() -> shown(ConfirmDialog.class) != null);
        // For an admin, the dialog's positive button opens the app's detail page instead of only
        // refusing.
        press(shown(ConfirmDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        String url = waitForStarted(main).getStringExtra("url");
        assertEquals(server.baseUrl() + "/applicationDetail?id=app-erp", url);
        String page = read(url);
        // The page text is passed as the failure message, so a failing run shows what came back.
        assertTrue(page, page.contains("进销存") && page.contains("已到期"));
    }

    @Test
    public void addAnAppToTheWorkbenchOnItsPage() throws Exception {
        MainActivity main = logInWithConfig();
        RecyclerView apps = openWorkbench(main);
        press(app(apps, "添加常用"));
        // The 添加常用 tile starts its page for a result, with request code 7.
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, add.requestCode);
        String url = add.intent.getStringExtra("url");
        assertEquals(server.baseUrl() + "/addApplication?token=" + token(), url);
        // The page lists the app not on the workbench; its button adds it, and the answer closes the page through the bridge.
        assertTrue(read(url).contains("审批"));
        // Posting uri=app-approve adds the app on the server, and the answer holds the script that
        // closes the page through the bridge.
        assertTrue(post(url, "uri=app-approve").contains("obj.closeWebPage()"));
        // The page is opened from the same intent so that its bridge can be called as the answer's
        // script would call it.
        CommonWebActivity page = open(CommonWebActivity.class, add.intent);
        Object bridge = shadowOf(AppJobs.webView(page.getWindow().getDecorView())).getJavascriptInterface("obj");
        bridge.getClass().getMethod("closeWebPage").invoke(bridge);
        assertTrue(page.isFinishing());
        // Hands the page's result code back to main as the closed page would. Main then reloads
        // the apps list, which grows from 5 to 6.
        shadowOf(main).receiveResult(add.intent, shadowOf(page).getResultCode(), null);
        waitUntil(() -> apps.getChildCount() == 6);
        // app throws when the name is missing, so this call is the check that "审批" now shows.
        app(apps, "审批");
    }

    @Test
    public void appOfAnAccountWithoutRealNameAsksForCertification() {
        // Set before login, so the app check answers that the account lacks real-name
        // certification.
        server.state.account("bob").realName = false;
        MainActivity main = logInWithConfig();
        RecyclerView apps = openWorkbench(main);
        press(app(apps, "客户管理"));
        waitUntil(() -> shown(ConfirmDialog.class) != null);
        assertEquals("账号未实名认证", seen(shown(ConfirmDialog.class).findViewById(R.id.easy_dialog_title_text_view)));
        // The dialog replaces opening the app; nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void setMyWorkStatus() {
        // Logs in without waiting for config, since the status screen doesn't use it.
        MainActivity main = logIn("bob", "bob123");
        WorkStatusActivity.start(main);
        WorkStatusActivity screen = openNext(main, WorkStatusActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvWorkStatus);
        waitUntil(() -> list.getChildCount() == 5);
        // Pressing a status saves it on the server and closes the screen with RESULT_OK.
        press(row(list, R.id.tvName, "会议中"));
        waitUntil(screen::isFinishing);
        // The server stores the chosen status as a pair of ids, here 2 and 2-1.
        assertArrayEquals(new String[]{"2", "2-1"}, server.work.workStatus.get("bob"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Opened again, the status set shows selected; "无状态" clears it.
        WorkStatusActivity.start(main);
        WorkStatusActivity again = openNext(main, WorkStatusActivity.class);
        RecyclerView list2 = again.findViewById(R.id.rvWorkStatus);
        waitUntil(() -> list2.getChildCount() == 5);
        assertEquals(View.VISIBLE, row(list2, R.id.tvName, "会议中").findViewById(R.id.ivSelected).getVisibility());
        press(row(list2, R.id.tvName, "无状态"));
        waitUntil(again::isFinishing);
        // "无状态" stores a pair of empty strings rather than removing the entry.
        assertArrayEquals(new String[]{"", ""}, server.work.workStatus.get("bob"));
    }

    @Test
    public void myOrdersAndTheOrderList() {
        MainActivity main = logIn("bob", "bob123");
        MyOrderActivity orders = open(MyOrderActivity.class, new Intent(main, MyOrderActivity.class));
        press(orders.findViewById(R.id.serviceOrder));
        // Only the end of the url is checked: the r=order parameter followed by the token.
        assertTrue(openNext(orders, CommonWebActivity.class).getIntent().getStringExtra("url").endsWith("&r=order&token=" + token()));

        ApplyOrderActivity list = open(ApplyOrderActivity.class, new Intent(main, ApplyOrderActivity.class));
        RecyclerView rows = list.findViewById(R.id.rvApplyOrder);
        // Rows can exist before their titles are bound, so the wait also requires a non-empty
        // first title.
        waitUntil(() -> rows.getChildCount() == 2 && text(rows.getChildAt(0), R.id.tvOrderTitle).length() > 0);
        // The rows keep the order the server sends.
        assertEquals("进销存", seen(rows.getChildAt(0).findViewById(R.id.tvOrderTitle)));
        assertEquals("客户管理", seen(rows.getChildAt(1).findViewById(R.id.tvOrderTitle)));
    }

    @Test
    public void linkAndUnlinkARelatedCompany() {
        MainActivity main = logIn("bob", "bob123");
        openTab(main, 1);
        // Related companies are listed for bob's organization, so the domain must be loaded first;
        // the server keys the link as account|domain.
        waitUntil(() -> "org-alpha".equals(RoleManagerUtil.getInstance().getDomain()));
        RelatedCompanyListActivity list = open(RelatedCompanyListActivity.class, new Intent(main, RelatedCompanyListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rvCompanyList);
        waitUntil(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.tvRelatedCompanyName) != null);
        assertEquals("Beta Works Ltd.", seen(rows.getChildAt(0).findViewById(R.id.tvRelatedCompanyName)));
        // Tapping a company that isn't linked yet links it and closes the screen with RESULT_OK.
        AppJobs.tap(rows, rows.getChildAt(0));
        waitUntil(list::isFinishing);
        assertEquals("org-beta", server.work.relatedCompany.get("bob|org-alpha"));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Tapping the linked company again unlinks it; the screen stays.
        Intent linked = new Intent(main, RelatedCompanyListActivity.class).putExtra("related_company_id", "org-beta");
        RelatedCompanyListActivity again = open(RelatedCompanyListActivity.class, linked);
        RecyclerView rows2 = again.findViewById(R.id.rvCompanyList);
        waitUntil(() -> rows2.getChildCount() == 1 && rows2.getChildAt(0).findViewById(R.id.tvRelatedCompanyName) != null);
        AppJobs.tap(rows2, rows2.getChildAt(0));
        waitUntil(() -> "关联组织取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.work.relatedCompany.get("bob|org-alpha"));
        assertFalse(again.isFinishing());
    }

    /**
     * The tag layout's children are TextViews, matched by their text; a missing label fails the
     * test.
     */
    private static View tag(SelectIndustryAreaActivity screen, int layout, String label) {
        ViewGroup tags = screen.findViewById(layout);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (label.equals(((TextView) tags.getChildAt(i)).getText().toString())) return tags.getChildAt(i);
        }
        throw new AssertionError("no tag " + label);
    }

    @Test
    public void chooseIndustriesThenTheMainScreen() {
        MainActivity main = logIn("bob", "bob123");
        SelectIndustryAreaActivity screen = open(SelectIndustryAreaActivity.class, new Intent(main, SelectIndustryAreaActivity.class));
        RecyclerView industries = screen.findViewById(R.id.industryArea);
        // The server lists two industries.
        waitUntil(() -> industries.getChildCount() == 2);
        // each industry's row shows its logo (the server's placeholder picture)
        for (int i = 0; i < 2; i++) {
            View row = industries.getChildAt(i);
            // Each row must have its logo loaded and be laid out before the steps are pressed.
            waitUntil(() -> ((android.widget.ImageView) row.findViewById(R.id.industryArea)).getDrawable() != null && row.getHeight() > 0);
        }
        // No company type is chosen yet: the step can't be left.
        press(screen.findViewById(R.id.tvNextStep));
        press(screen.findViewById(R.id.tvNextStep));
        // Only the latest toast is read, so this holds whatever the first of the two presses
        // showed.
        assertEquals("请选择单位类型", ShadowToast.getTextOfLatestToast());
        press(tag(screen, R.id.companyTypeTag, "总包单位"));
        // the chosen tag is the highlighted one
        assertEquals(screen.getColor(R.color.white), ((TextView) tag(screen, R.id.companyTypeTag, "总包单位")).getCurrentTextColor());
        assertEquals(screen.getColor(R.color.main_color_4876F9), ((TextView) tag(screen, R.id.companyTypeTag, "设计院")).getCurrentTextColor());
        press(screen.findViewById(R.id.tvNextStep));
        // The second step asks for a role; the company type chosen is kept for the save.
        assertEquals("请选择工作岗位", seen(screen.findViewById(R.id.preferencesTitle)));
        press(tag(screen, R.id.roleTag, "工程师"));
        press(screen.findViewById(R.id.tvNextStep));
        // The last step saves the choice and finishes after starting activities.
        waitUntil(screen::isFinishing);
        Intent first = shadowOf(screen).getNextStartedActivity();
        Intent second = shadowOf(screen).getNextStartedActivity();
        // Two activities are started and their order isn't fixed, so MainActivity is looked for in
        // either slot.
        assertEquals(MainActivity.class.getName(), (first.getComponent().getClassName().equals(MainActivity.class.getName()) ? first : second).getComponent().getClassName());
        // The saved record holds the industry uri, the company type uri and the chosen role ids as
        // a JSON array.
        JsonObject saved = server.work.industry.get("bob");
        assertEquals("ind-build", saved.get("uri").getAsString());
        assertEquals("ct-general", saved.get("companyUri").getAsString());
        assertEquals("[\"role-eng\"]", saved.get("selectedLabelIds").toString());
        assertTrue(screen.isFinishing());
    }
}
