/*
 * Shows a drill-down browser over an organisation or franchise-partner tree, with a breadcrumb
 * path on top, a list of child nodes, departments and users below, and a bottom bar of actions.
 * Each level opened is pushed onto a stack of IxteRoDepartInfo entries, which the breadcrumb
 * adapter shares. Each loader fills the list and caches it per level id, so going back or tapping
 * the breadcrumb reuses the cached list instead of refetching. Type 101 levels are loaded through
 * the Retrofit child-tree call; other levels use the SDK DepartService, plus an organisation-info
 * call for type 102 levels. The bottom bar is rebuilt after every stack change, from userType, the
 * current level's type and permission checks.
 */
package com.teldadex.zhihui.ally.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.adapter.AllyTeamAdapter;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.contact.activity.ContactAddStaffActivity;
import com.teldadex.zhihui.contact.activity.NewDepartmentActivity;
import com.teldadex.zhihui.contact.adapter.DepartPathAdapter;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.PermissionManager;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in departStack and departDataMap; initData, the event bus and some activity
 * results rebuild it from the root.
 */
public class AllyTeamActivity extends BaseUIActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout bottomBar;
    private TextView leftButton;
    private TextView middleButton;
    private TextView rightButton;
    private TextView addTeamChatButton;

    /**
     * Breadcrumb stack: index 0 is the root and the last entry is the level shown now. The same
     * list instance is passed to DepartPathAdapter, so changes appear after notifyDataSetChanged.
     */
    private ArrayList<IxteRoDepartInfo> departStack = new ArrayList<>();
    private AllyTeamAdapter teamAdapter;
    private RecyclerView pathRecyclerView;
    private DepartPathAdapter pathAdapter;
    private RecyclerView dataRecyclerView;
    public String domainUri;
    public int userType = 0;
    private MultipleStatusView statusView;
    /**
     * Cache of loaded list contents keyed by a level id; it is written by loadChildTree and
     * loadDepartAndUsers and read when going back up the stack.
     */
    private HashMap<String, List<Object>> departDataMap = new HashMap<>();
    private String domainName;
    /**
     * Only read when the launching intent carries the extra; values 0 and 2 then hide the bottom
     * bar in refreshBottomBar.
     */
    public int fromType;

    /**
     * The extra keys written here are the ones initView reads back, so they must stay in step.
     */
    public static void start(Context context, String domainUri, String uri, String domainName, int userType, int fromType) {
        Intent intent = new Intent(context, AllyTeamActivity.class);
        intent.putExtra("domainUri", domainUri);
        intent.putExtra("Uri", uri);
        intent.putExtra("domainName", domainName);
        intent.putExtra("userType", userType);
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ally_team;
    }

    @Override
    protected void initView() {
        domainUri = getIntent().getStringExtra("domainUri");
        getIntent().getStringExtra("Uri");
        domainName = getIntent().getStringExtra("domainName");
        userType = getIntent().getIntExtra("userType", 0);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvTitle);
        // Without this check fromType keeps its field default of 0; refreshBottomBar tests
        // hasExtra again, so a missing extra does not hide the bar.
        if (getIntent().hasExtra("fromType")) {
            fromType = getIntent().getIntExtra("fromType", 0);
        }
        pathRecyclerView = findViewById(R.id.rvALlyTeamPath);
        dataRecyclerView = findViewById(R.id.rvALlyTeamData);
        leftButton = findViewById(R.id.leftButton);
        middleButton = findViewById(R.id.amongButton);
        rightButton = findViewById(R.id.rightButton);
        addTeamChatButton = findViewById(R.id.addTeamChat);
        bottomBar = findViewById(R.id.bottomBar);
        // The adapter receives the live departStack list, not a snapshot.
        pathAdapter = new DepartPathAdapter(this, departStack);
        pathRecyclerView.setAdapter(pathAdapter);
        teamAdapter = new AllyTeamAdapter(dataRecyclerView, userType, AllyType.FRANCHISEE);
        // The status view starts as loading and serves as the adapter's empty view; the loaders
        // later switch it to no-data or network-error.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        teamAdapter.setEmptyView(statusView);
        dataRecyclerView.setAdapter(teamAdapter);
        // userType 2 shows a fixed title; any other value shows the domain name passed in.
        titleView.setText(userType == 2 ? "加盟伙伴" : domainName);
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        // The action is picked by the label text that refreshBottomBar last set on the button, so
        // label strings here and there must match exactly.
        leftButton.setOnClickListener(v -> {
            String leftButtonText = leftButton.getText().toString().trim();
            if ("添加加盟伙伴".equals(leftButtonText)) {
                IxteRoDepartInfo departInfo = departStack.get(departStack.size() - 1);
            } else if ("编辑团队".equals(leftButtonText)) {
                handleButtonClick(true, leftButton.getText().toString().trim());
            } else if ("添加成员".equals(leftButtonText)) {
                ContactAddStaffActivity.start(this, domainUri, 1);
            }
        });
        middleButton.setOnClickListener(v -> handleButtonClick(false, middleButton.getText().toString().trim()));
        rightButton.setOnClickListener(v -> handleButtonClick(true, rightButton.getText().toString().trim()));
        addTeamChatButton.setOnClickListener(v -> SelectedNewActivity.start(AllyTeamActivity.this, TeamTypeEnum.Normal));
        // Tapping a breadcrumb entry trims the stack back to that entry, then shows its cached
        // list.
        pathAdapter.setOnItemClickListener((view, position) -> {
            int size = departStack.size();
            // drop every level below the clicked one
            if (position < size - 1) {
                // Each pass with i greater than position removes the element right after position.
                // With size 4 and position 1, passes i=2 and i=3 remove index 2 twice, leaving 2
                // entries.
                for (int i = 0; i < size; i++) {
                    if (position < i) {
                        departStack.remove(position + 1);
                    }
                }
            }
            pathAdapter.notifyDataSetChanged();
            // The list comes from departDataMap by the id of the new top entry; a level that was
            // never cached yields null here.
            teamAdapter.setNewData(departDataMap.get(departStack.get(departStack.size() - 1).getId()));
            refreshBottomBar();
        });
        dataRecyclerView.addOnItemTouchListener(new OnItemClickListener<AllyTeamAdapter>() {
            @Override
            public void onItemChildClick(AllyTeamAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                Object object = adapter.getItem(position);
                // Only the update child view on a user row opens the edit screen; the current
                // level's id goes along as depart_id.
                if (view.getId() == R.id.update
                        && object != null && object instanceof IxteRoUserInfo) {
                    IxteRoUserInfo userInfo = (IxteRoUserInfo) object;
                    Intent intent = new Intent(AllyTeamActivity.this, UpdateAllyStaffInfoActivity.class);
                    intent.putExtra("organize_member", userInfo);
                    intent.putExtra("depart_id", departStack.get(departStack.size() - 1).getId());
                    intent.putExtra("domainUri", domainUri);
                    // Request code 1001 makes onActivityResult clear the stack and reload from the
                    // root on RESULT_OK.
                    startActivityForResult(intent, 1001);
                }
            }

            @Override
            public void onItemClick(AllyTeamAdapter adapter, View view, int position) {
                Object object = adapter.getItem(position);
                if (object != null) {
                    // A tree node is pushed first so the breadcrumb shows it while its content
                    // loads. Type 101 loads child nodes by uri, type 102 loads departments and
                    // users plus organisation info by fkDomain.
                    if (object instanceof AllyTreeModel) {
                        AllyTreeModel departInfo = (AllyTreeModel) object;
                        addDepartLevel(departInfo);
                        if (departInfo.getType() == 101) {
                            loadChildTree(departInfo.getUri());
                        } else if (departInfo.getType() == 102) {
                            loadDepartAndUsers(departInfo.getFkDomain());
                            loadOrganizeInfo(departInfo.getFkDomain());
                        }
                    } else if (object instanceof IxteRoDepartInfo) {
                        IxteRoDepartInfo departInfo = (IxteRoDepartInfo) object;
                        AllyTreeModel impl = new AllyTreeModel();
                        impl.setUri(departInfo.getId());
                        impl.setName(departInfo.getName());
                        addDepartLevel(impl);
                        loadDepartAndUsers(departInfo.getId());
                    } else if (object instanceof IxteRoUserInfo) {
                        UserInfoProvider.UserInfo user = (IxteRoUserInfo) object;
                        UIKitManager.getSessionProviderTwo().startP2PSession(AllyTeamActivity.this, user.getAccount());
                    }
                }
            }
        });
    }

    /**
     * Builds the root level from the launch extras. For userType 2 the root is a type 101 node
     * loaded with an empty uri; loadChildTree then replaces its id with the uri the server
     * returns.
     */
    @Override protected void initData() {
        AllyTreeModel impl = new AllyTreeModel();
        impl.setName(domainName);
        impl.setUri(domainUri);
        if (userType == 2) {
            impl.setType("101");
            addDepartLevel(impl);
            loadChildTree("");
        } else {
            impl.setType("102");
            addDepartLevel(impl);
            loadDepartAndUsers(domainUri);
            loadOrganizeInfo(domainUri);
        }
        // Unregistering before subscribing keeps a single subscription even though initData runs
        // again on each refresh event and on result 1001.
        RxBus.getDefault().unregister(this);
        RxBus.getDefault().subscribe(this, "refresh_organize_depart", new RxBus.Callback<String>() {
            @Override public void onEvent(String s) {
                // The stack is cleared first so that initData's new root lands at index 0 again.
                departStack.clear();
                initData();
            }
        });
    }

    /**
     * Converts a tree model into a stack entry and refreshes the breadcrumb and bottom bar. For
     * type 101 the id is the uri; otherwise it is fkDomain, falling back to the uri when fkDomain
     * is empty. A type 102 node with fkDomain "d1" and uri "u1" gets id "d1".
     */
    public void addDepartLevel(AllyTreeModel departInfo) {
        IxteRoDepartInfoImpl impl = new IxteRoDepartInfoImpl();
        if (departInfo.getType() == 101) {
            impl.setId(departInfo.getUri());
        } else {
            if (StringUtils.isEmpty(departInfo.getFkDomain())) impl.setId(departInfo.getUri());
            else impl.setId(departInfo.getFkDomain());
        }
        impl.setName(departInfo.getName());
        impl.setType(departInfo.getType());
        departStack.add(impl);
        pathAdapter.setDeparts(departStack);
        pathAdapter.notifyDataSetChanged();
        // Scrolls the breadcrumb so the newly pushed last entry stays visible.
        pathRecyclerView.scrollToPosition(departStack.size() - 1);
        refreshBottomBar();
    }

    /**
     * A RESULT_OK for 1001 rebuilds everything from the root. For 1000, 333 or 1002 only the
     * current level is reloaded, by its type. Result code -101 reloads departments and users of
     * the current level whatever the request code.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                departStack.clear();
                initData();
            } else if (requestCode == 1000 || requestCode == 333 || requestCode == 1002) {
                IxteRoDepartInfo departInfo = departStack.get(departStack.size() - 1);
                loadDepartByType(departInfo);
            }
        } else if (resultCode == -101) {
            IxteRoDepartInfo departInfo = departStack.get(departStack.size() - 1);
            loadDepartAndUsers(departInfo.getId());
        }
    }

    /**
     * Back pops one level and shows the cached list of the new top entry; at the root it closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (departStack.size() > 1) {
            departStack.remove(departStack.size() - 1);
            pathAdapter.notifyDataSetChanged();
            teamAdapter.setNewData(departDataMap.get(departStack.get(departStack.size() - 1).getId()));
            refreshBottomBar();
        } else
            finish();
    }

    /**
     * Sets the bottom bar from userType and the current stack. userType 1 shows member and
     * department actions, with the edit-department button only below the root. userType 2 shows
     * actions gated by franchisee permissions. Other userType values leave the bar as the layout
     * defines it.
     */
    private void refreshBottomBar() {
        if (userType == 1) {
            bottomBar.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText("添加成员");
            if (departStack.size() == 1) {
                middleButton.setText("新建部门");
                rightButton.setVisibility(View.GONE);
            } else {
                middleButton.setText("新建子部门");
                rightButton.setText("编辑部门");
            }
        } else if (userType == 2) {
            // Each permission hides its button when missing, so a userType 2 user can see a
            // visible bar with no visible buttons.
            boolean hasGroupAdd = PermissionManager.getInstance().hasPermission("franchisee_group_add");
            boolean hasGroupEdit = PermissionManager.getInstance().hasPermission("franchisee_group_edit");
            boolean hasGroupInvite = PermissionManager.getInstance().hasPermission("franchisee_group_invite");
            boolean hasEdit = PermissionManager.getInstance().hasPermission("franchisee_edit");
            bottomBar.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.VISIBLE);
            // Below the root the team-chat button is hidden and the buttons depend on the current
            // level's type. A level whose type is neither 101 nor 102 hides the whole bar.
            if (departStack.size() > 1) {
                addTeamChatButton.setVisibility(View.GONE);
                if (departStack.get(departStack.size() - 1).getType() == 101) {
                    rightButton.setVisibility(View.VISIBLE);
                    middleButton.setText("新建子分类");
                    leftButton.setText("添加加盟伙伴");
                    middleButton.setVisibility(hasGroupAdd ? View.VISIBLE : View.GONE);
                    leftButton.setVisibility(hasGroupInvite ? View.VISIBLE : View.GONE);
                    rightButton.setVisibility(hasGroupEdit ? View.VISIBLE : View.GONE);
                } else if (departStack.get(departStack.size() - 1).getType() == 102) {
                    leftButton.setText("编辑团队");
                    middleButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                    leftButton.setVisibility(hasEdit ? View.VISIBLE : View.GONE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                leftButton.setText("添加加盟伙伴");
                middleButton.setText("新建分类");
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(hasGroupInvite ? View.VISIBLE : View.GONE);
                middleButton.setVisibility(hasGroupAdd ? View.VISIBLE : View.GONE);
                addTeamChatButton.setVisibility(View.VISIBLE);
            }
        }
        // Runs last, so a fromType of 0 or 2 hides the bar whatever the branches above chose.
        if (getIntent().hasExtra("fromType") && (fromType == 0 || fromType == 2)) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the child nodes of a tree node, always passing type 101, and shows them as the list.
     * The result is cached under departUri, or under the returned uri when departUri is empty.
     */
    public void loadChildTree(String departUri) {
        ApiServices.getRetrofitService().getChildTree(departUri, 101).enqueue(new Callback<BaseResponse<AllyTreeModel>>() {
            @Override public void onResponse(Call<BaseResponse<AllyTreeModel>> call, Response<BaseResponse<AllyTreeModel>> response) {
                LoadingDialogManager.dismiss();
                // A missing body or result returns after dismissing the dialog, leaving the list
                // and the status view unchanged.
                if (response == null || response.body() == null || response.body().getResult() == null) return;
                // No-data is set before the new list so that an empty child list shows the no-data
                // state rather than loading.
                statusView.setStatus(MultipleStatusEnum.NO_DATA);
                List<Object> datas = new ArrayList<>();
                datas.addAll(response.body().getResult().getChild());
                teamAdapter.setNewData(datas);
                // an empty uri means the root level, whose id comes from the response
                if (StringUtils.isEmpty(departUri)) {
                    ((IxteRoDepartInfoImpl) departStack.get(0)).setId(response.body().getResult().getUri());
                    // At the root the cache key must be the returned uri, because that is the id
                    // just written into departStack's first entry and the one later lookups use.
                    departDataMap.put(response.body().getResult().getUri(), datas);
                } else
                    departDataMap.put(departUri, datas);
            }

            // On failure the list is emptied and the no-data state shown; nothing is cached, so a
            // later back or breadcrumb tap to this level finds no entry.
            @Override public void onFailure(Call<BaseResponse<AllyTreeModel>> call, Throwable t) {
                statusView.setStatus(MultipleStatusEnum.NO_DATA);
                teamAdapter.setNewData(null);
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * Lists a department's sub-departments followed by its users, in that order, and caches the
     * combined list under departId.
     */
    private void loadDepartAndUsers(String departId) {
        UcSTARSDKClient.getService(DepartService.class).fetchDepartAndUserList(departId).setCallback(new RequestCallback<DepartAndUserWraper>() {
            @Override
            public void onSuccess(DepartAndUserWraper param) {
                LoadingDialogManager.dismiss();
                statusView.setStatus(MultipleStatusEnum.NO_DATA);
                List<Object> datas = new ArrayList<>();
                datas.addAll(param.departs);
                datas.addAll(param.users);
                teamAdapter.setNewData(datas);
                departDataMap.put(departId, datas);
            }

            // Failure and exception are handled the same way: network-error state, empty list, no
            // cache entry.
            @Override
            public void onFailed(int code) {
                LoadingDialogManager.dismiss();
                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                teamAdapter.setNewData(null);
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogManager.dismiss();
                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                teamAdapter.setNewData(null);
            }
        });
    }

    /**
     * Reloads a level with the loader that matches how it was first opened: child tree for type
     * 101, departments and users otherwise.
     */
    private void loadDepartByType(IxteRoDepartInfo departInfo) {
        if (departInfo.getType() == 101) loadChildTree(departInfo.getId());
        else
            loadDepartAndUsers(departInfo.getId());
    }

    /**
     * Acts on the current top level of the stack; nothing happens when the stack is empty.
     */
    private void handleButtonClick(boolean isLeft, String title) {
        if (departStack.size() > 0) {
            String departId = departStack.get(departStack.size() - 1).getId();
            String departName = departStack.get(departStack.size() - 1).getName();
            if (isLeft) {
                if (departStack.size() > 1) {
                    String parentDepartId = departStack.get(departStack.size() - 2).getId();
                    String parentDepartName = departStack.get(departStack.size() - 2).getName();
                }
            } else {
                // The choice reads the middle button's current label rather than the title
                // argument. The new-department screen gets the current level's id and name as the
                // parent.
                String rightTitle = middleButton.getText().toString().trim();
                if ("新建部门".equals(rightTitle) || "新建子部门".equals(rightTitle)) {
                    NewDepartmentActivity.startForCreate(this, domainUri, true, departId, departName, true);
                }
            }
        }
    }

    /**
     * Drops the bus subscription made in initData so events no longer reach this finished screen.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Shows the loading dialog, which the list loaders also dismiss. A non-empty company admin
     * account from the response is handed to the list adapter.
     */
    private void loadOrganizeInfo(String domainUri) {
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(domainUri).enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
            @Override public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<OrganizeInfoModel> body = response.body();
                if (body != null && body.getResult() != null) {
                    OrganizeInfoModel info = body.getResult();
                    if (!StringUtils.isEmpty(info.getCompanyAdmin())) {
                        teamAdapter.setCurrentAccount(info.getCompanyAdmin());
                    }
                }
            }

            @Override public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
            }
        });
    }

}
