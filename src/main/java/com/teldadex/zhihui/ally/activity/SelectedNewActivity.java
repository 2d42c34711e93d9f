/*
 * Runs a multi-level picker for people, departments, companies and organisation-tree nodes. Each
 * level is a SelectedNewFragment on the back stack, mirrored by a breadcrumb list in departPath.
 * Fragments report picks through updateSelection, which keeps selectedObjects and the two counter
 * labels in step. The summary view opens SelectedTeamsActivity, and its result replaces the whole
 * selection. On confirm, the picks are either returned to the caller as id-to-kind maps or user
 * objects (select mode), or passed to CreateTeamActivity. initView must run before initListener,
 * because the listeners are attached to views that initView looks up.
 */
package com.teldadex.zhihui.ally.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.ContactSelectType;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.contact.adapter.NewDepartPathAdapter;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.team.activity.CreateTeamActivity;
import com.teldadex.zhihui.utils.SimpleTextWatcher;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reachable through the ARouter path as well as the two static starters; extras read in initView
 * decide the mode, the title and which accounts are excluded.
 */
@Route(path = "/app/SelectedNewActivity")
public class SelectedNewActivity extends UI implements View.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the edited selection coming back from
     * SelectedTeamsActivity.
     */
    private static final int REQ_SELECT_MEMBER = 121;

    /**
     * Taken from the "memberAccounts" extra; only its IxteRoUserInfo entries add accounts to
     * selectedAccounts.
     */
    private ArrayList<Object> initialMembers;
    private TextView confirmButton, selectContactsView;
    private TextView titleView;

    private EditText searchInput;
    private RecyclerView crumbsRecycler;
    private NewDepartPathAdapter crumbsAdapter;

    /**
     * Both counts are recomputed from scratch by updateSelectedCount: users, contact items and
     * business members go into contactCount, and everything else into teamCount.
     */
    private int contactCount;
    private int teamCount;
    /**
     * Read from the "isSelect" extra; true returns the picks to the caller, and false starts
     * CreateTeamActivity.
     */
    private boolean isSelectMode;
    private Option option;
    /**
     * One entry per pushed fragment, root first and the current level last; each entry's tag is
     * also the fragment tag and back stack name, so it is used to look the visible fragment up.
     */
    public ArrayList<DepartModel> departPath = new ArrayList<>();  // 部门层级
    /**
     * Ordering rule from updateSelection: user-like objects are appended, and departments and
     * other groups are inserted at index 0.
     */
    private ArrayList<Object> selectedObjects = new ArrayList<>(); // 已选择的对象列表
    /**
     * Public, so fragments can read or fill it; in this class it is filled from initial members
     * and from the SelectedTeamsActivity result, and the confirm click requires it to be
     * non-empty.
     */
    public ArrayList<String> selectedAccounts = new ArrayList<>(); // 已选择的成员/部门id列表
    private TeamTypeEnum teamType = TeamTypeEnum.Normal;
    /**
     * From the "selectsList" extra; in select mode, users and contact items whose id is listed
     * here are left out of the returned result.
     */
    private ArrayList<String> excludedAccounts = new ArrayList<>();
    /**
     * When a handler is set and the back stack is deeper than one entry, the hardware back key is
     * routed here instead of onBackPressed.
     */
    public interface BackPressHandler {
        void handleBack();
    }

    /**
     * Stamped onto AllyTreeModel and department picks in updateSelection; reset to -1 whenever the
     * breadcrumb path shrinks back to the root.
     */
    public int comeFrom = -1;
    /**
     * Defaults to true when no Option extra is given; it is passed to every fragment and switches
     * both the summary text and the result payload format.
     */
    private boolean departOptional = true;
    private BackPressHandler backPressHandler;

    /**
     * Sets no "isSelect" extra, so confirming leads to CreateTeamActivity.
     */
    public static void start(Context context, TeamTypeEnum teamType) {
        Intent intent = new Intent();
        intent.setClass(context, SelectedNewActivity.class);
        intent.putExtra("teamType", teamType);
        context.startActivity(intent);
    }

    /**
     * The list travels as a Serializable extra, so its elements must be serializable to survive
     * the Intent.
     */
    public static void startWithMembers(Context context, TeamTypeEnum teamType, ArrayList<?> accounts) {
        Intent intent = new Intent();
        intent.setClass(context, SelectedNewActivity.class);
        intent.putExtra("teamType", teamType);
        intent.putExtra("memberAccounts", accounts);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_team);
        initView();
        initListener();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_SELECT_MEMBER:
                if (null != data && resultCode == RESULT_OK) {
                    selectedObjects.clear();
                    selectedAccounts.clear();
                    ArrayList<Object> selectObjectList = (ArrayList<Object>) data.getSerializableExtra("selectObjectList");
                    selectedObjects.addAll(selectObjectList);
                    if (null != selectObjectList && selectObjectList.size() > 0) {
                        for (Object object : selectObjectList) {
                            if (object instanceof IxteRoUserInfo) {
                                UserInfoProvider.UserInfo contact = (IxteRoUserInfo) object;
                                selectedAccounts.add(contact.getAccount());
                            } else if (object instanceof ContactItem) {
                                ContactInfo contact = ((com.teldadex.sdk.uikit.contact.core.item.ContactItem2) object).getContact();
                                selectedAccounts.add(contact.getContactId());
                            } else if (object instanceof EngineeringCompanyModel) {
                                EngineeringCompanyModel model = (EngineeringCompanyModel) object;
                                selectedAccounts.add(model.getCompanyId());
                            } else if (object instanceof AllyTreeModel) {
                                AllyTreeModel model = (AllyTreeModel) object;
                                selectedAccounts.add(model.getUri());
                            } else if (object instanceof IxteRoDepartInfo) {
                                IxteRoDepartInfo model = (IxteRoDepartInfo) object;
                                selectedAccounts.add(model.getId());
                            } else if (object instanceof BusinessMemberModel) {
                                BusinessMemberModel model = (BusinessMemberModel) object;
                                selectedAccounts.add(model.getUsername());
                            }
                        }
                    }
                    // departPath always holds at least the root entry pushed in initView, so its
                    // last tag names the visible level, whose list is redrawn to show the new
                    // check states.
                    SelectedNewFragment fragment = (SelectedNewFragment) getSupportFragmentManager().findFragmentByTag(departPath.get(departPath.size() - 1).getTag());
                    if (null != fragment) {
                        fragment.getAdapter().notifyDataSetChanged();
                    }
                    updateSelectedCount();
                    updateConfirmButton();
                }
                break;
        }
    }

    /**
     * Reads all launch extras, sets up the breadcrumb list, pushes the first level and refreshes
     * both labels so initial members are counted immediately.
     */
    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        titleView = findViewById(R.id.tvSelectTitle);
        teamType = (TeamTypeEnum) getIntent().getSerializableExtra("teamType");
        isSelectMode = getIntent().getBooleanExtra("isSelect", false);
        if (getIntent().hasExtra("memberAccounts")) {
            initialMembers = (ArrayList<Object>) getIntent().getSerializableExtra("memberAccounts");
            // Initial members count as picked: their accounts go into selectedAccounts as well.
            selectedObjects.addAll(initialMembers);
            for (Object member : initialMembers) {
                if (member instanceof IxteRoUserInfo) {
                    selectedAccounts.add(((IxteRoUserInfo) member).getAccount());
                }
            }
        }
        // May be null; in that case the title stays blank, departOptional stays true, and
        // updateSelection never takes the single-choice branch.
        option = (Option) getIntent().getSerializableExtra("EXTRA_DATA");

        if (getIntent().hasExtra("selectsList")) {
            ArrayList<String> selects = getIntent().getStringArrayListExtra("selectsList");
            excludedAccounts.addAll(selects);
        }

        if (null != option) {
            departOptional = option.isDepartOptional;
            if (!TextUtils.isEmpty(option.title)) {
                titleView.setText(option.title);
            }
        }

        // The breadcrumb adapter must exist before pushRootFragment, because addDepartPath hands
        // the path to it.
        searchInput = findView(R.id.editKey);
        crumbsRecycler = findView(R.id.crumbsRecyclerView);
        crumbsAdapter = new NewDepartPathAdapter(crumbsRecycler);
        crumbsRecycler.setAdapter(crumbsAdapter);

        pushRootFragment("root", "选择人员");

        confirmButton = findViewById(R.id.btnSelect);

        selectContactsView = findViewById(R.id.tvSelectContacts);
        selectContactsView.setOnClickListener(this);
        updateSelectedCount();
        updateConfirmButton();
    }

    /* 初始化监听器 */
    private void initListener() {
        // Any text change at the root level pushes a search level tagged "搜索". For example, typing
        // "a" at the root pushes it; typing "ab" then finds "搜索" on top and calls search. Inside
        // another department, non-empty text pushes a new search level, and clearing the text on a
        // search level only empties its list without leaving it.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                super.onTextChanged(text, start, before, count);
                if (departPath.size() == 1) {
                    pushFragment(text.toString(), 10, "搜索", null);
                } else {
                    String previousTagName = departPath.get(departPath.size() - 1).getTag();
                    Fragment found = getSupportFragmentManager().findFragmentByTag(previousTagName);
                    if (found instanceof SelectedNewFragment) {
                        SelectedNewFragment fragment = (SelectedNewFragment) found;
                        if (!TextUtils.isEmpty(text)) {
                            if (!TextUtils.equals("搜索", previousTagName)) {
                                pushFragment(text.toString(), 10, "搜索", null);
                            } else if (null != fragment) {
                                fragment.search(text.toString());
                            }
                        } else {
                            if (null != fragment && TextUtils.equals("搜索", previousTagName)) {
                                fragment.clearList();
                            }
                        }
                    }
                }
            }
        });

        // A crumb click clears the search box, then pops the back stack down to the clicked tag
        // with flag 0, which keeps that entry itself. The loop trims departPath to match: with
        // size 4 and position 1, i takes the values 2 and 3, so index 2 is removed twice and two
        // entries remain.
        crumbsAdapter.setListener((view,model,position)->{
            searchInput.setText("");
            int size = departPath.size();
            getSupportFragmentManager().popBackStack( departPath.get(position).getTag(), 0);
            if (position < size - 1) { // 不是最后一个
                for (int i = 0; i < size; i++) {
                    if (position < i) { // 比当前位置大
                        departPath.remove(position + 1);
                    }
                }
            }
            if (departPath.size() == 1) {
                comeFrom = -1;
            }
            crumbsAdapter.notifyDataSetChanged();
        });

        // The button is enabled by selectedObjects, but the click still refuses when no account id
        // has been recorded.
        confirmButton.setOnClickListener(view -> {
            if (selectedAccounts.size() < 1) {
                GlobalToastUtils.showNormalShort("请选择成员！");
                return;
            }
            // First drops excluded users and contact items, then converts each remaining pick into
            // a one-entry map of id to MemberKindType.
            if (isSelectMode) {
                ArrayList<Object> mSelectObjects = new ArrayList<>();
                for (Object object : selectedObjects) {
                    if (object instanceof IxteRoUserInfo) {
                        UserInfoProvider.UserInfo contact = (IxteRoUserInfo) object;
                        if (!excludedAccounts.contains(contact.getAccount())) {
                            mSelectObjects.add(object);
                        }
                    } else if (object instanceof ContactItem) {
                        com.teldadex.sdk.uikit.contact.core.item.ContactItem2 contact = (ContactItem2) object;
                        boolean isExcluded = null != contact.getContact() && excludedAccounts.contains(contact.getContact().getContactId());
                        if (!isExcluded) {
                            mSelectObjects.add(object);
                        }
                    } else {
                        mSelectObjects.add(object);
                    }
                }

                Intent intent = new Intent();
                // ids holds one single-entry map per pick, and users holds only the IxteRoUserInfo
                // picks; BusinessMemberModel and other types produce no map.
                ArrayList<Object> ids = new ArrayList<>();
                ArrayList<UserInfoProvider.UserInfo> users = new ArrayList<>();
                for (Object select : mSelectObjects) {
                    if (select instanceof IxteRoDepartInfo) {
                        IxteRoDepartInfo department = (IxteRoDepartInfo) select;
                        Map<String, MemberKindType> map = new HashMap<>(1);
                        map.put(department.getId(), MemberKindType.Department);
                        ids.add(map);
                    } else if (select instanceof AllyTreeModel) {
                        AllyTreeModel model = (AllyTreeModel) select;
                        Map<String, MemberKindType> map = new HashMap<>(1);
                        map.put(model.getUri(), MemberKindType.Department);
                        ids.add(map);
                    } else if (select instanceof IxteRoUserInfo) {
                        UserInfoProvider.UserInfo contact = (IxteRoUserInfo) select;
                        String id = contact.getAccount();
                        Map<String, MemberKindType> map = new HashMap<>(1);
                        map.put(id, MemberKindType.User);
                        ids.add(map);
                        users.add(contact);
                    } else if (select instanceof ContactItem) {
                        com.teldadex.sdk.uikit.contact.core.item.ContactItem2 contact = (ContactItem2) select;
                        String id = contact.getContact().getContactId();
                        Map<String, MemberKindType> map = new HashMap<>(1);
                        map.put(id, MemberKindType.User);
                        ids.add(map);
                    } else if (select instanceof EngineeringCompanyModel) {
                        EngineeringCompanyModel model = (EngineeringCompanyModel) select;
                        Map<String, MemberKindType> map = new HashMap<>(1);
                        map.put(model.getCompanyId(), MemberKindType.Department);
                        ids.add(map);

                    }
                }
                // An empty ids list means every pick was excluded or of an unconverted type; the
                // toast is shown and the activity closes without calling setResult.
                if (ids.size() == 0) {
                    GlobalToastUtils.showNormalShort("邀请成员已存在,请勿重复添加");
                } else {
                    // When departments are not allowed, only the IxteRoUserInfo objects are
                    // returned instead of the id maps.
                    if (departOptional) {
                        intent.putExtra("RESULT_DATA", ids);
                    } else {
                        intent.putExtra("RESULT_DATA", users);
                    }
                    setResult(RESULT_OK, intent);
                }
                // Select mode always finishes here, whether or not a result was set.
                finish();
            } else {
                // Blocks creating a team whose only selected account is the signed-in user.
                if (selectedAccounts.size() == 1 && selectedAccounts.contains(SDKGlobal.currAccount())) {
                    GlobalToastUtils.showNormalShort("请选择您以外的成员！");
                    return;
                }
                // ContactItem2 entries are turned into IxteRoUserInfoImpl objects carrying the
                // account and display name. Everything else is passed to CreateTeamActivity as is.
                ArrayList<Object> members = new ArrayList<>();
                for (Object object : selectedObjects) {
                    if (object instanceof ContactItem2) {
                        ContactItem2 contact = (ContactItem2) object;
                        IxteRoUserInfoImpl memberAccount = new IxteRoUserInfoImpl();
                        memberAccount.setAccount(contact.getContact().getContactId());
                        memberAccount.setName(contact.getContact().getDisplayName());
                        members.add(memberAccount);
                    } else {
                        members.add(object);
                    }
                }
                // This activity is not finished, so returning from CreateTeamActivity lands back
                // on the picker.
                CreateTeamActivity.start(SelectedNewActivity.this, members, teamType);
            }
        });
    }

    /**
     * Also enables the summary view only when something is selected. For example, two users and
     * one department with departOptional true give "已选择:2人、1个组织/部门".
     */
    private void updateSelectedCount() {
        contactCount = 0;
        teamCount = 0;
        for (Object object : selectedObjects) {
            if (
                    object instanceof ContactItem || object instanceof IxteRoUserInfo || object instanceof BusinessMemberModel
            ) {
                contactCount++;
            } else {
                teamCount++;
            }
        }

        if (contactCount + teamCount > 0) {
            selectContactsView.setEnabled(true);
            selectContactsView.setAlpha(1f);
        } else {
            selectContactsView.setEnabled(false);
            selectContactsView.setAlpha(.5f);
        }

        String summary;
        if (departOptional) {
            summary = "已选择:" + contactCount + "人、" + teamCount + "个组织/部门";
        } else {
            summary = "已选择:" + contactCount + "人";
        }
        selectContactsView.setText(summary);
    }

    /**
     * Driven by selectedObjects.size(), so picks without an account id still count toward enabling
     * the button.
     */
    private void updateConfirmButton() {
        int count = selectedObjects.size();
        confirmButton.setEnabled(count > 0);
        confirmButton.setText(confirmLabel(count));
    }

    /**
     * Values below 1 are shown as 0. For example, a count of 3 becomes the ok string followed by "
     * (3)".
     */
    private String confirmLabel(int count) {
        String ok = getString(R.string.ok);
        return ok + " (" + (count < 1 ? 0 : count) + ")";
    }

    @Override
    public void onClick(View v) {
        // Sends a copy of the selection to SelectedTeamsActivity, with ContactItem2 entries turned
        // into IxteRoUserInfoImpl objects; the edited list comes back in onActivityResult under
        // REQ_SELECT_MEMBER.
        int viewId = v.getId();
        if (viewId == R.id.tvSelectContacts) {
            ArrayList<Object> objects = new ArrayList<>();
            // A guard in addition to the summary view being disabled while the selection is empty.
            if (selectedObjects.size() == 0) {
                return;
            } else {
                for (Object object : selectedObjects) {
                    if (object instanceof ContactItem2) {
                        ContactItem2 contact = (ContactItem2) object;
                        IxteRoUserInfoImpl memberAccount = new IxteRoUserInfoImpl();
                        memberAccount.setAccount(contact.getContact().getContactId());
                        memberAccount.setName(contact.getContact().getDisplayName());
                        objects.add(memberAccount);
                    } else {
                        objects.add(object);
                    }
                }
            }

            Intent intent = new Intent(SelectedNewActivity.this, SelectedTeamsActivity.class);
            intent.putExtra("selectObject", objects);
            startActivityForResult(intent, REQ_SELECT_MEMBER);
        }
    }

    /***
     * 入栈fragment
     * @param uri   fragment标识 (区分不同层级fragment)
     * @param tag   fragment tag
     */
    public void pushFragment(String uri, int type, String tag, AllyTreeModel model) {
        // 创建实例
        SelectedNewFragment f = SelectedNewFragment.newInstance(uri, type, departOptional, model);
        // 获取FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // 打开一个事务
        FragmentTransaction ft = fm.beginTransaction();
        // 事务的添加操作
        ft.replace(R.id.frameLayout, f, tag);
        // 加入回退栈
        ft.addToBackStack(tag);
        // 提交事务
        ft.commit();

        // The breadcrumb entry reuses the fragment tag, which lets crumb clicks pop by name and
        // lets lookups find this fragment later. The type value is forwarded to the fragment
        // unchanged.
        DepartModel departModel = new DepartModel();
        departModel.setTag(tag);
        departModel.setUri(uri);

        // 更新底部面包屑导航
        addDepartPath(departModel);
    }

    /***
     * 入栈fragment
     * @param uri   fragment标识 (区分不同层级fragment)
     * @param tag   fragment tag
     */
    private void pushRootFragment(String uri, String tag) {
        // For DEPART_MEMBER options, the first level is the current domain with type 8 and tag
        // "当前组织"; it is still the only path entry, so it acts as the root for search and back
        // handling.
        if (null != option && option.type == ContactSelectType.DEPART_MEMBER) {
            pushFragment(RoleManagerUtil.getInstance().getDomain(), 8, "当前组织", null);
            return;
        }
        // 创建实例
        SelectedNewFragment f = SelectedNewFragment.newInstance(uri, -1, departOptional, null);
        // 获取FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // 打开一个事务
        FragmentTransaction ft = fm.beginTransaction();

        // 事务的添加操作
        ft.replace(R.id.frameLayout, f, tag);
        // 加入回退栈
        ft.addToBackStack(tag);
        // 提交事务
        ft.commit();

        // Root entry with uri "root"; it is never removed by popDepartLevel, which keeps
        // departPath non-empty for the tag lookups.
        DepartModel departModel = new DepartModel();
        departModel.setTag(tag);
        departModel.setUri(uri);

        // 更新底部面包屑导航
        addDepartPath(departModel);
    }

    /**
     * The same list instance is handed to the adapter each time, and the view scrolls to the
     * newest crumb so the deepest level stays visible.
     */
    public void addDepartPath(DepartModel departModel) {
        departPath.add(departModel);
        crumbsAdapter.setNewData(departPath);
        crumbsRecycler.scrollToPosition(departPath.size() - 1);
    }

    /**
     * Intended for a fragment to take over the back key; onKeyDown consults it only above the root
     * level.
     */
    public void setBackPressHandler(BackPressHandler handler) {
        this.backPressHandler = handler;
    }

    /**
     * Pops one fragment and one breadcrumb together so departPath stays in step with the back
     * stack; with a single entry left, the activity finishes instead of emptying the container.
     */
    @Override
    public void onBackPressed() {
        showKeyboard(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            popDepartLevel();
        } else {
            finish();
        }
    }

    /**
     * Public so a BackPressHandler can keep the breadcrumbs in step after popping a fragment
     * itself; it never removes the root entry.
     */
    public void popDepartLevel() {
        if (departPath.size() > 1) {
            departPath.remove(departPath.size() - 1);
            crumbsAdapter.notifyDataSetChanged();
        }
        if (departPath.size() == 1) {
            comeFrom = -1;
        }
    }

    /**
     * When no handler is set, or only the root is on the stack, the key falls through to super,
     * which for back ends in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 获取Activity中的FragmentManager
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (backPressHandler != null && count > 1) {
                backPressHandler.handleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新已选列表
     * @param userId  成员ID
     * @param model   联系人、部门信息实体类
     * @param isRemove  是否为移除
     */
    public void updateSelection(String userId, Object model, boolean isRemove) {

        // Removal first tries object equality; failing that, it matches by derived id through
        // indexOfSelected. Either way, the visible level's adapter is told to uncheck userId.
        // selectedAccounts is not changed in this branch.
        if (isRemove) {
            if (selectedObjects.contains(model)) {
                selectedObjects.remove(model);
            } else {
                // Falls back to the selected object whose id matches userId.
                int index = indexOfSelected(userId);
                if (index >= 0) {
                    selectedObjects.remove(index);
                }
            }
            // 刷新数据源
            SelectedNewFragment fragment = (SelectedNewFragment) getSupportFragmentManager().findFragmentByTag(departPath.get(departPath.size() - 1).getTag());
            if (null != fragment) {
                fragment.getAdapter().removeSelected(userId);
            }
        } else {
            // A single-choice Option keeps at most one pick: both lists are cleared before the new
            // object is added.
            if (null != option && !option.multi) { // 单选
                selectedObjects.clear();
                selectedAccounts.clear();
            }
            // Tree nodes and departments are tagged with the current comeFrom before being stored;
            // other types are stored unchanged.
            if (model instanceof AllyTreeModel) {
                AllyTreeModel treeModel = (AllyTreeModel) model;
                treeModel.setComeForm(comeFrom);
                model = treeModel;
            } else if (model instanceof IxteRoDepartInfo) {
                IxteRoDepartInfoImpl depart = (IxteRoDepartInfoImpl) model;
                depart.setType(comeFrom);
                model = depart;
            }

            // 如果选择的是联系人优先放在最后面
            if (model instanceof IxteRoUserInfo || model instanceof ContactItem2 || model instanceof BusinessMemberModel) {
                selectedObjects.add(model);
            } else {
                selectedObjects.add(0, model);
            }

        }

        // Both labels are refreshed after every add or remove.
        updateSelectedCount();
        updateConfirmButton();
    }

    /**
     * Linear scan that returns the first index whose type-specific id equals the argument, or -1.
     * TextUtils.equals treats two nulls as equal, so a null id matches the first object of an
     * unrecognised type or a ContactItem2 without a contact.
     */
    private int indexOfSelected(String id) {
        for (int i = 0; i < selectedObjects.size(); i++) {
            Object o = selectedObjects.get(i);
            String objectId = null;
            if (o instanceof IxteRoUserInfo) {
                objectId = ((IxteRoUserInfo) o).getAccount();
            } else if (o instanceof ContactItem2 && null != ((ContactItem2) o).getContact()) {
                objectId = ((ContactItem2) o).getContact().getContactId();
            } else if (o instanceof EngineeringCompanyModel) {
                objectId = ((EngineeringCompanyModel) o).getCompanyId();
            } else if (o instanceof AllyTreeModel) {
                objectId = ((AllyTreeModel) o).getUri();
            } else if (o instanceof IxteRoDepartInfo) {
                objectId = ((IxteRoDepartInfo) o).getId();
            } else if (o instanceof BusinessMemberModel) {
                objectId = ((BusinessMemberModel) o).getUsername();
            }
            if (TextUtils.equals(id, objectId)) {
                return i;
            }
        }
        return -1;
    }

}
