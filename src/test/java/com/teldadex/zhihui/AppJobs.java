package com.teldadex.zhihui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teldadex.zhihui.dialog.NormalAlertdialog;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.SplashActivity;
import com.teldadex.zhihui.main.adapter.MainTabPagerAdapter;
import com.teldadex.zhihui.organization.LoginOrganiseActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.PermissionManager;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.session.actions.BaseAction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import localserver.ReplacementServer;
import localserver.State;

/**
 * What the job tests share: the replacement server pointed at, the way a user reaches the main
 * screen (agreement, password login), and waiting on the main looper for the server's answers.
 */
public final class AppJobs {

    private static final java.nio.file.Path SHARED_STORAGE = sharedStorage();

    private AppJobs() {
    }

    /** Starts a fresh replacement server (seeded state) and points the app's server setting at it. */
    public static ReplacementServer startServer() throws Exception {
        deviceStorage();
        ReplacementServer.trustItsCertificate();
        ReplacementServer server = ReplacementServer.start(0, 0);
        pointAppAt(server);
        // as after a logout: the next login fetches the permissions of its user
        PermissionManager.getInstance().responseCode = 500;
        return server;
    }

    /**
     * The device's storage as the app sees it on a device: one shared storage for the whole
     * process (the app keeps paths in it in statics, while the host gives each test new folders),
     * the public folders in it, and FileProvider's cached folders those of this test's app.
     */
    private static void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(SHARED_STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(SHARED_STORAGE);
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Context app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".fileprovider";
        try (android.content.ContentProviderClient files = app.getContentResolver().acquireContentProviderClient(authority)) {
            files.getLocalContentProvider().attachInfo(app, app.getPackageManager().resolveContentProvider(authority, 0));
        }
    }

    /** A fresh replacement server for each test of a class (startServer before it, stopped after), handed to the class's field. */
    public static final class FreshServer extends org.junit.rules.ExternalResource {
        private final java.util.function.Consumer<ReplacementServer> field;
        private ReplacementServer server;

        public FreshServer(java.util.function.Consumer<ReplacementServer> field) {
            this.field = field;
        }

        @Override
        protected void before() throws Exception {
            server = startServer();
            field.accept(server);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** As the server choice on the login screen does: the setting, and services built for another address go. */
    public static void pointAppAt(ReplacementServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE)
                .edit().putString("serverIpToken", server.serverIpToken()).commit();
        ApiServices.clearServices();
    }

    /** From the launcher: agree to the agreement, log in with a password, open the main screen. */
    public static MainActivity logIn(String account, String password) {
        Intent next = waitForStarted(submitLogin(account, password));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the main screen fetches the user's permissions; the screens it opens read them
        waitUntil(() -> PermissionManager.getInstance().responseCode == 200);
        return main;
    }

    /** The server's menu setting gains a sixth tab of that code. */
    public static void addSixthTab(ReplacementServer server, String code, String name) {
        com.google.gson.JsonObject tab = new com.google.gson.JsonObject();
        tab.addProperty("code", code);
        tab.addProperty("name", name);
        tab.addProperty("sort", 5);
        tab.addProperty("visible", true);
        server.state.tabs.add(tab);
    }

    /** The account's device keeps the server's menu setting from an earlier start (its tabs show at once). */
    public static void keepTabSetting(ReplacementServer server, String account) {
        com.google.gson.JsonObject setting = new com.google.gson.JsonObject();
        setting.addProperty("version", server.state.tabsVersion);
        setting.add("tabs", server.state.tabs);
        RuntimeEnvironment.getApplication().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE)
                .edit().putString("tab_setting_" + account, setting.toString()).commit();
    }

    /** As logIn, for an account in several organizations: chooses the one at that position of the list. */
    public static MainActivity logIn(String account, String password, int organization) {
        LoginOrganiseActivity organise = openNext(submitLogin(account, password), LoginOrganiseActivity.class);
        RecyclerView list = organise.findViewById(R.id.rvOrganizeListView);
        idle();
        tap(list, list.getLayoutManager().findViewByPosition(organization));
        MainActivity main = openNext(organise, MainActivity.class);
        // the main screen fetches the user's permissions; the screens it opens read them
        waitUntil(() -> PermissionManager.getInstance().responseCode == 200);
        return main;
    }

    /** From the launcher: agree to the agreement, fill in the login screen and tap its button; the login screen. */
    private static LoginActivity submitLogin(String account, String password) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        press(shown(NormalAlertdialog.class).findViewById(R.id.agreeUse));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStarted(splash)).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.rb_agree_agreement)).setChecked(true);
        press(login.findViewById(R.id.tv_login_btn));
        return login;
    }

    /** Taps the main screen's tab at that position; its page once the page's view is made. */
    public static Fragment openTab(MainActivity main, int position) {
        press(((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(position));
        Fragment page = ((MainTabPagerAdapter) ((ViewPager) main.findViewById(R.id.main_tab_pager)).getAdapter()).getItem(position);
        waitUntil(() -> page.getView() != null);
        return page;
    }

    /** The view of the contacts tab, opened. */
    public static View contactsTab(MainActivity main) {
        return openTab(main, 1).getView();
    }

    /** Posts JSON to the server's path as the account would from its own device. */
    public static void post(ReplacementServer server, String account, String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", server.state.tokens.issue(account, false));
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** A team of the owner (its first member) and the members on the server, as made on another device; its id (a new one when id is null). */
    public static String serverTeam(ReplacementServer server, String id, String name, int type, String owner, String... members) {
        synchronized (server.state) {
            State.Team t = new State.Team();
            t.teamId = id == null ? server.state.newTeamId() : id;
            t.name = name;
            t.type = type;
            t.owner = owner;
            t.createTime = t.timetag = server.state.tick();
            java.util.List<String> all = new java.util.ArrayList<>(java.util.Arrays.asList(members));
            all.add(0, owner);
            for (String account : all) {
                State.Member m = new State.Member();
                m.account = account;
                m.type = account.equals(owner) ? 1 : 0;
                m.joinTime = m.timetag = t.timetag;
                t.members.put(account, m);
            }
            server.state.teams.put(t.teamId, t);
            return t.teamId;
        }
    }

    /** Opens the "+" panel of the chat and taps the action of that type. */
    public static void moreAction(Activity chat, Class<? extends BaseAction> type) {
        press(chat.findViewById(ResourceIds.buttonMoreFuntionInText));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.view.ViewGroup layout = chat.findViewById(ResourceIds.actionsLayout);
        GridView grid = (GridView) layout.getChildAt(layout.getChildCount() - 1);
        idle();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (type.isInstance(grid.getAdapter().getItem(i))) {
                // the cell of the panel's grid on the screen
                press(grid.getChildAt(i - grid.getFirstVisiblePosition()));
                return;
            }
        }
        throw new AssertionError("no action " + type.getSimpleName());
    }

    /** The page's web view in the view tree (inside the app's own), or null. */
    public static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A provider of the device that tests only read (its rows come from query). */
    public abstract static class ReadOnlyProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The content of the popup window shown last (the host keeps it, without a public getter). */
    public static View popupShown() throws Exception {
        java.lang.reflect.Field f = org.robolectric.shadows.ShadowApplication.class.getDeclaredField("latestPopupWindow");
        f.setAccessible(true);
        Object owner = java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : shadowOf(RuntimeEnvironment.getApplication());
        return ((android.widget.PopupWindow) f.get(owner)).getContentView();
    }

    /** The dialog of that type that shows now, or null (answers of the server may show others meanwhile). */
    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Opens the screen that an activity started, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Opens what the activity starts next (waiting for it). */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, waitForStarted(from));
    }

    /** Lets the pager scroll to its current page as the frames of a device would (the host draws none). */
    public static void settle(ViewPager pager) {
        settle(pager, () -> pager.getScrollX() == pager.getCurrentItem() * pager.getWidth());
        assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());
    }

    /** Lets a view that scrolls or slides by itself (a pager, a drawer) move frame by frame until it has settled. */
    public static void settle(View view, BooleanSupplier settled) {
        for (int frame = 0; frame < 100 && !settled.getAsBoolean(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            view.computeScroll();
        }
        idle();
    }

    /**
     * Taps the view as a user does: fails unless it shows on the laid-out screen (see {@link #seen})
     * with a word or a picture, its own or a child's; then clicks it.
     */
    public static void press(View view) {
        onScreen(view);
        if (!showsSomething(view)) {
            throw new AssertionError(name(view) + " shows no word or picture");
        }
        view.performClick();
        idle();
    }

    /**
     * Taps the item at that position of a list as a user does: scrolled to, and its row on the screen
     * showing a word or a picture (as press); then the list's item click with that row.
     */
    public static void pressItem(android.widget.AdapterView<?> list, int position) {
        if (list instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) list).setSelection(position);
        }
        idle();
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            // a list scrolled to the row lays it out on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError(name(list) + " shows no row " + position);
        }
        onScreen(row);
        if (!showsSomething(row)) {
            throw new AssertionError(name(list) + " row " + position + " shows no word or picture");
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * The text of a view that the user is meant to read: fails unless the view is shown, with a width
     * and a height, inside the screen once scrolled to (as a user scrolls).
     */
    public static String seen(android.widget.TextView view) {
        onScreen(view);
        return view.getText().toString();
    }

    private static void onScreen(View view) {
        idle();
        if (!view.isShown()) {
            throw new AssertionError(name(view) + " is not shown");
        }
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        android.graphics.Rect visible = new android.graphics.Rect();
        if (view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(visible) || visible.isEmpty()) {
            throw new AssertionError(name(view) + " has no room on the screen (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
    }

    private static boolean showsSomething(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) view;
            if (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
            for (android.graphics.drawable.Drawable d : text.getCompoundDrawables()) {
                if (d != null) return true;
            }
        }
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((android.view.ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static String name(View view) {
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }

    public static void tap(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = tapTime();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static long lastTapUp;

    /**
     * The time of a tap's down event (its up follows 50 ms later): a finger's taps are apart in
     * time, while the host's clock stands still, and a list's gesture detector takes a second tap
     * within the double-tap time of the first as a double tap.
     */
    public static long tapTime() {
        long down = Math.max(SystemClock.uptimeMillis(), lastTapUp + ViewConfiguration.getDoubleTapTimeout() + 100);
        lastTapUp = down + 50;
        return down;
    }

    private static java.nio.file.Path sharedStorage() {
        try {
            return java.nio.file.Files.createTempDirectory("device-storage");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity has started another one (at most 15 s). */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds; the server answers on other threads (at most 30 s, as a loaded machine may be slow). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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
