/*
 * Lets the user pick one forwarding target (a department member, friend, recent session, group or
 * partner) and sends its id back to the caller. The caller opens it with start(), passing an
 * Option that sets the filters, the multi flag and the search visibility. It first shows a root
 * fragment; onDirectorySelected then swaps in the list fragment for the chosen directory type, and
 * every fragment is pushed on the fragment back stack. Department browsing also keeps a horizontal
 * breadcrumb (pathItems) whose entry names match back stack names, so tapping an entry pops back
 * to that level. Typing in the toolbar SearchView queries contactAdapter, whose results arrive in
 * onDataLoaded and take the place of the fragment area. Tapping a result asks for confirmation and
 * calls returnResult, which sets the ids and a group flag as the result and finishes.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.RecentSessionItem;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contact_selector.adapter.DepartPathAdapter;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.select.holder.CheckableContactHolder;
import com.teldadex.sdk.uikit.select.holder.ContactSelectHolder;
import com.teldadex.sdk.uikit.select.holder.DepartSelectHolder;
import com.teldadex.sdk.uikit.select.holder.RecentSessionHolder;
import com.teldadex.sdk.uikit.media.SearchViewHelper;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.ally.model.TeamChatRootDirectory;
import com.teldadex.zhihui.main.fragment.DepartObjectFragment;
import com.teldadex.zhihui.main.fragment.FriendSelectFragment;
import com.teldadex.zhihui.main.fragment.GroupSelectFragment;
import com.teldadex.zhihui.main.fragment.PartnerFragment;
import com.teldadex.zhihui.main.fragment.RootObjectFragment;
import com.teldadex.zhihui.main.fragment.SessionSelectFragment;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/ObjectSelectActivity")
public class ObjectSelectActivity extends UI implements SearchView.OnQueryTextListener, ContactDataCallback<ContactDataResult> {

    /**
     * Back stack name shared by the friend, session, group and partner fragments, so each show
     * method can pop the one before it inclusively before pushing its own; the root fragment is
     * pushed as this name plus "_root", so those pops leave it in place.
     */
    public static String departSelectTag = "DepartSelectTag";

    private RecyclerView departPathView;
    private DepartPathAdapter departPathAdapter;

    private SearchView searchView;
    private RelativeLayout noDataLayout;
    private FrameLayout fragmentContainer;
    /**
     * Read only in onKeyDown, and called only when the back stack holds more than one entry.
     */
    private BackHandler backHandler;
    /**
     * Starts at -1. The search focus and close listeners treat a negative value as meaning no list
     * fragment needs to be shown again. The result click treats 2 as a group pick.
     */
    private int selectedTab = -1;

    /**
     * The last list fragment a show method pushed; the search listeners show it again when search
     * ends.
     */
    private Fragment currentFragment;
    private Option option;
    private RootObjectFragment rootFragment;
    /**
     * Set by each show method and by a search result click, and read only when the confirm button
     * is pressed, so it holds whichever of these ran last.
     */
    private boolean isTeamMode = false;

    /**
     * Breadcrumb entries behind departPathAdapter. Each entry's display name is also the back
     * stack name of the fragment for that level, which lets a breadcrumb tap pop by name.
     */
    private ArrayList<ContactItem2> pathItems = new ArrayList<>();

    private ListView searchListView;
    private ContactSelectAdapter contactAdapter;

    private void initDepartPath() {
        departPathView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        departPathAdapter = new DepartPathAdapter(this, pathItems);
        departPathView.setAdapter(departPathAdapter);
        departPathAdapter.notifyDataSetChanged();
        departPathAdapter.setOnItemClickListener((v, position) -> {
            // Pop back to the entry named after the tapped item; flag 0 keeps that entry itself on
            // the stack.
            String popTag = pathItems.get(position).getContact().getDisplayName();
            getSupportFragmentManager().popBackStack(popTag, 0);
            int pathCount = pathItems.size();
            // Trims pathItems to position + 1 entries. With 4 entries and a tap on index 1, the
            // loop acts for i = 2 and 3, removing index 2 each time, which leaves indexes 0 and 1.
            // A tap on the last entry removes nothing.
            if (position < pathCount - 1) {
                for (int i = 0; i < pathCount; ++i) {
                    if (position < i) {
                        pathItems.remove(position + 1);
                    }
                }
            }
            departPathAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Drops the deepest breadcrumb entry. The view is hidden only when the list was already empty,
     * not when this removal empties it.
     */
    public void removeLastPath() {
        int pathCount = pathItems.size();
        if (pathCount > 0) {
            pathItems.remove(pathCount - 1);
        } else {
            departPathView.setVisibility(View.GONE);
        }
        departPathAdapter.setData(pathItems);
        departPathAdapter.notifyDataSetChanged();
    }

    /**
     * Needs departPathAdapter, so it must not run before initDepartPath has created it.
     */
    public void clearPath() {
        pathItems.clear();
        departPathView.setVisibility(View.GONE);
        departPathAdapter.setData(pathItems);
        departPathAdapter.notifyDataSetChanged();
    }

    /**
     * Adding an entry also shows the breadcrumb. A later tap pops by this entry's display name, so
     * the matching fragment needs that display name as its back stack name.
     */
    public void addPathItem(ContactItem2 pathItem) {
        departPathView.setVisibility(View.VISIBLE);
        pathItems.add(pathItem);
        departPathAdapter.setData(pathItems);
        departPathAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Collapse search and hide the keyboard before navigating, so the search UI does not stay
        // open over the list shown after the back press.
        searchView.setIconified(true);
        showKeyboard(false);
        FragmentManager fm = getSupportFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        // The root fragment is pushed first, so one entry means only the root is showing and the
        // activity closes. Otherwise one level is popped and the last breadcrumb entry is dropped
        // to keep the two in step.
        if (backStackEntryCount > 1) {
            fm.popBackStack();
            removeLastPath();
        } else {
            finish();
        }
    }

    /**
     * Pushes RootObjectFragment as the first back stack entry. This is why onBackPressed,
     * onKeyDown and restoreRootView read a count of 1 as the root level.
     */
    private void showRootFragment() {
        fragmentContainer.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        departPathView.setVisibility(View.GONE);
        setTitle("选择转发对象");
        rootFragment = RootObjectFragment.newInstance("root_tree");
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.depart_select_object_layout, rootFragment);
        tx.addToBackStack(departSelectTag + "_root");
        tx.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_select);
        noDataLayout = findViewById(R.id.rl_no_data_parent);
        fragmentContainer = findViewById(R.id.depart_select_object_layout);
        departPathView = findViewById(R.id.rv_select_depart_path);
        searchListView = findViewById(R.id.search_list_view);
        // setup action bar
        ActionBarConfig config = new ActionBarConfig();
        setToolBar(R.id.toolbar, config);
        // Order matters. readOption must fill option before initContactList reads option.multi and
        // the filters. initDepartPath must create departPathAdapter before setSearchMode calls
        // clearPath on it.
        readOption();
        initContactList();
        initDepartPath();
        // setSearchMode(true) hides every panel and clears the breadcrumb; showRootFragment then
        // makes the fragment container visible again.
        setSearchMode(true);
        showRootFragment();
    }

    private void readOption() {
        // The intent must carry an Option under "EXTRA_DATA", as start() puts it; its fields are
        // used below with no null check.
        option = (Option) getIntent().getSerializableExtra("EXTRA_DATA");
        // Blank tips get defaults built from the limits; for example, maxSelectNum 9 gives
        // "最多选择9人".
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }
        setTitle(option.title);
    }

    // 查询结果列表
    private void initContactList() {
        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        searchListView.setOnItemClickListener((parent, view, position, id) -> {
            showKeyboard(false);
            if (contactAdapter == null) {
                return;
            }
            // ListView positions count header rows, so the header count is subtracted to get the
            // adapter index.
            position = position - searchListView.getHeaderViewsCount();
            ContactItem itemObj = (ContactItem) contactAdapter.getItem(position);
            // Only rows that have an item and that the adapter reports as enabled lead to the
            // confirmation dialog.
            if (itemObj != null && contactAdapter.isEnabled(position)) {
                String showName = itemObj.getName();
                final ArrayList<String> selected = new ArrayList<String>();
                // Recent sessions and ContactItem2 contacts each add exactly one id. Any other
                // ContactItem keeps its own name and an empty selection list.
                if (itemObj instanceof RecentSessionItem) {
                    final RecentContact recent = ((RecentSessionItem) itemObj).getRecent();
                    final String account = recent.getContactId();
                    selected.add(account);
                    // A recent session counts as a group when its session type is Team, and its
                    // title comes from SessionTitleHelper rather than from the item name.
                    isTeamMode = (recent.getSessionType() == SessionTypeEnum.Team);
                    showName = SessionTitleHelper.getTitle(recent.getContactId(), recent.getSessionType());
                } else if (itemObj instanceof ContactItem2) {
                    final ContactInfo contact = ((ContactItem2) itemObj).getContact();
                    final String account = contact.getContactId();
                    selected.add(account);
                    // 群聊列表或推荐群
                    isTeamMode = selectedTab == 2 || (contact.getContactType() == 2);
                    showName = contact.getDisplayName();
                }
                // A blank name stops here, with no dialog and no result.
                if (TextUtils.isEmpty(showName)) {
                    return;
                }
                // 弹出确认框
                final CommonDialog dialog = new CommonDialog(this);
                dialog.setMessage("是否转发给: " + showName);
                // The lambda reads the isTeamMode field when the button is pressed, not when the
                // dialog is built.
                dialog.setPositiveButton("确定", view1 -> returnResult(selected, isTeamMode));
                dialog.setNegativeButton("取消", view1 -> dialog.dismiss());
                dialog.show();
            }
        });

        ContactLoadOptions opt = new ContactLoadOptions(1, 2, 5, 202);
        // This activity is passed as the data callback, so results of contactAdapter.query come
        // back through onDataLoaded.
        contactAdapter = new ContactSelectAdapter(this, new ContactTypeMapper(), opt, this) {
            boolean isEmptyContacts = false;

            @Override
            protected void onPostLoad(boolean success, String error, boolean resolved) {
                if (success && TextUtils.isEmpty(error)) {
                    isEmptyContacts = true;
                }
                if (contactAdapter != null) {
                    contactAdapter.isEmpty();
                }
            }

            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }
        };
        // Item types 0 to 3 use a checkable or single-select holder depending on option.multi.
        // Type 6 uses the department holder, 202 the recent-session holder and -1 the header
        // holder.
        Class<? extends Object> holderType = option.multi ? CheckableContactHolder.class : ContactSelectHolder.class;
        contactAdapter.addViewHolder(-1, HeaderViewHolder.class);
        contactAdapter.addViewHolder(1, holderType);
        contactAdapter.addViewHolder(3, holderType);
        contactAdapter.addViewHolder(2, holderType);
        contactAdapter.addViewHolder(6, DepartSelectHolder.class);
        contactAdapter.addViewHolder(0, holderType);
        contactAdapter.addViewHolder(202, RecentSessionHolder.class);
        // The same filters are handed to the list fragments, so search and browsing apply the same
        // item and disable filters.
        contactAdapter.setFilter(option.itemFilter);
        contactAdapter.setDisableFilter(option.itemDisableFilter);
        searchListView.setAdapter(contactAdapter);
    }

    private void showDepartFragment() {
        // 显示根路径
        pathItems.clear();
        pathItems.add(new ContactItem2(new ContactInfo() {
            @Override
            public String getDisplayName() {
                return StoragePaths.orgTitle;
            }

            @Override
            public int getContactType() {
                return 0;
            }

            @Override
            public String getContactId() {
                return "0";
            }
        }, 0));
        departPathView.setVisibility(View.VISIBLE);
        departPathAdapter.setData(pathItems);
        departPathAdapter.notifyDataSetChanged();

        isTeamMode = false;
        fragmentContainer.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        setTitle("选择转发同事");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // 弹出栈中此前按该tag加入的fragment
        fm.popBackStack(departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = new DepartObjectFragment();
        Bundle b = new Bundle();
        b.putString("pid", "0");
        b.putSerializable("itemFilter", option.itemFilter);
        b.putSerializable("itemDisableFilter", option.itemDisableFilter);
        // Only the department fragment gets the multi flag; pid "0" asks for the top level.
        b.putBoolean("multi", option.multi);
        currentFragment.setArguments(b);
        tx.replace(R.id.depart_select_object_layout, currentFragment);

        // 通过tag进行区分
        tx.addToBackStack(pathItems.get(0).getContact().getDisplayName());
        tx.commit();
    }

    /**
     * Same steps as the department page, without the breadcrumb. The arguments carry pid "0" and
     * the two filters, but not the multi flag.
     */
    private void showFriendFragment() {
        isTeamMode = false;
        fragmentContainer.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        departPathView.setVisibility(View.GONE);
        setTitle("选择转发好友");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // 弹出栈中此前按该tag加入的fragment
        fm.popBackStack(departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = new FriendSelectFragment();
        Bundle b = new Bundle();
        b.putString("pid", "0");
        b.putSerializable("itemFilter", option.itemFilter);
        b.putSerializable("itemDisableFilter", option.itemDisableFilter);
        currentFragment.setArguments(b);
        tx.replace(R.id.depart_select_object_layout, currentFragment);

        // 通过tag进行区分
        tx.addToBackStack(departSelectTag);
        tx.commit();
    }

    /**
     * Lists recent sessions. It pops and pushes under departSelectTag like the friend page.
     */
    private void showSessionFragment() {
        isTeamMode = false;
        // 显示会话消息列表
        fragmentContainer.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        departPathView.setVisibility(View.GONE);
        setTitle("选择转发会话");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // 弹出栈中此前按该tag加入的fragment
        fm.popBackStack(departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = new SessionSelectFragment();
        Bundle b = new Bundle();
        b.putString("pid", "0");
        b.putSerializable("itemFilter", option.itemFilter);
        b.putSerializable("itemDisableFilter", option.itemDisableFilter);
        currentFragment.setArguments(b);
        tx.replace(R.id.depart_select_object_layout, currentFragment);

        // 通过tag进行区分
        tx.addToBackStack(departSelectTag);
        tx.commit();
    }

    private void showGroupFragment() {
        // Set before anything is picked, so confirming from this page reports a group target
        // unless a search result click changes the flag.
        isTeamMode = true;
        // 显示群组列表
        fragmentContainer.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        departPathView.setVisibility(View.GONE);
        setTitle("选择转发群组");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // 弹出栈中此前按该tag加入的fragment
        fm.popBackStack(departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = new GroupSelectFragment();
        Bundle b = new Bundle();
        b.putString("pid", "0");
        b.putSerializable("itemFilter", option.itemFilter);
        b.putSerializable("itemDisableFilter", option.itemDisableFilter);
        currentFragment.setArguments(b);
        tx.replace(R.id.depart_select_object_layout, currentFragment);

        // 通过tag进行区分
        tx.addToBackStack(departSelectTag);
        tx.commit();
    }

    // 按目录类型打开对应的选择页
    public void onDirectorySelected(TeamChatRootDirectory directory) {
        switch (directory.getType()) {
            case 0:
                showDepartFragment();
                break;
            case 7:
                showFriendFragment();
                break;
            case 21:
                showSessionFragment();
                break;
            case 20:
                showGroupFragment();
                break;
            case 1:
                showPartnerFragment(AllyType.ENGINEERING_COMPANY);
                break;
            case 3:
                showPartnerFragment(AllyType.UPSTREAM_ORG);
                break;
            case 2:
                showPartnerFragment(AllyType.FRANCHISEE);
                break;
            case 6:
                showPartnerFragment(AllyType.CONSTRUCTION_TEAM);
                break;
            case 5:
                showPartnerFragment(AllyType.PROJECT_DEPART);
                break;
            case 12:
                showPartnerFragment(AllyType.SERVICE_UNIT_GROUP);
                break;
            case 13:
                showPartnerFragment(AllyType.SERVICE_UNIT);
                break;
            case 4:
                showPartnerFragment(AllyType.LABOUR);
                break;
            default:
                break;
        }
    }

    /**
     * PartnerFragment gets only the AllyType under "ally_type", without pid or filters, and is
     * pushed under departSelectTag like the other list pages.
     */
    private void showPartnerFragment(AllyType allyType) {
        isTeamMode = false;
        fragmentContainer.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
        departPathView.setVisibility(View.GONE);
        setTitle("选择转发对象");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // 弹出栈中此前按该tag加入的fragment
        fm.popBackStack(departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = new PartnerFragment();
        Bundle b = new Bundle();
        b.putSerializable("ally_type", allyType);
        currentFragment.setArguments(b);
        tx.replace(R.id.depart_select_object_layout, currentFragment);

        // 通过tag进行区分
        tx.addToBackStack(departSelectTag);
        tx.commit();
    }

    /**
     * Gives a back press to another object when the back stack is deeper than the root; register
     * one with setBackHandler.
     */
    public interface BackHandler {
        void handleBack();
    }

    public void setBackHandler(BackHandler handler) {
        this.backHandler = handler;
    }

    /**
     * With a handler set and a non-empty back stack, the key is consumed here. Deeper stacks go to
     * the handler. At the root level the activity finishes only when the breadcrumb is hidden or
     * empty. In every other case the superclass handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            int backStackEntryCount = fm.getBackStackEntryCount();
            if (backHandler != null && backStackEntryCount > 0) {
                if (backStackEntryCount > 1) {
                    backHandler.handleBack();
                } else {
                    FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                    tx.show(rootFragment);
                    if (departPathView.getVisibility() == View.GONE || departPathAdapter.getItemCount() == 0) {
                        finish();
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Groups search results into titled sections. getGroupKey maps item type 1 to FRIEND, 2 to
     * TEAM, 6 to DEPART and 202 to SESSION, and returns null for any other type.
     */
    private static class ContactTypeMapper extends ContactGroupStrategy {
        public ContactTypeMapper() {
            addGroup("?", -1, "");
            addGroup("FRIEND", 1, "好友");
            addGroup("DEPART", 2, StoragePaths.companyTitle);
            addGroup("SESSION", 3, "最近会话");
            addGroup("TEAM", 4, "群组");
            addHeader(0);
        }

        @Override
        public String getGroupKey(ContactItem item) {
            switch (item.getItemType()) {
                case 1:
                    return "FRIEND";
                case 2:
                    return "TEAM";
                case 6:
                    return "DEPART";
                case 202:
                    return "SESSION";
            }
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        // Collapsing the search action view finishes the whole activity; expanding it is always
        // allowed.
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        // configure the SearchView
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        SearchViewHelper.setCursorColor(searchView, R.drawable.cursor_color);
        // option is already set here, because readOption runs in onCreate.
        searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
        searchView.setOnQueryTextListener(this);
        // Losing focus clears the results and hides the list. With a negative selectedTab only the
        // title is reset. Otherwise the fragment area comes back, and the breadcrumb too when
        // selectedTab is 0.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                contactAdapter.clearItem();
                contactAdapter.notifyDataSetChanged();
                searchListView.setVisibility(View.GONE);
                if (selectedTab < 0) {
                    setTitle("选择转发对象");
                } else {
                    fragmentContainer.setVisibility(View.VISIBLE);
                    departPathView.setVisibility(selectedTab == 0 ? View.VISIBLE : View.GONE);
                    getSupportFragmentManager().beginTransaction().show(currentFragment);
                }
                noDataLayout.setVisibility(View.GONE);
            }
        });
        // Closing does the same as losing focus. Returning false lets SearchView also run its
        // default close handling.
        searchView.setOnCloseListener(() -> {
            contactAdapter.clearItem();
            contactAdapter.notifyDataSetChanged();
            searchListView.setVisibility(View.GONE);
            if (selectedTab < 0) {
                setTitle("选择转发对象");
            } else {
                fragmentContainer.setVisibility(View.VISIBLE);
                departPathView.setVisibility(selectedTab == 0 ? View.VISIBLE : View.GONE);
                getSupportFragmentManager().beginTransaction().show(currentFragment);
            }
            noDataLayout.setVisibility(View.GONE);
            return false;
        });
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submit is left to SearchView, because queries already run as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // 搜索逻辑
        if (contactAdapter != null) {
            // An empty query is skipped, so clearing the text leaves the previous results. Results
            // load later and arrive in onDataLoaded.
            if (!TextUtils.isEmpty(query)) {
                contactAdapter.query(query);
            }
        }
        return true;
    }

    /**
     * true hides the no-data layout, the fragment area and the search list; false shows all three.
     * In both cases clearPath empties and hides the breadcrumb.
     */
    private void setSearchMode(boolean mode) {
        noDataLayout.setVisibility(mode ? View.GONE : View.VISIBLE);
        fragmentContainer.setVisibility(mode ? View.GONE : View.VISIBLE);
        searchListView.setVisibility(mode ? View.GONE : View.VISIBLE);
        departPathAdapter.notifyDataSetChanged();
        clearPath();
        if (mode) {
            setTitle("选择转发对象");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contactAdapter != null) {
            // Releases the adapter's items when the activity ends.
            contactAdapter.clearItem();
        }
    }

    public void restoreRootView() {
        // Acts only when the root fragment alone is on the back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            setSearchMode(true);
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(ContactDataResult result) {
        // Search results take the place of the fragment area and the breadcrumb. A null or empty
        // item list shows the no-data layout instead of the list.
        fragmentContainer.setVisibility(View.GONE);
        departPathView.setVisibility(View.GONE);
        if (null == result.getItems() || result.getItems().size() < 1) {
            noDataLayout.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * context must be an Activity, because of the cast below. The result comes back to the caller
     * with requestCode once returnResult sets it.
     */
    public static void start(Context context, Option option, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", option);
        intent.setClass(context, ObjectSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the picked ids under "RESULT_DATA" and the group flag under "result_send_is_group"
     * with RESULT_OK, then closes.
     */
    public void returnResult(ArrayList<String> result, boolean isTeamMode) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("RESULT_DATA", result);
        intent.putExtra("result_send_is_group", isTeamMode);
        setResult(Activity.RESULT_OK, intent); // 设置返回码
        finish();
    }

    @Override
    public void finish() {
        showKeyboard(false);
        super.finish();
    }
}
