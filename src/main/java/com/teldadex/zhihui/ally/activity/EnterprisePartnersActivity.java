/*
 * Shows an ally organization tree as a drill-down browser: a breadcrumb row, a list of the current
 * level's children, a collapsible contact-person panel and permission-driven bottom buttons.
 * initView reads the ally type and domain and wires the adapters; initData pushes the root level
 * and loads it. Each tap on a category, team, department or engineering company pushes a
 * breadcrumb entry and starts the matching network or SDK load. Loaded lists are cached per level
 * id in childListCache, so back presses and breadcrumb taps redraw without reloading. Async
 * callbacks draw only if their level is still on top, and updateButtonStates reruns after every
 * path change.
 */
package com.teldadex.zhihui.ally.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.recyclerview.manager.FlowLayoutManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.adapter.AllyTeamAdapter;
import com.teldadex.zhihui.ally.adapter.ContactPersonAdapter;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.contact.adapter.DepartPathAdapter;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterprisePartnersActivity extends BaseUIActivity {
    private Toolbar toolbar;
    private TextView titleView;
    private RecyclerView teamPathRecycler;
    private RecyclerView teamDataRecycler;
    private DepartPathAdapter departPathAdapter;
    private AllyTeamAdapter allyTeamAdapter;
    private TextView leftButton;
    private TextView middleButton;
    private TextView rightButton;
    private TextView addTeamChatButton;
    private LinearLayout contactPersonLayout;
    private LinearLayout expandCollapseLayout;
    private TextView contactPersonNumText;
    private ImageView expandImageView;
    private RecyclerView contactPersonRecycler;
    private ContactPersonAdapter contactPersonAdapter;
    /**
     * Domain of the current role, read in initView. It is the uri of the root entry built in
     * initData and the cache key for engineering company lists.
     */
    public String domain;
    private String domainName;
    private MultipleStatusView statusView;
    /**
     * Read from the "allyType" extra written by start(). Its type index marks category levels and
     * its team index marks team levels, and its permission keys gate the bottom buttons.
     */
    private AllyType allyType;
    /**
     * Breadcrumb stack shared with departPathAdapter. Index 0 is the root built in initData and
     * the last entry is the level on screen. In this class only pushPathItem adds to it, so every
     * entry is an IxteRoDepartInfoImpl.
     */
    private ArrayList<IxteRoDepartInfo> departPath = new ArrayList<>();
    /**
     * 用于缓存数据数据
     */
    private HashMap<String, List<Object>> childListCache = new HashMap<>();

    /**
     * Fits the views to the top of departPath and is called after every push, pop or breadcrumb
     * jump. It reads the last entry, so the path must hold at least the root.
     */
    private void updateButtonStates() {
        if (AllyType.ENGINEERING_COMPANY == allyType || AllyType.SERVICE_UNIT_GROUP == allyType) {
            // For engineering companies and service unit groups the data list shows only at the
            // root. Below it, a company's members appear in the contact panel instead.
            if (departPath.size() > 1) {
                teamDataRecycler.setVisibility(View.GONE);
            } else {
                teamDataRecycler.setVisibility(View.VISIBLE);
            }
        }
        // Team chat creation is offered only at the root.
        if (departPath.size() > 1) {
            addTeamChatButton.setVisibility(View.GONE);
        } else {
            addTeamChatButton.setVisibility(View.VISIBLE);
        }

        // The contact panel shows when the top entry's type is the team index or 0; any other
        // type, including the category index, hides it.
        if (departPath.get(departPath.size() - 1).getType() == allyType.getTeamIndex() || departPath.get(departPath.size() - 1).getType() == 0) {
            contactPersonLayout.setVisibility(View.VISIBLE);
        } else {
            contactPersonLayout.setVisibility(View.GONE);
        }

        // Engineering company lists get no permission buttons. The bottom bar, with the restyled
        // team chat button, shows at the root and is hidden on deeper levels.
        if (allyType == AllyType.ENGINEERING_COMPANY) {
            addTeamChatButton.setBackgroundResource(R.drawable.button_selector_main);
            addTeamChatButton.setTextColor(getResources().getColor(R.color.white));
            if (departPath.size() > 1) {
                findViewById(R.id.bottomBar).setVisibility(View.GONE);
            } else {
                findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
            }
        } else {
            // Every other type reads four permissions keyed by this ally type and lets
            // updateActionButtons choose the buttons.
            updateActionButtons(
                    PermissionManager.getInstance().hasPermission(allyType.getKeyInvite()),
                    PermissionManager.getInstance().hasPermission(allyType.getKeyGroupAdd()),
                    PermissionManager.getInstance().hasPermission(allyType.getKeyGroupEdit()),
                    PermissionManager.getInstance().hasPermission(allyType.getKeyEditTeam())
            );
        }

    }

    /**
     * Needs initView to have run, since it uses allyType and the path adapter. It builds the root
     * entry from the role domain and the extra domain name, then loads the root list. Engineering
     * companies load with company type 1 and service unit groups with type 2. Every other type
     * loads the child tree with an empty uri, which isCurrentLevel treats as the root.
     */
    @Override
    protected void initData() {
        AllyTreeModel treeModel = new AllyTreeModel();
        treeModel.setName(domainName);
        treeModel.setUri(domain);
        treeModel.setType(allyType.getTypeIndex() + "");
        pushPathItem(treeModel);

        switch (allyType) {
            case ENGINEERING_COMPANY:
                loadEngineeringCompanies(1);
                break;
            case SERVICE_UNIT_GROUP:
                loadEngineeringCompanies(2);
                break;
            default:
                loadChildTree("");
                break;
        }

        // initData runs again from this event and from request 1001 in onActivityResult.
        // Unregistering first keeps a single subscription instead of stacking one per run.
        RxBus.getDefault().unregister(this);
        RxBus.getDefault().subscribe(this, "refresh_organize_depart", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                // The path is cleared before initData runs again, so the new root entry is index 0
                // instead of a second root on top of the old path.
                departPath.clear();
                initData();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ally_team;
    }

    /**
     * Reads the domain and the extras written by start() and wires the adapters. The list shows a
     * loading status view until a load sets another status.
     */
    @Override
    protected void initView() {
        domain = RoleManagerUtil.getInstance().getDomain();
        domainName = getIntent().getStringExtra("domainName");

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvTitle);

        if (getIntent().hasExtra("allyType")) {
            allyType = (AllyType) getIntent().getSerializableExtra("allyType");
        }

        teamPathRecycler = findViewById(R.id.rvALlyTeamPath);
        teamDataRecycler = findViewById(R.id.rvALlyTeamData);
        leftButton = findViewById(R.id.leftButton);
        middleButton = findViewById(R.id.amongButton);
        rightButton = findViewById(R.id.rightButton);
        addTeamChatButton = findViewById(R.id.addTeamChat);

        contactPersonLayout = findViewById(R.id.contactPersonLayout);
        expandCollapseLayout = findViewById(R.id.expandCollapse);
        contactPersonNumText = findViewById(R.id.contactPersonNum);
        expandImageView = findViewById(R.id.expandImage);
        contactPersonRecycler = findViewById(R.id.rvContactPerson);
        contactPersonRecycler.setLayoutManager(new FlowLayoutManager());
        contactPersonAdapter = new ContactPersonAdapter(contactPersonRecycler);
        contactPersonRecycler.setAdapter(contactPersonAdapter);

        departPathAdapter = new DepartPathAdapter(this, departPath);
        teamPathRecycler.setAdapter(departPathAdapter);
        allyTeamAdapter = new AllyTeamAdapter(teamDataRecycler, 0, allyType);
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        allyTeamAdapter.setEmptyView(statusView);
        teamDataRecycler.setAdapter(allyTeamAdapter);

        titleView.setText(allyType.getName());
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        addTeamChatButton.setOnClickListener(v -> SelectedNewActivity.start(EnterprisePartnersActivity.this, TeamTypeEnum.Normal));

        // A breadcrumb tap cuts the path back to that entry. The loop removes at position + 1 once
        // for each i above position: with 4 entries and position 1, i = 2 and i = 3 remove two
        // entries, leaving 2. The list is then redrawn only from childListCache, without a reload.
        // A level whose load never succeeded has no cache entry and gets null.
        departPathAdapter.setOnItemClickListener((view, position) -> {
            int size = departPath.size();
            if (position < size - 1) {
                for (int i = 0; i < size; i++) {
                    if (position < i) {
                        departPath.remove(position + 1);
                    }
                }
            }
            departPathAdapter.notifyDataSetChanged();
            allyTeamAdapter.setNewData(childListCache.get(departPath.get(departPath.size() - 1).getId()));
            updateButtonStates();
        });

        // Each item class takes a different path. The breadcrumb is pushed before the load starts
        // because the callbacks compare their source with the top entry's id through
        // isCurrentLevel.
        teamDataRecycler.addOnItemTouchListener(new OnItemClickListener<AllyTeamAdapter>() {
            @Override
            public void onItemClick(AllyTeamAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item != null) {
                    if (item instanceof AllyTreeModel) {
                        AllyTreeModel bean = (AllyTreeModel) item;
                        pushPathItem(bean);
                        // A category loads its subtree by uri. A team loads the department users
                        // of its fkDomain, which pushPathItem also uses as the team entry's id
                        // when it is not empty. It also loads the admin info and the business
                        // specialists for the contact panel.
                        if (bean.getType() == allyType.getTypeIndex()) {
                            loadChildTree(bean.getUri());
                        } else if (bean.getType() == allyType.getTeamIndex()) {
                            loadDepartUsers(bean.getFkDomain());
                            loadOrganizeInfo(bean.getFkDomain());
                            loadBusinessSpecialists(bean.getUri());
                        }
                    } else if (item instanceof IxteRoDepartInfo) {
                        // A department is wrapped in a tree model with its id and name, so it
                        // joins the path like any other level, then its users and subdepartments
                        // load.
                        IxteRoDepartInfo bean = (IxteRoDepartInfo) item;
                        AllyTreeModel treeModel = new AllyTreeModel();
                        treeModel.setUri(bean.getId());
                        treeModel.setName(bean.getName());
                        pushPathItem(treeModel);
                        loadDepartUsers(bean.getId());
                    } else if (item instanceof IxteRoUserInfo) {
                        // A user opens a one-to-one session by account.
                        UserInfoProvider.UserInfo bean = (IxteRoUserInfo) item;
                        UIKitManager.getSessionProviderTwo().startP2PSession(EnterprisePartnersActivity.this, bean.getAccount());
                    } else if (item instanceof EngineeringCompanyModel) {
                        // An engineering company pushes its id, loads its admin account and member
                        // list, and opens the contact panel expanded. The push has already run
                        // updateButtonStates, which hides the list because the path is now deeper
                        // than the root.
                        EngineeringCompanyModel bean = (EngineeringCompanyModel) item;

                        AllyTreeModel treeModel = new AllyTreeModel();
                        treeModel.setUri(bean.getCompanyId());
                        treeModel.setName(bean.getCompanyName());
                        pushPathItem(treeModel);

                        loadOrganizeInfo(bean.getCompanyId());
                        loadCompanyMembers(bean.getCompanyId());
                        contactPersonRecycler.setVisibility(View.VISIBLE);
                        expandImageView.setImageResource(R.drawable.icon_expand);
                    }
                }
            }
        });

        // Toggles the member list. icon_unfold marks it collapsed and icon_expand marks it open,
        // matching the icon set when a company opens.
        expandCollapseLayout.setOnClickListener(v -> {
            if (contactPersonRecycler.getVisibility() == View.VISIBLE) {
                expandImageView.setImageResource(R.drawable.icon_unfold);
                contactPersonRecycler.setVisibility(View.GONE);
            } else {
                contactPersonRecycler.setVisibility(View.VISIBLE);
                expandImageView.setImageResource(R.drawable.icon_expand);
            }
        });

        // A tapped member opens a one-to-one session by username.
        contactPersonRecycler.addOnItemTouchListener(new OnItemClickListener<ContactPersonAdapter>() {
            @Override
            public void onItemClick(ContactPersonAdapter adapter, View view, int position) {
                BusinessMemberModel item = adapter.getItem(position);
                SessionHelper.openP2PSessionQuick(EnterprisePartnersActivity.this, item.getUsername());
            }
        });

    }

    /**
     * Request 1001 rebuilds the tree from the root, and 1000, 333 and 1002 reload only the level
     * on top of the path. Result code -101 reloads the top entry's department users, whatever the
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                departPath.clear();
                initData();
            } else if (requestCode == 1000 || requestCode == 333 || requestCode == 1002) {
                loadCurrentLevel(departPath.get(departPath.size() - 1));
            }
        } else if (resultCode == -101) {
            loadDepartUsers(departPath.get(departPath.size() - 1).getId());
        }
    }

    /**
     * Pops one breadcrumb and redraws the parent level from childListCache. At the root it closes
     * the screen instead.
     */
    @Override
    public void onBackPressed() {
        if (departPath.size() <= 1) {
            finish();
        } else {
            departPath.remove(departPath.size() - 1);
            departPathAdapter.notifyDataSetChanged();
            allyTeamAdapter.setNewData(childListCache.get(departPath.get(departPath.size() - 1).getId()));
            updateButtonStates();
        }
    }

    /**
     * Drops the RxBus subscription made in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Fetches a department's users and subdepartments through the SDK, with users placed first. A
     * successful result is always cached under source but drawn only while source is still the top
     * entry's id, so a reply for a level already left is stored without touching the screen.
     * Failures show the network error state under the same check and cache nothing.
     */
    private void loadDepartUsers(String source) {
        allyType.getTypeIndex();
        UcSTARSDKClient.getService(DepartService.class).fetchDepartAndUserList(source).setCallback(new RequestCallback<DepartAndUserWraper>() {
            @Override
            public void onSuccess(DepartAndUserWraper result) {
                LoadingDialogManager.dismiss();
                List<Object> list = new ArrayList<>();
                list.addAll(result.users);
                list.addAll(result.departs);
                if (isCurrentLevel(source)) {
                    statusView.setStatus(MultipleStatusEnum.NO_DATA);
                    allyTeamAdapter.setNewData(list);
                }
                childListCache.put(source, list);
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialogManager.dismiss();
                if (isCurrentLevel(source)) {
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                    allyTeamAdapter.setNewData(null);
                }
            }

            @Override
            public void onFailed(int i) {
                LoadingDialogManager.dismiss();
                if (isCurrentLevel(source)) {
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                    allyTeamAdapter.setNewData(null);
                }
            }
        });
    }

    /**
     * Clears the panel count and list before the request, so the previous company's members do not
     * stay visible. Only a non-empty record list updates them. The count is the number of records
     * returned, so an empty reply leaves "0".
     */
    private void loadCompanyMembers(String companyId) {
        contactPersonNumText.setText("0");
        contactPersonAdapter.setNewData(null);
        ApiServices.getRetrofitService().getContactListByCompanyId(companyId, domain)
                .enqueue(new BaseCallback<PageRecordResponse<List<BusinessMemberModel>>>() {
                    @Override
                    protected void handleData(PageRecordResponse<List<BusinessMemberModel>> listPageRecordResponse) {
                        if (listPageRecordResponse != null && listPageRecordResponse.getRecords() != null && listPageRecordResponse.getRecords().size() > 0) {
                            contactPersonNumText.setText(listPageRecordResponse.getRecords().size() + "");
                            contactPersonAdapter.setNewData(listPageRecordResponse.getRecords());
                        }
                    }

                    @Override
                    protected void handleError(String msg) {
                        GlobalToastUtils.showNormalShort(msg);
                    }
                });
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. A non-empty company admin account is
     * handed to the list adapter; an empty one leaves the adapter's previous account in place.
     */
    private void loadOrganizeInfo(String departId) {
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(departId).enqueue(new BaseCallback<OrganizeInfoModel>() {
            @Override
            protected void handleData(OrganizeInfoModel model) {
                LoadingDialogManager.dismiss();
                if (model != null) {
                    if (!StringUtils.isEmpty(model.getCompanyAdmin())) {
                        allyTeamAdapter.setCurrentAccount(model.getCompanyAdmin());
                    }
                }
            }

            @Override
            protected void handleError(String msg) {
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * Uses the same reset-then-fill pattern as loadCompanyMembers, for a team's business
     * specialists. The request passes Integer.MAX_VALUE and 1 ahead of the id, plus this type's
     * team index.
     */
    private void loadBusinessSpecialists(String departId) {
        contactPersonNumText.setText("0");
        contactPersonAdapter.setNewData(null);
        ApiServices.getRetrofitService().requestBusinessSpecialist(Integer.MAX_VALUE, 1,
                departId, "", allyType.getTeamIndex()).enqueue(new BaseCallback<PageRecordResponse<List<BusinessMemberModel>>>() {
            @Override
            protected void handleData(PageRecordResponse<List<BusinessMemberModel>> listPageRecordResponse) {
                if (listPageRecordResponse != null && listPageRecordResponse.getRecords() != null && listPageRecordResponse.getRecords().size() > 0) {
                    contactPersonNumText.setText(listPageRecordResponse.getRecords().size() + "");
                    contactPersonAdapter.setNewData(listPageRecordResponse.getRecords());
                }
            }

            @Override
            protected void handleError(String msg) {
                GlobalToastUtils.showNormalShort(msg);
            }
        });
    }

    /**
     * Loads a category's children. An empty uri asks for the root. The reply's uri then becomes
     * the root entry's id and its cache key, so later lookups by getId() find the root list; the
     * cast holds because pushPathItem adds only IxteRoDepartInfoImpl. Errors show the no-data
     * state rather than a network error.
     */
    public void loadChildTree(String uri) {
        ApiServices.getRetrofitService().getChildTree(uri, allyType.getTypeIndex()).enqueue(new BaseCallback<AllyTreeModel>() {
            @Override
            protected void handleData(AllyTreeModel allyTreeModel) {
                LoadingDialogManager.dismiss();
                if (allyTreeModel != null) {
                    List<Object> list = new ArrayList<>();
                    list.addAll(allyTreeModel.getChild());
                    if (isCurrentLevel(uri)) {
                        statusView.setStatus(MultipleStatusEnum.NO_DATA);
                        allyTeamAdapter.setNewData(list);
                    }
                    if (StringUtils.isEmpty(uri)) {
                        ((IxteRoDepartInfoImpl) departPath.get(0)).setId(allyTreeModel.getUri());
                        childListCache.put(allyTreeModel.getUri(), list);
                    } else {
                        childListCache.put(uri, list);
                    }
                }
            }

            @Override
            protected void handleError(String msg) {
                if (isCurrentLevel(uri)) {
                    statusView.setStatus(MultipleStatusEnum.NO_DATA);
                    allyTeamAdapter.setNewData(null);
                }
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * Tells whether a reply for uri still belongs on screen. An empty uri means the root and
     * matches only while the path holds one entry; otherwise uri must equal the top entry's id.
     * Example: for a path [root, A, B] where B's id is "b", it accepts "b" and rejects "a" or "".
     */
    private boolean isCurrentLevel(String uri) {
        if (departPath.isEmpty()) {
            return false;
        }
        if (StringUtils.isEmpty(uri)) {
            return departPath.size() == 1;
        }
        return uri.equals(departPath.get(departPath.size() - 1).getId());
    }

    /**
     * Writes the two extras that initView reads.
     */
    public static void start(Context context, String domainName, AllyType allyType) {
        Intent intent = new Intent(context, EnterprisePartnersActivity.class);
        intent.putExtra("allyType", allyType);
        intent.putExtra("domainName", domainName);
        context.startActivity(intent);
    }

    /**
     * Loads the root list for engineering companies or service unit groups. It draws without an
     * isCurrentLevel check and caches under domain, the uri initData gives the root entry. A
     * failure shows the load-failed state and toasts the message.
     */
    private void loadEngineeringCompanies(int companyType) {
        ApiServices.getRetrofitService().getEngineeringCompanyListByFkDomain(domain, companyType)
                .enqueue(new BaseCallback<List<EngineeringCompanyModel>>() {
                    @Override
                    protected void handleData(List<EngineeringCompanyModel> engineeringCompanyModels) {
                        if (engineeringCompanyModels != null) {
                            statusView.setStatus(MultipleStatusEnum.NO_DATA);
                            List<Object> list = new ArrayList<>();
                            list.addAll(engineeringCompanyModels);
                            allyTeamAdapter.setNewData(list);
                            childListCache.put(domain, list);
                        }
                    }

                    @Override
                    protected void handleError(String msg) {
                        statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                        GlobalToastUtils.showNormalShort(msg);
                    }
                });
    }

    /**
     * Opens the category editor for the top entry, using the tapped button's text as the title.
     * With type true it edits that entry and passes its parent's id and name. An empty parent id
     * falls back to this.domain, because the local domain shadows the field; at the root the
     * parent stays empty. With type false it creates a child under the top entry.
     */
    private void startNewAllyClass(boolean type, String title) {
        if (departPath.size() > 0) {
            String domain = departPath.get(departPath.size() - 1).getId();
            String domainName = departPath.get(departPath.size() - 1).getName();
            if (type) {
                String parentDomain = "";
                String parentName = "";
                if (departPath.size() > 1) {
                    parentDomain = departPath.get(departPath.size() - 2).getId();
                    if (StringUtils.isEmpty(parentDomain)) parentDomain = this.domain;
                    parentName = departPath.get(departPath.size() - 2).getName();
                }
                NewAllyClassActivity.startEdit(EnterprisePartnersActivity.this, parentDomain, parentName, domain, domainName, title, allyType);
            } else {
                NewAllyClassActivity.startCreate(EnterprisePartnersActivity.this, domain, domainName, title, allyType);
            }
        }
    }

    /**
     * Reloads a level by its kind: a category entry reloads its subtree, and any other entry
     * reloads its department users.
     */
    private void loadCurrentLevel(IxteRoDepartInfo topDepartInfo) {
        if (topDepartInfo.getType() == allyType.getTypeIndex()) {
            loadChildTree(topDepartInfo.getId());
        } else {
            loadDepartUsers(topDepartInfo.getId());
        }
    }

    /**
     * Appends a breadcrumb and refits the views. A category entry's id is its uri. Any other entry
     * uses its fkDomain when present, otherwise its uri, so the id matches what the team loads key
     * on. The breadcrumb row then scrolls to the new last entry.
     */
    public void pushPathItem(AllyTreeModel treeModel) {
        IxteRoDepartInfoImpl departInfo = new IxteRoDepartInfoImpl();
        if (treeModel.getType() == allyType.getTypeIndex()) {
            departInfo.setId(treeModel.getUri());
        } else {
            if (StringUtils.isEmpty(treeModel.getFkDomain())) {
                departInfo.setId(treeModel.getUri());
            } else {
                departInfo.setId(treeModel.getFkDomain());
            }
        }
        departInfo.setName(treeModel.getName());
        departInfo.setType(treeModel.getType());
        departPath.add(departInfo);
        departPathAdapter.setDeparts(departPath);
        departPathAdapter.notifyDataSetChanged();
        teamPathRecycler.scrollToPosition(departPath.size() - 1);
        updateButtonStates();
    }


    /**
     * Each bottom button shows only when its permission holds and the top entry is the right kind.
     * The click handlers read the path when clicked, not when bound.
     */
    private void updateActionButtons(boolean canInvite, boolean canAddGroup, boolean canEditGroup, boolean canEditTeam) {

        // The left button is invite at category level or edit at team level. When neither holds,
        // it is hidden.
        if (canInvite && departPath.get(departPath.size() - 1).getType() == allyType.getTypeIndex()) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText("添加" + allyType.getName());
            leftButton.setOnClickListener(v -> {
                IxteRoDepartInfo departInfo = departPath.get(departPath.size() - 1);
                InvitationAllyTeamActivity.start(EnterprisePartnersActivity.this, domain, departInfo.getId(), allyType);
            });
        } else if (canEditTeam && departPath.get(departPath.size() - 1).getType() == allyType.getTeamIndex()) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText("编辑团队");
            leftButton.setOnClickListener(v -> {
                startNewAllyClass(true, leftButton.getText().toString().trim());
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // The create button appears only at category levels. It is labeled for a new category at
        // the root and for a new subcategory below it, and that label becomes the editor's title.
        if (canAddGroup && departPath.get(departPath.size() - 1).getType() == allyType.getTypeIndex()) {
            middleButton.setVisibility(View.VISIBLE);
            if (departPath.size() > 1) {
                middleButton.setText("新建子分类");
            } else {
                middleButton.setText("新建分类");
            }
            middleButton.setOnClickListener(v -> {
                startNewAllyClass(false, middleButton.getText().toString().trim());
            });
        } else {
            middleButton.setVisibility(View.GONE);
        }

        // The category edit button shows only for a category below the root. Its label is not set
        // here.
        if (canEditGroup && departPath.get(departPath.size() - 1).getType() == allyType.getTypeIndex()) {
            if (departPath.size() > 1) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            rightButton.setOnClickListener(v -> {
                startNewAllyClass(true, rightButton.getText().toString().trim());
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }
}
