/*
 * Hosts the main screen: a ViewPager of tab pages with a hand-built tab bar, plus background work
 * while the user is logged in. onCreate first checks for a quit request, then builds tabs from the
 * menu setting stored in UserPrefs and refreshes it from the server. It also loads the user's
 * organizations, fetches permissions, and registers for reminders, schedule pushes and agent
 * cooperation notices; onDestroy undoes the registrations. tabItems, tabTitles and tabBadges share
 * indexes and are rebuilt together in setupTabs, which selectTab, showBadge and setTabTitle rely
 * on. Intents arriving later through onNewIntent get the same quit, tab and notification handling.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.google.gson.Gson;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.zhihui.utils.badge.BadgeManager;
import com.teldadex.zhihui.IxteroApplication;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.login.LoginStateManager;
import com.teldadex.zhihui.main.adapter.MainTabPagerAdapter;
import com.teldadex.zhihui.main.fragment.MainTabFragment;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.MainTabItem;
import com.teldadex.zhihui.main.model.TabSettingModel;
import com.teldadex.zhihui.main.reminder.ReminderManager;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.utils.PermissionManager;
import com.teldadex.zhihui.schedule.dialog.ReminderPopupWindow;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.tencent.liteav.RxEvent;
import com.teldadex.zhihui.session.SessionHelper;
import com.ixtero.android.notification.StatusBarNotifier;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineServiceObserver;
import com.ixtero.android.sdk.serviceonline.model.CooperateNotifiction;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部 tab 切换各主页面（tab 列表取服务端菜单设置，见 MainTabItem），并持有当前用户的组织列表。
 * Started with APP_QUIT it logs the user out and goes to the login screen instead.
 */
public class MainActivity extends UI implements ReminderManager.ReminderReceiver {

    /**
     * Boolean extras read by quitIfAsked: the first asks for logout, the second is passed on to
     * the login screen.
     */
    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    private static final String EXTRA_KICK_OUT = "KICK_OUT";

    /**
     * The dynamic being shared to another app; cleared when a share starts (WeChatShare).
     */
    public static DynamicModel sharedDynamic;

    /**
     * The user's organizations (getUserDomains) and the current one.
     */
    public List<JoinedOrganizeModel> organizeList;
    /**
     * Stays null until the organizations load and one matches the current domain; it keeps its
     * previous value when no entry matches.
     */
    public JoinedOrganizeModel currentOrganize;

    private ViewPager pager;
    private LinearLayout tabBar;
    private MainTabPagerAdapter adapter;
    /**
     * Tab descriptors in display order, replaced wholesale by setupTabs; an index into this list
     * is also the page position and the index into tabTitles and tabBadges.
     */
    private List<MainTabItem> tabItems = new ArrayList<>();
    private final List<TextView> tabTitles = new ArrayList<>();
    private final List<TextView> tabBadges = new ArrayList<>();

    /**
     * Opens the main screen, reusing it when it is in the task; extras are handed on.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing main screen forward and closes what sits
        // above it. The intent then goes to onNewIntent instead of creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an Activity, such as a service or the
            // application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Logs out: the main screen clears the user's state and opens the login screen (with the
     * kicked-out notice when kickOut is set).
     */
    public static void startWithQuit(Context context, boolean kickOut) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The quit flags reach quitIfAsked through onCreate for a new instance, or through
        // onNewIntent for the existing one.
        intent.putExtra(EXTRA_APP_QUIT, true);
        intent.putExtra(EXTRA_KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A quit request logs out and finishes at once, so none of the layout or registration
        // below runs.
        if (quitIfAsked(getIntent())) {
            return;
        }
        setContentView(R.layout.app_main_activity);
        pager = findViewById(R.id.main_tab_pager);
        tabBar = findViewById(R.id.main_tab_bar);
        // Builds the first tabs from the setting saved for this user; readTabSetting gives null
        // for a missing or malformed value, and that null is passed on to MainTabItem.fromSetting.
        setupTabs(MainTabItem.fromSetting(readTabSetting(UserPrefs.getTabSetting())));
        // These need the tabs in place first, because openTabFromIntent checks the requested
        // position against tabItems.
        openTabFromIntent(getIntent());
        openSessionFromNotice(getIntent());
        ReminderManager.getInstance().registerReceiver(this);
        // Schedule reminders the conversation list receives (RecentContactsFragment) pop up here.
        RxBus.getDefault().subscribe(this, RxEvent.ON_SCHEDULE_REMINDER, new RxBus.Callback<ArrayList<String>>() {
            @Override
            public void onEvent(ArrayList<String> scheduleIds) {
                // Each id in the pushed list is fetched and shown separately, so several reminders
                // can pop up one after another.
                for (String id : scheduleIds) {
                    showScheduleReminder(id);
                }
            }
        });
        // Registers the four cooperation observers; onDestroy passes false to remove the same
        // field instances.
        observeAgents(true);
        queryTabsSetting();
        // The client configuration (the pages' addresses) comes after login, whichever tabs show.
        if (!AppConfigCache.getInstance().isCacheBuilt()) {
            AppConfigCache.getInstance().buildCache();
        }
        loadOrganizations();
        // The permissions of the user now logged in (the application asked before any login), and
        // of each organization switched to ("1"; the permissions' own arrival posts "2"), here or
        // on another device (the session list's configure push sets the domain and posts
        // "update_organization_success").
        fetchPermissions();
        // Only source "1" triggers a refetch; any other source, such as the "2" posted when
        // permissions arrive, is ignored.
        RxBus.getDefault().subscribe(this, "switch_organization", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String source) {
                if ("1".equals(source)) {
                    fetchPermissions();
                }
            }
        });
        RxBus.getDefault().subscribe(this, "update_organization_success", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String source) {
                // Refetches only when the domain differs from the one last asked for, so a push
                // for a domain already fetched causes no second request.
                if (!TextUtils.equals(permissionsDomain, RoleManagerUtil.getInstance().getDomain())) {
                    fetchPermissions();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery, so later reads see the new
        // extras.
        setIntent(intent);
        if (!quitIfAsked(intent)) {
            openTabFromIntent(intent);
            openSessionFromNotice(intent);
        }
    }

    /** The notification entrance: a message notice opens the session of its message. */
    private void openSessionFromNotice(Intent intent) {
        String sessionId = intent == null ? null : intent.getStringExtra(StatusBarNotifier.EXTRA_SESSION_ID);
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // The Team type opens a team session; any other value, including a missing one read as 0,
        // opens a person-to-person session.
        if (intent.getIntExtra(StatusBarNotifier.EXTRA_SESSION_TYPE, 0) == SessionTypeEnum.Team.getValue()) {
            SessionHelper.openTeamSession(this, sessionId, null, null);
        } else {
            SessionHelper.openP2PSession(this, sessionId, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the workbench's add-application and renew pages (WorkbenchAppAdapter, request code 7) may change its apps
        if (requestCode == 7) {
            RxBus.getDefault().post("", RxEvent.ON_REFRESH_WORKBENCH);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReminderManager.getInstance().unregisterReceiver(this);
        RxBus.getDefault().unregister(this);
        observeAgents(false);
    }

    /** Another agent's request to join or take over its customer session, and the answers to mine. */
    private final Observer<CooperateNotifiction> inviteApplyObserver = notification -> ConfirmDialog.create(this, null,
            "坐席" + UcUserInfoCache.getInstance().getUserDisplayName(notification.getFromUsername()) + "邀请您加入会话", false, new InviteAgentReplyListener(this, notification)).show();
    private final Observer<CooperateNotifiction> transferApplyObserver = notification -> ConfirmDialog.create(this, null,
            "坐席" + UcUserInfoCache.getInstance().getUserDisplayName(notification.getFromUsername()) + "请您接管会话", false, new TransferAgentReplyListener(this, notification)).show();
    /**
     * Replies to this user's own invite and transfer requests are handed straight to the
     * callbacks' onSuccess; the invite callback also gets the response message.
     */
    private final Observer<SessionResponse> inviteReplyObserver = response -> new InviteAgentCallback(this, response.getMsg()).onSuccess(response);
    private final Observer<SessionResponse> transferReplyObserver = response -> new TransferAgentCallback(this).onSuccess(response);

    /**
     * true adds and false removes the observers; because they are fields, the same instances are
     * passed both times.
     */
    private void observeAgents(boolean register) {
        ServiceOnlineServiceObserver agents = UcSTARSDKClient.getService(ServiceOnlineServiceObserver.class);
        agents.observeInviteAgentApply(inviteApplyObserver, register);
        agents.observeTransferAgentApply(transferApplyObserver, register);
        agents.observeInviteAgentReply(inviteReplyObserver, register);
        agents.observeTransferAgentReply(transferReplyObserver, register);
    }

    /**
     * Fetches the schedule entry and shows its reminder popup at the top of the screen, unless it
     * is done already.
     */
    private void showScheduleReminder(String id) {
        ApiServices.getRetrofitService().getByIdDailyTask(id).enqueue(new BaseCallback<DailyTaskModel>() {
            @Override
            protected void handleData(DailyTaskModel task) {
                // A null task or a closing activity also skips the popup, since it needs a live
                // window to anchor to.
                if (task == null || task.getStatus() == 1 || isFinishing()) {
                    return;
                }
                // The popup's close callback does nothing; the popup sits at the top of the decor
                // view with no offset.
                new ReminderPopupWindow(MainActivity.this, task, () -> {
                }).showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
            }

            // Failures are dropped silently, and no reminder shows.
            @Override
            protected void handleError(String errString) {
            }
        });
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        // The main screen shows no up arrow in its title bar.
        return false;
    }

    private boolean quitIfAsked(Intent intent) {
        // A null intent or one without the flag is handled normally.
        if (intent == null || !intent.getBooleanExtra(EXTRA_APP_QUIT, false)) {
            return false;
        }
        LoginStateManager.logout();
        // Logout runs before the login screen opens, and finish then removes this screen from the
        // task.
        LoginActivity.startWithKickOut(this, intent.getBooleanExtra(EXTRA_KICK_OUT, false));
        finish();
        return true;
    }

    /**
     * "type" (from a link that opened the app, see SplashActivity) is the position of the tab to
     * show; -1 or an unknown position keeps the current tab.
     */
    private void openTabFromIntent(Intent intent) {
        int type = intent == null ? -1 : intent.getIntExtra("type", -1);
        // Example: with four tabs, type 2 selects the third tab, while 4 or -1 leaves the current
        // one.
        if (type >= 0 && type < tabItems.size()) {
            selectTab(type);
        }
    }

    private TabSettingModel readTabSetting(String json) {
        // Null stands for no stored setting; a parse failure of any kind also gives null instead
        // of throwing out of onCreate.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, TabSettingModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the menu setting; it is stored for this user, and the tabs are rebuilt when it names
     * other tabs than the ones shown.
     */
    private void queryTabsSetting() {
        ApiServices.getRetrofitService().queryTabsSetting("app", IxteroApplication.getVersionName())
                .enqueue(new BaseCallback<TabSettingModel>() {
                    @Override
                    protected void handleData(TabSettingModel setting) {
                        if (setting == null || isFinishing()) {
                            return;
                        }
                        // The setting is saved even when the tabs are unchanged, so the next start
                        // builds from it at once.
                        UserPrefs.setTabSetting(new Gson().toJson(setting));
                        List<MainTabItem> items = MainTabItem.fromSetting(setting);
                        // Code lists are compared in order, so a change of order alone also
                        // rebuilds the tabs; equal lists leave the pages untouched.
                        if (!codes(items).equals(codes(tabItems))) {
                            setupTabs(items);
                        }
                    }

                    @Override
                    protected void handleError(String errString) {
                    }
                });
    }

    /**
     * Collects each item's code in list order, so tab lists are compared by their codes rather
     * than by object identity.
     */
    private static List<String> codes(List<MainTabItem> items) {
        List<String> codes = new ArrayList<>();
        for (MainTabItem item : items) {
            codes.add(item.code);
        }
        return codes;
    }

    /** The domain whose permissions were asked for last (one answer serves every screen). */
    private static String permissionsDomain;

    private void fetchPermissions() {
        // Recorded before the request, so update_organization_success can tell whether this domain
        // was already asked for; being static, it is shared by every MainActivity instance.
        permissionsDomain = RoleManagerUtil.getInstance().getDomain();
        PermissionManager.getInstance().fetchPermissions();
    }

    private void loadOrganizations() {
        ApiServices.getRetrofitService().getUserDomains().enqueue(new BaseCallback<List<JoinedOrganizeModel>>() {
            @Override
            protected void handleData(List<JoinedOrganizeModel> organizations) {
                // A null list or an error leaves organizeList and currentOrganize as they were.
                if (organizations != null) {
                    setOrganizeList(organizations);
                }
            }

            @Override
            protected void handleError(String errString) {
            }
        });
    }

    /**
     * Keeps the list and makes the organization of the current domain the current one.
     */
    public void setOrganizeList(List<JoinedOrganizeModel> organizations) {
        organizeList = organizations;
        String domain = RoleManagerUtil.getInstance().getDomain();
        for (JoinedOrganizeModel organization : organizations) {
            // The first organization whose domain address equals the current domain wins; later
            // entries are not checked.
            if (TextUtils.equals(domain, organization.getDomainUri())) {
                currentOrganize = organization;
                break;
            }
        }
    }

    private void setupTabs(List<MainTabItem> items) {
        // The page shown before the rebuild is remembered by its code, so the same tab stays
        // selected if the new list still has it.
        int current = pager.getCurrentItem();
        // On the first call tabItems is empty, so there is no code and the first tab ends up
        // selected.
        String currentCode = current < tabItems.size() ? tabItems.get(current).code : null;
        tabItems = items;
        if (adapter != null) {
            // A rebuilt tab list starts its pages afresh; pages' own fragments (the conversation
            // list's) are added first, so they go with their page.
            getSupportFragmentManager().executePendingTransactions();
            // The old adapter is also a page change listener on the pager, so both of its roles
            // are removed before its fragments go.
            pager.setAdapter(null);
            pager.removeOnPageChangeListener(adapter);
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Tab pages and any fragment placed in a container (non-zero id) are removed;
                // fragments without a container id stay.
                if (fragment instanceof MainTabFragment || fragment.getId() != 0) {
                    transaction.remove(fragment);
                }
            }
            // commitNow applies the removal synchronously, before the new adapter starts adding
            // its pages.
            transaction.commitNow();
        }
        adapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, pager, items);
        // Keeps every page alive, so switching tabs never recreates one; with five tabs, all five
        // stay loaded.
        pager.setOffscreenPageLimit(items.size());
        pager.setAdapter(adapter);

        tabBar.removeAllViews();
        tabTitles.clear();
        tabBadges.clear();
        // Falls back to the first tab when the previous code is missing from the new list.
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            MainTabItem item = items.get(i);
            if (item.code.equals(currentCode)) {
                selected = i;
            }
            // Each tab gets zero width and weight 1, so the bar's width is split equally: four
            // tabs take a quarter each.
            tabBar.addView(createTabView(item), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(selected);
        ReminderManager.getInstance().registerReceiver(this);
    }

    private View createTabView(MainTabItem item) {
        FrameLayout tab = new FrameLayout(this);
        TextView title = new TextView(this);
        title.setText(item.titleRes);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView badge = new TextView(this);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setBackgroundColor(Color.RED);
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        tab.setOnClickListener(v -> onTabClicked(item.index));
        tabTitles.add(title);
        tabBadges.add(badge);
        return tab;
    }

    private void onTabClicked(int position) {
        // A click on the current tab goes to its page's onTabReselected instead of switching;
        // pages that are not MainTabFragment get nothing.
        if (position == pager.getCurrentItem()) {
            Fragment fragment = adapter.getItem(position);
            if (fragment instanceof MainTabFragment) {
                ((MainTabFragment) fragment).onTabReselected();
            }
        } else {
            selectTab(position);
        }
    }

    /**
     * Shows the tab at this position and tells its page it is current once the pages exist.
     */
    private void selectTab(int position) {
        pager.setCurrentItem(position, false);
        for (int i = 0; i < tabTitles.size(); i++) {
            // Colors are ARGB: the selected title turns blue and all others grey.
            tabTitles.get(i).setTextColor(i == position ? 0xFF4876F9 : 0xFF999999);
        }
        // Posting defers onCurrent until the pending transactions that add the pager's fragments
        // have run, so the page exists when told. A list that shrank before then is caught by the
        // size check.
        pager.post(() -> {
            if (!isFinishing() && position < tabItems.size()) {
                getSupportFragmentManager().executePendingTransactions();
                adapter.onCurrent(position);
            }
        });
    }

    /**
     * Replaces the title of the tab at this position (a page may name its tab, see
     * MainTabFragment.setTitle).
     */
    public void setTabTitle(int position, CharSequence title) {
        // Positions outside the tab bar are ignored.
        if (position >= 0 && position < tabTitles.size()) {
            tabTitles.get(position).setText(title);
        }
    }

    @Override
    public void onSessionUnread(int unread) {
        showBadge(MainTabItem.SESSION, unread);
        BadgeManager.create(this).updateBadgeCount(unread);
    }

    @Override
    public void onMineReminder(int count) {
        showBadge(MainTabItem.MY, count);
    }

    private void showBadge(String code, int count) {
        // Bounded by both lists, so a count arriving during a rebuild only touches tabs that
        // exist.
        for (int i = 0; i < tabItems.size() && i < tabBadges.size(); i++) {
            if (tabItems.get(i).code.equals(code)) {
                TextView badge = tabBadges.get(i);
                badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // Counts above 99 show as "99+", so 150 shows "99+"; zero or less hides the badge.
                badge.setText(count > 99 ? "99+" : String.valueOf(count));
            }
        }
    }
}
