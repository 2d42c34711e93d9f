/*
 * Presents a contact picker that works in single or multi mode, driven by an Option passed in the
 * launching Intent, and returns the choice as an activity result. onCreate reads the Option and
 * builds a ContactSelectAdapter whose load options and row holders depend on the select type and
 * mode. It then wires up the list and the strip of selected avatars, and loads. In multi mode the
 * avatar adapter's data is the record of what is selected, and every tap updates it together with
 * the list adapter. The confirm button validates the count, drops the current account, then
 * returns ids, checks team membership with the server first, or returns typed user and department
 * objects. Tapping a contact of type 0 pushes a DepartSelectFragment, and selectedDepartList
 * mirrors the fragment back stack as a breadcrumb path.
 */
package com.teldadex.sdk.uikit.contact_selector.activity;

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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.R;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.dialog.TeamAddMembersDialog;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.CheckResult;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.ContactSelectType;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contact_selector.adapter.DepartPathAdapter;
import com.teldadex.sdk.uikit.contact_selector.adapter.NewContactSelectAvatarAdapter;
import com.teldadex.sdk.uikit.contact_selector.fragment.DepartSelectFragment;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contacts.core.query.TeamMemberDataProvider;
import com.teldadex.sdk.uikit.contacts.core.query.SearchQuery;
import com.teldadex.sdk.uikit.media.SearchViewHelper;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.select.holder.CheckableContactHolder;
import com.teldadex.sdk.uikit.select.holder.ContactSelectHolder;
import com.teldadex.sdk.uikit.select.holder.DepartSelectHolder;
import com.teldadex.sdk.uikit.util.http.HttpClient;
import com.teldadex.sdk.uikit.util.system.network.NetworkUtil;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.user.IxteRoUserInfoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 单选，多选统一使用此activity
public class ContactSelectActivity extends UI implements View.OnClickListener, SearchView.OnQueryTextListener,
        ContactDataCallback<ContactDataResult>, TeamAddMembersDialog.ConfirmListener {

    // adapter
    private ContactSelectAdapter contactAdapter; // 通讯录列表
    /**
     * Holds the ContactInfo entries chosen so far; the size of its data is what counts against
     * maxSelectNum and what the confirm button returns.
     */
    private NewContactSelectAvatarAdapter avatarAdapter; // 已选头像列表

    // contact data
    private ListView contactListView; // 通讯录视图

    // search
    private SearchView searchView; // 搜索控件

    // select options
    private Option option;

    //部门目录适配器
    private DepartPathAdapter departPathAdapter;

    // view
    private RelativeLayout emptyView; // 空View
    /**
     * Bottom control bar, shown only in multi mode.
     */
    private RelativeLayout ctrlLayout; // 控制View
    /**
     * Its label carries the current count, built by getConfirmText.
     */
    private TextView selectButton; // 完成按钮
    private RecyclerView selectedRecyclerView; // 已选头像列表
    /**
     * Breadcrumb of departments entered: each drill-down adds one entry and each back-stack pop
     * removes the last one.
     */
    private RecyclerView departPathView;//部门目录View

    //部门目录结合、部门目录fragment
    public ArrayList<ContactItem2> selectedDepartList = new ArrayList<>();
    /**
     * A new instance is assigned on every department drill-down; it stays null until the first
     * department is opened.
     */
    private DepartSelectFragment departSelectFragment;
    /**
     * When set and the fragment back stack is non-empty, back key presses go to this listener
     * instead of the activity.
     */
    private BackPressListener backPressListener;

    /**
     * ***************************************** life cycle
     * *******************************************
     */

    @Override
    public void finish() {
        // Hides the soft keyboard before the screen closes.
        showKeyboard(false);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contacts_select);

        emptyView = findViewById(R.id.rl_no_data_parent);

        ActionBarConfig actionBarConfig = new ActionBarConfig();
        setToolBar(R.id.toolbar, actionBarConfig);

        // Order matters: parseOption fills option, which initContactAdapter reads. The adapter
        // must exist before initContactList attaches it and before initSelectedView preselects
        // accounts into it. Loading comes last.
        parseOption();
        initContactAdapter();
        initContactList();
        initSelectedView();
        loadContacts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Collapsing the search action closes the whole picker, while expanding it is allowed.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }
        });

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchViewHelper.setCursorColor(searchView, R.drawable.cursor_color);
        // searchView is only created here, so adapter callbacks that run before the menu exists
        // check it for null.
        searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);

        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's items when the screen is destroyed.
        if (contactAdapter != null) {
            contactAdapter.clearItem();
        }
    }

    /**
     * ***************************************** Init
     * *******************************************
     */

    // 初始化联系人列表适配器
    private void initContactAdapter() {
        // contact options
        ContactLoadOptions options;
        // Team-member mode needs a non-empty teamId. Without one it falls through to the last
        // branch, which loads item types 1, 6 and 0.
        if (option.type == ContactSelectType.TEAM_MEMBER && !TextUtils.isEmpty(option.teamId)) {
            // Loads the members of that team through TeamMemberContactProvider, with member type
            // 3.
            options = new TeamMemberContactProvider(option.teamId, 3);
        } else if (option.type == ContactSelectType.TEAM) {
            options = new ContactLoadOptions(2);
        } else {
            options = new ContactLoadOptions(1, 6, 0);
        }

        contactAdapter = new ContactSelectAdapter(this, new DepartFriendTypeProvider(), options, this) {

            // Set once an unfiltered load comes back empty and never cleared; after that,
            // showSearchIfNeeded always takes its false branch.
            private boolean isEmptyContacts = false;

            // Called after each load or query. An empty result with no query text marks the
            // contact list itself as empty, while an empty search result only decides search
            // visibility.
            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                if (empty) {
                    // contact list is empty now
                    if (TextUtils.isEmpty(queryText)) {
                        isEmptyContacts = true; // 无联系人
                    }
                    showSearchIfNeeded(queryText);
                } else {
                    setSearchVisible(true);
                }
            }

            // 是否显示搜索框
            private void showSearchIfNeeded(String queryText) {
                if (!isEmptyContacts && !TextUtils.isEmpty(queryText)) {
                    setSearchVisible(true);
                } else {
                    setSearchVisible(false);
                }
            }

            private void setSearchVisible(boolean visible) {
                option.searchVisible = true;
                if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }
        };

        // Multi mode uses checkable rows for every person-like type; single mode uses plain rows.
        Class holder;
        if (option.multi) {
            holder = CheckableContactHolder.class;
        } else {
            holder = ContactSelectHolder.class;
        }
        // Maps item types to row holders: -1 is the header row, 6 gets the department row, and 0,
        // 1, 2 and 3 share the person holder chosen above.
        contactAdapter.addViewHolder(-1, HeaderViewHolder.class);
        contactAdapter.addViewHolder(1, holder);
        contactAdapter.addViewHolder(3, holder);
        contactAdapter.addViewHolder(2, holder);
        contactAdapter.addViewHolder(6, DepartSelectHolder.class);
        contactAdapter.addViewHolder(0, holder);

        // Both filters are taken from the caller's Option as given.
        contactAdapter.setFilter(option.itemFilter);
        contactAdapter.setDisableFilter(option.itemDisableFilter);
    }

    // 初始化已选视图
    private void initSelectedView() {
        // 加载部门选择目录
        departPathView = findViewById(R.id.recyclerview_depart_path);
        // The adapter is handed the live selectedDepartList, so additions and removals made
        // elsewhere appear after notifyDataSetChanged.
        departPathAdapter = new DepartPathAdapter(this, selectedDepartList);
        departPathAdapter.setOnItemClickListener((view, position) -> {
            // Pops fragments back to the one named after the tapped department, then trims the
            // path to match.
            departSelectFragment.popBackStackTo(selectedDepartList.get(position).getContact().getDisplayName());
            int selectedDepartSize = selectedDepartList.size();
            // Drops every entry after the tapped one. For example, with 4 entries and position 1,
            // the loop removes index 2 twice (for i = 2 and i = 3), leaving 2 entries. Tapping the
            // last entry removes nothing.
            if (position < selectedDepartSize - 1) {
                for (int i = 0; i < selectedDepartSize; i++) {
                    if (position < i) {
                        selectedDepartList.remove(position + 1);
                    }
                }
            }
            departPathAdapter.notifyDataSetChanged();
        });
        departPathView.setAdapter(departPathAdapter);

        selectButton = findViewById(R.id.btnSelect);
        // Without allowSelectEmpty the button starts disabled; refreshSelectedState re-evaluates
        // it after each change.
        if (!option.allowSelectEmpty) {
            selectButton.setEnabled(false);
        } else {
            selectButton.setEnabled(true);
        }
        selectButton.setOnClickListener(this);

        ctrlLayout = findViewById(R.id.rlCtrl);
        if (option.multi) {
            ctrlLayout.setVisibility(View.VISIBLE);
            if (option.showContactSelectArea) {
                selectButton.setVisibility(View.VISIBLE);
            } else {
                selectButton.setVisibility(View.GONE);
            }
            // The label starts with a count of 0.
            selectButton.setText(getConfirmText(0));
        } else {
            ctrlLayout.setVisibility(View.GONE);
        }

        selectedRecyclerView = findViewById(R.id.selectedRecyclerView);
        // Starts empty; preselected accounts are added below, after the list adapter has been
        // given them.
        avatarAdapter = new NewContactSelectAvatarAdapter(selectedRecyclerView, new ArrayList<>());
        selectedRecyclerView.setAdapter(avatarAdapter);
        scrollToLatestSelected();

        // Tapping an avatar removes that contact from both adapters and posts its ContactInfo to
        // RxBus under the "on_select_department" tag for any subscriber of that tag.
        selectedRecyclerView.addOnItemTouchListener(new OnItemClickListener<NewContactSelectAvatarAdapter>() {
            @Override
            public void onItemClick(NewContactSelectAvatarAdapter adapter, View view, int position) {
                try {
                    ContactInfo data = adapter.getItem(position);
                    if (data != null) {
                        RxBus.getDefault().post(data, "on_select_department");
                        // 取消
                        contactAdapter.cancelItem(data);
                        adapter.removeItem(data);
                        refreshSelectedState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 预置已选帐号
        List<String> alreadySelectedAccounts = option.alreadySelectedAccounts;
        // Runs only for a non-empty list. It seeds the list adapter with the accounts, then copies
        // the adapter's selected items into the avatar strip so both start out agreeing.
        if (alreadySelectedAccounts != null && !alreadySelectedAccounts.isEmpty()) {
            contactAdapter.setAlreadySelectedAccounts(alreadySelectedAccounts);

            List<ContactItem2> alreadyList = contactAdapter.getSelectedItem();
            for (ContactItem2 item : alreadyList) {
                avatarAdapter.addItem(item.getContact());
            }
            refreshSelectedState();
        }
    }

    // 初始化联系人列表
    private void initContactList() {
        contactListView = (ListView) findView(R.id.contact_list_view);
        contactListView.setAdapter(contactAdapter);

        // Any change of scroll state hides the keyboard.
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        contactListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the position is offset by the header
                // count before indexing the adapter.
                int pos = position - contactListView.getHeaderViewsCount();
                ContactItem contactItem = (ContactItem) contactAdapter.getItem(pos);
                if (contactItem == null) {
                    return;
                }

                showKeyboard(false);

                // Multi mode toggles the selection; single mode returns at once with one account.
                if (option.multi) { // 多选
                    // 不可选中空项
                    if (!contactAdapter.isEnabled(pos)) {
                        return;
                    }

                    ContactInfo contactInfo = null;
                    if (contactItem instanceof ContactItem2) {
                        contactInfo = ((ContactItem2) contactItem).getContact();
                    }
                    // A contact of type 0 opens the next department level instead of being
                    // selected.
                    if (contactInfo != null && contactInfo.getContactType() == 0) {
                        //点击部门进行下一层选择
                        showDepartSelect(contactItem);
                        return;
                    }

                    // Selection is capped by the avatar count. For example, with maxSelectNum 5
                    // and 5 avatars, a sixth tap shows maxSelectedTip and changes nothing.
                    if (contactAdapter.isSelected(pos)) {
                        // 取消选中
                        contactAdapter.cancelItem(pos);
                        if (contactInfo != null) {
                            avatarAdapter.removeItem(contactInfo);
                        }
                    } else {
                        // 最多选择上限
                        if (avatarAdapter.getData().size() < option.maxSelectNum) {
                            // 选中
                            contactAdapter.selectItem(pos);
                            if (contactInfo != null) {
                                avatarAdapter.addItem(contactInfo);
                            }
                        } else {
                            // 超过最大选择人数上限
                            GlobalToastUtils.showNormalShort(option.maxSelectedTip);
                        }
                    }
                    // Runs after both adapters are updated, so the button and its count reflect
                    // the change.
                    refreshSelectedState();
                } else { // 单选 返回帐号
                    if (contactItem instanceof ContactItem2) {
                        ContactInfo contactInfo = ((ContactItem2) contactItem).getContact();

                        if (contactInfo != null && contactInfo.getContactType() == 0) {
                            //点击部门进行下一层选择
                            showDepartSelect(contactItem);
                            return;
                        }

                        // Single mode returns a one-element id list and closes.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(contactInfo.getContactId());
                        returnAccounts(list);
                    }
                }
            }
        });
    }

    /**
     * ***************************************** Load
     * *******************************************
     */

    private void loadContacts() {
        // Loads the unfiltered list; onPostLoad and onDataLoaded react to the result.
        contactAdapter.load(true); // 加载联系人
    }

    /**
     * ***************************************** View
     * *******************************************
     */

    // 刷新已选状态
    private void refreshSelectedState() {
        // Redraws the list check marks. In multi mode it also updates the button's enabled state
        // and label from the avatar count.
        contactAdapter.notifyDataSetChanged();
        if (option.multi) { // 多选刷新已选
            int selectNum = avatarAdapter.getData().size();
            if (!option.allowSelectEmpty) {
                selectButton.setEnabled(selectNum > 0);
            } else {
                //允许选择
                selectButton.setEnabled(true);
            }
            selectButton.setText(getConfirmText(selectNum));
            scrollToLatestSelected();
        }
    }

    // 拼装完成文本
    private String getConfirmText(int selectNum) {
        String text = getString(R.string.ok);
        // Negative counts print as 0. For example, selectNum 3 gives the R.string.ok text followed
        // by " (3)".
        final int count = selectNum < 1 ? 0 : selectNum;
        text += (" (" + count + ")");
        return text;
    }

    // 滚动到最后一个
    private void scrollToLatestSelected() {
        // Scrolls the strip to the position equal to the current avatar count.
        selectedRecyclerView.smoothScrollToPosition(avatarAdapter.getData().size());
    }

    /**
     * ***************************************** Option
     * *******************************************
     */

    // 解析选项
    private void parseOption() {
        Intent data = getIntent();
        // Expects a serialized Option under "EXTRA_DATA", which is where start() puts it.
        option = (Option) data.getSerializableExtra("EXTRA_DATA");
        // Default tips are built from the limits, so each message names the configured number.
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }
        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }

        setTitle(option.title);
    }

    // 检查选择数量
    private boolean checkSelectCount(int count) {
        // The lower bound is checked first. It returns true only when minSelectNum <= count <=
        // maxSelectNum, and otherwise shows the tip for whichever bound failed.
        if (option.minSelectNum > count) { // 未达到最小选择数量
            return showSelectTip(true);
        } else if (option.maxSelectNum < count) {// 超过最大选择数
            return showSelectTip(false);
        }
        return true;
    }

    // 显示Toast
    private boolean showSelectTip(boolean minTip) {
        if (minTip) {
            // 未达到最少选择人数
            GlobalToastUtils.showNormalShort(option.minSelectedTip);
        } else {
            // 超过最大选择人数上限
            GlobalToastUtils.showNormalShort(option.maxSelectedTip);
        }

        // Always false, so callers can return its result as the failed check.
        return false;
    }

    /**
     * ************************************ 业务 **************************************
     */

    // 视图点击处理
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSelect) {
            // Clears any "RESULT_DATA" extra left on the launching intent.
            getIntent().removeExtra("RESULT_DATA");
            // The avatar strip's list is what gets validated and returned.
            List<ContactInfo> selectedContacts = avatarAdapter.getData();

            // 检查选择
            if (option.allowSelectEmpty || checkSelectCount(selectedContacts.size())) {
                // 返回
                ArrayList<String> selectedAccounts = new ArrayList<>();
                for (ContactInfo c : selectedContacts) {
                    selectedAccounts.add(c.getContactId());
                }
                // Even when allowSelectEmpty skips the count check, an empty selection stops here
                // with a toast.
                if (selectedAccounts.size() < 1) {
                    GlobalToastUtils.showNormalShort("请选择成员！");
                    return;
                }

                // A selection made up only of the current user is rejected. Otherwise the current
                // user is dropped, e.g. [me, a, b] becomes [a, b].
                if (selectedAccounts.size() == 1 && selectedAccounts.contains(SDKGlobal.currAccount())) {
                    GlobalToastUtils.showNormalShort("请选择您以外的成员！");
                    return;
                }

                if (selectedAccounts.contains(SDKGlobal.currAccount())) {
                    selectedAccounts.remove(SDKGlobal.currAccount());
                }

                // Adding members to an AdvancedInner, NormalInner or Corp team goes through a
                // server check first. Other team types, or a team not found in the cache, return
                // the ids directly.
                if (option.isAddMember) {
                    Team team = TeamDataCache.getInstance().getTeamById(option.teamId);
                    if (team != null && (team.getType() == TeamTypeEnum.AdvancedInner || team.getType() == TeamTypeEnum.NormalInner
                            || team.getType() == TeamTypeEnum.Corp)) {
                        checkTeamMembersThenReturn(selectedAccounts, team.getType());
                    } else {
                        returnAccounts(selectedAccounts);
                    }
                } else {
                    // Outside add-member mode, the full ContactInfo objects are returned, minus
                    // the current user.
                    List<ContactInfo> returnedContacts = new ArrayList<>();
                    for (ContactInfo c : selectedContacts) {
                        if (!TextUtils.equals(c.getContactId(), SDKGlobal.currAccount())) {
                            returnedContacts.add(c);
                        }
                    }
                    returnContacts(returnedContacts);
                }
            }
        }
    }

    /**
     * ***************************************** Contact Select Result
     * *******************************************
     */

    // 返回帐号
    public void returnAccounts(ArrayList<String> selectedAccounts) {
        // The result is a string ArrayList of ids under "RESULT_DATA", with RESULT_OK.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("RESULT_DATA", selectedAccounts);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 返回联系人
    public void returnContacts(List<ContactInfo> contacts) {
        // Maps contact types: 7 becomes a department object, while 8, 1 and 6 become user objects.
        // Any other type, including 0, is left out of the result.
        ArrayList<Object> results = new ArrayList<>();
        for (ContactInfo c : contacts) {
            if (c.getContactType() == 7) {
                IxteRoDepartInfoImpl depart = new IxteRoDepartInfoImpl();
                depart.setId(c.getContactId());
                depart.setName(c.getDisplayName());
                results.add(depart);
            } else if (c.getContactType() == 8 || c.getContactType() == 1 || c.getContactType() == 6) { // 群或个人
                IxteRoUserInfoImpl user = new IxteRoUserInfoImpl();
                user.setAccount(c.getContactId());
                user.setName(c.getDisplayName());
                results.add(user);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("RESULT_DATA", results);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * ***************************************** Query
     * *******************************************
     */

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each text change, so submit is not consumed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Empty text reloads the full list; any other text runs a query.
        if (TextUtils.isEmpty(query)) {
            contactAdapter.load(true);
        } else {
            contactAdapter.query(query);
        }
        //重新搜索回到第一层部门
        if (departSelectFragment != null && selectedDepartList.size() > 0) {
            // Pops inclusively back to the entry named after the first path entry, which removes
            // every department fragment, then empties the breadcrumb.
            getSupportFragmentManager().popBackStack(selectedDepartList.get(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            selectedDepartList.clear();
            departPathAdapter.setData(selectedDepartList);
            departPathAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onDataLoaded(ContactDataResult result) {
        // Null or empty items show the empty view and hide the list.
        if (result.getItems() == null || result.getItems().size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ***************************************** Private class
     * *******************************************
     */

    private static class DepartFriendTypeProvider extends ContactGroupStrategy {

        public DepartFriendTypeProvider() {
            // Registers three groups: "?" as -1 with an empty title, FRIEND as 1, and DEPART as 2
            // titled with StoragePaths.companyTitle.
            addGroup("?", -1, "");
            addGroup("FRIEND", 1, "好友");
            addGroup("DEPART", 2, StoragePaths.companyTitle);
            addHeader(0);
        }

        /**
         * Item type 1 goes to FRIEND and type 6 to DEPART; every other type returns null.
         */
        @Override
        public String getGroupKey(ContactItem item) {
            switch (item.getItemType()) {
                case 1:
                    return "FRIEND";
                case 6:
                    return "DEPART";
            }

            return null;
        }
    }

    private class TeamMemberContactProvider extends ContactLoadOptions {
        private String teamId;

        /**
         * memberTypes go to ContactLoadOptions, and teamId is kept for provide.
         */
        public TeamMemberContactProvider(String teamId, int... memberTypes) {
            super(memberTypes);
            this.teamId = teamId;
        }

        @Override
        public List<ContactItem> provide(SearchQuery query) {
            // Instead of the base loading, asks TeamMemberDataProvider for this team's members
            // matching the query.
            return TeamMemberDataProvider.provide(query, teamId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener set and fragments on the stack, the back key is consumed here and handed
        // to the listener; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backPressListener != null && stackEntryCount > 0) {
                backPressListener.handleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface BackPressListener {
        void handleBack();
    }

    @Override
    public void onBackPressed() {
        showKeyboard(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        int stackEntryCount = fragmentManager.getBackStackEntryCount();
        // Pops one fragment and the last breadcrumb together so the two stay the same length; with
        // an empty stack the picker closes.
        if (stackEntryCount > 0) {
            fragmentManager.popBackStack();
            popPath();
        } else {
            finish();
        }
    }

    public void popPath() {
        // Does nothing when the path is already empty.
        if (selectedDepartList.size() > 0) {
            selectedDepartList.remove(selectedDepartList.size() - 1);
            departPathAdapter.notifyDataSetChanged();
        }
    }

    //选择组织时同步到视图
    private void showDepartSelect(ContactItem contactItem) {
        ContactInfo contactInfo;
        //选择部门
        addDepartPath(contactItem);
        // pid "0" and the Option are passed on every drill-down, and the new fragment replaces
        // whatever is in the frame.
        departSelectFragment = new DepartSelectFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("pid", "0");
        bundle.putSerializable("option", option);
        departSelectFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.depart_select_frame_layout, departSelectFragment);
        // Every back-stack entry is named after the first path entry, not the one just added.
        contactInfo = selectedDepartList.get(0).getContact();
        fragmentTransaction.addToBackStack(contactInfo.getDisplayName());
        fragmentTransaction.commit();
    }

    //记录部门目录
    public void addDepartPath(ContactItem selectUser) {
        // The caller must pass a ContactItem2, or the cast throws ClassCastException.
        selectedDepartList.add((ContactItem2) selectUser);
        departPathAdapter.setData(selectedDepartList);
        departPathAdapter.notifyDataSetChanged();
        // Keeps the newest breadcrumb in view; after the add the size is at least 1, so the path
        // view is shown.
        departPathView.scrollToPosition(selectedDepartList.size() - 1);
        if (selectedDepartList.size() > 0) {
            departPathView.setVisibility(View.VISIBLE);
        } else {
            departPathView.setVisibility(View.GONE);
        }
    }

    /**
     * context must be an Activity, because the result comes back through startActivityForResult;
     * the cast throws otherwise.
     */
    public static void start(Context context, Option option, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", option);
        intent.setClass(context, ContactSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The listener is consulted by onKeyDown and kept until it is replaced.
     */
    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    // 同步已选头像列表，remove为true时移除，否则在未超上限时添加
    public void updateSelectedContact(ContactInfo contactInfo, boolean remove) {
        // Public entry for changing the selection from outside the list. null is ignored, and
        // adding respects the same maxSelectNum cap as list taps.
        if (contactInfo != null) {
            if (remove) {
                avatarAdapter.removeItem(contactInfo);
            } else {
                int selectNum = avatarAdapter.getData().size();
                if (selectNum < option.maxSelectNum) {
                    avatarAdapter.addItem(contactInfo);
                } else {
                    // 超过最大选择人数上限
                    GlobalToastUtils.showNormalShort(option.maxSelectedTip);
                }
            }
            refreshSelectedState();
        }
    }

    /**
     * Required by TeamAddMembersDialog.ConfirmListener and left empty; the dialog in
     * checkTeamMembersThenReturn sets its own listener.
     */
    @Override
    public void onClickConfirm(View view) {

    }

    //添加群成员前向服务器检查成员信息
    private void checkTeamMembersThenReturn(ArrayList<String> selectedAccounts, TeamTypeEnum type) {
        // Without a network it shows a toast and returns, leaving the picker open.
        if (!NetworkUtil.isNetAvailable(this)) {
            GlobalToastUtils.showNormalShort(R.string.network_is_not_available);
            return;
        }
        LoadingDialogManager.show(this, "正在检测成员信息...");
        // Posts a "teamaddusercheck" command, with the access token as a parameter and the body
        // JSON sent as a string.
        String url = UserPrefs.getServerIp() + "/v1/auth/customcmd";
        Map<String, String> params = new HashMap<>(1);
        params.put("token", SDKSharedPreferences.getInstance().getAccessToken());

        HttpClient.getInstance().init(SDKGlobal.getContext());

        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("action", "teamaddusercheck");

        JsonObject bodyJson = new JsonObject();
        bodyJson.addProperty("teamId", option.teamId);
        // The list's toString without its brackets gives ids joined by ", ", e.g. [a, b] becomes
        // "a, b".
        bodyJson.addProperty("userIds", selectedAccounts.toString().substring(1, selectedAccounts.
                toString().length() - 1));
        // body holds the inner object serialized to a string, not a nested JSON object.
        rootJson.addProperty("body", String.valueOf(bodyJson));

        String jsonStr = rootJson.toString();

        HttpClient.getInstance().post(url, params, jsonStr, true, (response, code, errorMessage) -> {
            // The loading dialog is dismissed whatever the outcome.
            LoadingDialogManager.dismiss();
            if (code == 200 && !TextUtils.isEmpty(response)) {
                CheckResult mCheckResult = new Gson().fromJson(response, CheckResult.class);
                // When the check fails, a dialog is shown. Confirming it returns the ids for inner
                // teams but only closes the dialog for Corp teams. A passing check returns the ids
                // at once.
                if (!mCheckResult.result) {
                    TeamAddMembersDialog dialog = new TeamAddMembersDialog(this, type);
                    dialog.setConfirmListener(v -> {
                        if (type == TeamTypeEnum.Corp) {
                            dialog.dismiss();
                        } else {
                            returnAccounts(selectedAccounts);
                        }
                    });
                    dialog.show();
                } else {
                    returnAccounts(selectedAccounts);
                }
            } else {
                // Any non-200 code or empty body is reported with the network-unavailable message.
                GlobalToastUtils.showNormalShort(R.string.network_is_not_available);
            }
        });
    }
}
