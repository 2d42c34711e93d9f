/*
 * Browses an upstream-organization tree as a breadcrumb stack and lets the user open chats, create
 * categories, invite organizations or edit members from it. pathNodes holds the opened nodes, with
 * the last one current, and childCache keeps each node's loaded children by id, so going back or
 * tapping a breadcrumb redraws from memory. Type 103 nodes load through getChildTree and other
 * nodes through the SDK department-and-user fetch. Each push or pop calls updateBottomBar, which
 * picks button labels and visibility from the node type and the user's permissions, and editor
 * results reload the tree or the current node.
 */
package com.teldadex.zhihui.ally.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.adapter.AllyTeamAdapter;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.contact.activity.ContactAddStaffActivity;
import com.teldadex.zhihui.contact.adapter.DepartPathAdapter;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.main.activity.GlobalSearchActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上游组织
 */

public class StreamOrganizeActivity extends BaseUIActivity {

    /**
     *  Data
     */
    public String domainUri;//uri
    /**
     * Set from the "domainName" extra and used only as the root breadcrumb label; domainUri also
     * goes to the invite, add-staff and staff-edit screens.
     */
    private String domainName;//name
    /**
     * Breadcrumb stack of opened nodes, where index 0 is the root and the last element is the node
     * whose children are listed. Every entry is an IxteRoDepartInfoImpl made by pushPathNode,
     * which loadChildTree relies on when it casts the root.
     */
    private ArrayList<IxteRoDepartInfo> pathNodes = new ArrayList<>();
    /**
     * Children last loaded for a node, keyed by that node's id in pathNodes; a failed load leaves
     * any earlier entry in place, and a missing key passes null to the adapter.
     */
    private HashMap<String, List<Object>> childCache = new HashMap<>();
    /**
     * Passed to AllyTeamAdapter when initView builds it, so changing it afterwards does not reach
     * that adapter.
     */
    public int teamType = 2;

    /**
     *  UI
     */
    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout searchLayout;
    private RecyclerView pathList;
    private RecyclerView teamList;
    private DepartPathAdapter pathAdapter;
    private AllyTeamAdapter teamAdapter;
    //底部操作
    private LinearLayout bottomBar;
    /**
     * Their texts are set by updateBottomBar and compared as strings in the click listeners, so
     * any label change must match in both places.
     */
    private TextView leftButton, middleButton, rightButton;//底部三个按钮: 左、中、右
    private TextView addTeamChatView;
    private MultipleStatusView statusView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stream_organize;
    }

    @Override
    protected void initData() {
        // Pushes a root node built from the intent's domain, then requests the top level with an
        // empty id; loadChildTree then replaces the root's id with the uri the server returns.
        // This needs pathAdapter and the views from initView.
        AllyTreeModel allyTreeModel = new AllyTreeModel();//上游组织固定顶级uri
        allyTreeModel.setName(domainName);
        allyTreeModel.setUri(domainUri);
        allyTreeModel.setType("103");
        //push栈
        pushPathNode(allyTreeModel);
        //域
        loadChildTree("");
    }

    @Override
    protected void initView() {
        // initData reads both fields to build the root node, so they must be set before it runs.
        domainUri = getIntent().getStringExtra("domainUri");
        domainName = getIntent().getStringExtra("domainName");
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tvTitle);
        searchLayout = findViewById(R.id.llSearch);
        pathList = findViewById(R.id.rvALlyTeamPath);
        teamList = findViewById(R.id.rvALlyTeamData);
        leftButton = findViewById(R.id.leftButton);
        middleButton = findViewById(R.id.amongButton);
        rightButton = findViewById(R.id.rightButton);
        addTeamChatView = findViewById(R.id.addTeamChat);
        bottomBar = findViewById(R.id.bottomBar);

        //数据适配器
        pathAdapter = new DepartPathAdapter(this, pathNodes);
        pathList.setAdapter(pathAdapter);
        teamAdapter = new AllyTeamAdapter(teamList, teamType, AllyType.UPSTREAM_ORG);
        // The empty view starts in the loading state, and each load callback switches it to
        // no-data or network-error before setting the list.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        teamAdapter.setEmptyView(statusView);
        teamList.setAdapter(teamAdapter);
        titleView.setText("上游组织");
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        
        searchLayout.setOnClickListener(v -> GlobalSearchActivity.start(this));

        //添加上游组织
        leftButton.setOnClickListener(v -> {
            // The left button's action depends on its current label: invite an organization under
            // the current node, edit the team, or add staff.
            String trim = leftButton.getText().toString().trim();
            if ("添加上游组织".equals(trim)) {
                // The invitation targets the current node, which is the top of pathNodes.
                IxteRoDepartInfo ixteRoDepartInfo = pathNodes.get(pathNodes.size() - 1);
                InvitationAllyTeamActivity.start(StreamOrganizeActivity.this, domainUri, ixteRoDepartInfo.getId(), null);
            } else if ("编辑团队".equals(trim)) {
                onBottomButtonClick(true, leftButton.getText().toString().trim());
            } else if ("添加成员".equals(trim)) {
                ContactAddStaffActivity.start(this, domainUri, 1);
            }
        });

        middleButton.setOnClickListener(v -> onBottomButtonClick(false, middleButton.getText().toString().trim()));

        rightButton.setOnClickListener(v -> onBottomButtonClick(true, rightButton.getText().toString().trim()));

        addTeamChatView.setOnClickListener(v -> SelectedNewActivity.start(this, TeamTypeEnum.Normal));

        pathAdapter.setOnItemClickListener((view, position) -> {
            int size = pathNodes.size();
            // Tapping any crumb before the last drops every node after it. With 4 nodes and
            // position 1, the loop removes index 2 at j=2 and again at j=3, which leaves 2 nodes;
            // tapping the last crumb removes nothing. The list then shows the cached children of
            // the new top node.
            if (position < size - 1) {//切换
                for (int j = 0; j < size; j++) {
                    if (position < j) {
                        pathNodes.remove(position + 1);
                    }
                }
            }
            pathAdapter.notifyDataSetChanged();
            teamAdapter.setNewData(childCache.get(pathNodes.get(pathNodes.size() - 1).getId()));
            updateBottomBar();
        });

        teamList.addOnItemTouchListener(new OnItemClickListener<AllyTeamAdapter>() {
            @Override
            public void onItemClick(AllyTeamAdapter allyTeamAdapter, View view, int position) {
                Object item = allyTeamAdapter.getItem(position);
                if (item != null) {
                    if (item instanceof AllyTreeModel) {
                        AllyTreeModel parentAllyTreeModel = (AllyTreeModel) item;
                        pushPathNode(parentAllyTreeModel);
                        // Type 103 nodes are browsed through getChildTree. Any other tree node (a
                        // team) loads the departments and users of its organization (fkDomain, the
                        // path id), and also loads organize info for the admin account.
                        if (parentAllyTreeModel.getType() == 103) {
                            loadChildTree(parentAllyTreeModel.getUri());
                        } else {
                            String teamDomain = pathNodes.get(pathNodes.size() - 1).getId();
                            fetchDepartAndUsers(teamDomain);
                            loadOrganizeInfo(teamDomain);
                        }
                    } else if (item instanceof IxteRoDepartInfo) {
                        IxteRoDepartInfo ixteRoDepartInfo = (IxteRoDepartInfo) item;
                        // A department is wrapped as a tree model so it can go through
                        // pushPathNode, and it is loaded with the department fetch, never
                        // getChildTree.
                        AllyTreeModel parentAllyTreeModel = new AllyTreeModel();
                        parentAllyTreeModel.setUri(ixteRoDepartInfo.getId());
                        parentAllyTreeModel.setName(ixteRoDepartInfo.getName());
                        pushPathNode(parentAllyTreeModel);
                        fetchDepartAndUsers(ixteRoDepartInfo.getId());
                    } else if (item instanceof IxteRoUserInfo) {
                        IxteRoUserInfo ixteRoUserInfo = (IxteRoUserInfo) item;
                        // A user row opens a one-to-one session by account and leaves the path
                        // unchanged.
                        UIKitManager.getSessionProviderTwo().startP2PSession(StreamOrganizeActivity.this, ixteRoUserInfo.getAccount());
                    }
                }
            }

            @Override
            public void onItemChildClick(AllyTeamAdapter allyTeamAdapter, View view, int position) {
                super.onItemChildClick(allyTeamAdapter, view, position);
                Object item = allyTeamAdapter.getItem(position);
                if (view.getId() == R.id.update) {//更新数据
                    if (item != null && item instanceof IxteRoUserInfo) {
                        IxteRoUserInfo ixteRoUserInfo = (IxteRoUserInfo) item;
                        Intent intent = new Intent(StreamOrganizeActivity.this, UpdateAllyStaffInfoActivity.class);
                        intent.putExtra("organize_member", ixteRoUserInfo);
                        // The staff editor gets the member, the current node's id as its
                        // department, and the domain; request 1001 makes onActivityResult rebuild
                        // the tree from the root on success.
                        String parentId = pathNodes.get(pathNodes.size()-1).getId();
                        intent.putExtra("depart_id", parentId);//parentUri
                        intent.putExtra("domainUri",domainUri);//domainUri
                        startActivityForResult(intent, 1001);
                    }
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001){//更新数据
                // Clearing the stack lets initData push the root again as the only node;
                // childCache is not cleared, so only the entries that get reloaded are replaced.
                pathNodes.clear();
                initData();
            } else if (requestCode == 1000 || requestCode == 333 || requestCode == 1002) {
                // Codes 1000, 333 and 1002 reload only the current node, through getChildTree or
                // the department fetch as loadDepart decides.
                loadDepart(pathNodes.get(pathNodes.size() - 1));
            }
        } else if (resultCode == -101) {
            fetchDepartAndUsers(pathNodes.get(pathNodes.size() - 1).getId());
        }
    }

    @Override
    public void onBackPressed() {
        // At the root, back leaves the screen; deeper down, it pops one level and redraws from
        // childCache without a request.
        if (pathNodes.size() <= 1) {
            finish();
        } else {
            pathNodes.remove(pathNodes.size() - 1);
            pathAdapter.notifyDataSetChanged();
            teamAdapter.setNewData(childCache.get(pathNodes.get(pathNodes.size() - 1).getId()));
            updateBottomBar();
        }
    }

    /**
     * 拉取部门
     */
    private void fetchDepartAndUsers(String departId) {
        UcSTARSDKClient.getService(DepartService.class)
                .fetchDepartAndUserList(departId)
                .setCallback(new RequestCallback<DepartAndUserWraper>() {
                    @Override
                    public void onSuccess(DepartAndUserWraper wraper) {
                        // The status is set to no-data before the list, so an empty result shows
                        // that state instead of loading.
                        LoadingDialogManager.dismiss();
                        statusView.setStatus(MultipleStatusEnum.NO_DATA);
                        List<Object> items = new ArrayList<>();
                        // Departments are listed before users, and the combined list is cached
                        // under the requested id.
                        items.addAll(wraper.departs);
                        items.addAll(wraper.users);
                        teamAdapter.setNewData(items);
                        childCache.put(departId, items);
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure the list is cleared and childCache keeps whatever it held for
                        // this id.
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
     * 拉取上游组织
     */
    public void loadChildTree(String id) {
        ApiServices.getRetrofitService().getChildTree(id, 103).enqueue(new Callback<BaseResponse<AllyTreeModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<AllyTreeModel>> call, Response<BaseResponse<AllyTreeModel>> response) {
                LoadingDialogManager.dismiss();
                // A response without a body or result changes nothing, so the list and status stay
                // as they were.
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    AllyTreeModel treeModel = response.body().getResult();
                    if (treeModel.getChild() == null || treeModel.getChild().size() == 0) {
                        statusView.setStatus(MultipleStatusEnum.NO_DATA);
                    }
                    List<Object> items = new ArrayList<>();
                    items.addAll(response.body().getResult().getChild());
                    teamAdapter.setNewData(items);
                    // An empty id means the top level: its uri, known only from this response,
                    // becomes both the root's id in pathNodes and its cache key, so later returns
                    // to the root find the cached list.
                    if (StringUtils.isEmpty(id)) {
                        ((IxteRoDepartInfoImpl) pathNodes.get(0)).setId(response.body().getResult().getUri());
                        childCache.put(response.body().getResult().getUri(), items);
                    } else {
                        childCache.put(id, items);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AllyTreeModel>> call, Throwable t) {
                // A failed tree request shows the no-data state, not the network-error state that
                // fetchDepartAndUsers uses.
                statusView.setStatus(MultipleStatusEnum.NO_DATA);
                teamAdapter.setNewData(null);
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * 底部按钮点击
     *
     * @param isRight     是否为编辑操作
     * @param compareName 按钮文字
     */
    private void onBottomButtonClick(boolean isRight, String compareName) {
        // Guards the pathNodes lookups below against an empty stack.
        if (pathNodes.size() <= 0) {
            return;
        }
        String parentUri = pathNodes.get(pathNodes.size() - 1).getId();
        String parentName = pathNodes.get(pathNodes.size() - 1).getName();

        if (isRight) {
            if (pathNodes.size() > 1) {
                String grandparentUri = StringUtils.isEmpty(pathNodes.get(pathNodes.size() - 2).getId()) ? null : pathNodes.get(pathNodes.size() - 2).getId();
                String grandpaqrentName = pathNodes.get(pathNodes.size() - 2).getName();
            }
        } else {
            String trim = middleButton.getText().toString().trim();
            // The middle button only opens category creation for the two labels updateBottomBar
            // gives it, under the current node.
            if ("新建分类".equals(trim) || "新建子分类".equals(trim)) {
                NewAllyClassActivity.startCreate(this, parentUri, parentName, trim, AllyType.UPSTREAM_ORG);
            }
        }
    }

    /**
     * 重新加载当前节点
     */
    private void loadDepart(IxteRoDepartInfo parentItemInfo) {
        // Uses the same split as a tree-item tap: type 103 reloads through getChildTree, and any
        // other type through the department fetch.
        if (parentItemInfo.getType() == 103) {
            loadChildTree(parentItemInfo.getId());
        } else {
            fetchDepartAndUsers(parentItemInfo.getId());
        }
    }

    public void pushPathNode(AllyTreeModel model) {
        IxteRoDepartInfoImpl ixteRoDepartInfoImpl = new IxteRoDepartInfoImpl();
        // A team stands for its organization (fkDomain), as in the other partner screens.
        ixteRoDepartInfoImpl.setId(model.getType() == 103 || StringUtils.isEmpty(model.getFkDomain()) ? model.getUri() : model.getFkDomain());
        ixteRoDepartInfoImpl.setName(model.getName());
        ixteRoDepartInfoImpl.setType(model.getType());
        pathNodes.add(ixteRoDepartInfoImpl);
        // After the push, the adapter is given the list, redrawn and scrolled to the new last
        // crumb, and the bottom bar is rebuilt for the new node.
        pathAdapter.setDeparts(pathNodes);
        pathAdapter.notifyDataSetChanged();
        pathList.scrollToPosition(pathNodes.size() - 1);
        updateBottomBar();
    }

    private void updateBottomBar() {
        // The bar is hidden here only when the user holds none of the three upstream-organization
        // permissions; each button is then shown according to its own permission.
        boolean addOrganize = PermissionManager.getInstance().hasPermission("upstream_org_group_add");//新建
        boolean updateOrganize = PermissionManager.getInstance().hasPermission("upstream_org_group_edit");//编辑
        boolean joinOrganize = PermissionManager.getInstance().hasPermission("upstream_org_group_invite");//邀请
        bottomBar.setVisibility(!addOrganize && !updateOrganize && !joinOrganize ? View.GONE : View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        middleButton.setVisibility(View.VISIBLE);
        // Below the root, the team-chat entry is hidden. A 103 node offers sub-category, invite
        // and the right button; a 104 node offers only team editing on the left; any other node,
        // such as a department opened from the list, hides the whole bar.
        if (pathNodes.size() > 1) {
            addTeamChatView.setVisibility(View.GONE);
            IxteRoDepartInfo ixteRoDepartInfo = pathNodes.get(pathNodes.size() - 1);
            if (ixteRoDepartInfo.getType() == 103) {
                middleButton.setText("新建子分类");
                leftButton.setText("添加上游组织");
                middleButton.setVisibility(addOrganize ? View.VISIBLE : View.GONE);
                leftButton.setVisibility(joinOrganize ? View.VISIBLE : View.GONE);
                rightButton.setVisibility(updateOrganize ? View.VISIBLE : View.GONE);
            } else if (ixteRoDepartInfo.getType() == 104) {
                leftButton.setText("编辑团队");
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(updateOrganize ? View.VISIBLE : View.GONE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            // At the root, invite and new category follow their permissions, the right button is
            // hidden and the team-chat entry is shown.
            leftButton.setText("添加上游组织");
            middleButton.setText("新建分类");
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(joinOrganize ? View.VISIBLE : View.GONE);
            middleButton.setVisibility(addOrganize ? View.VISIBLE : View.GONE);
            addTeamChatView.setVisibility(View.VISIBLE);
        }
        // Search is hidden whichever branch ran.
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * 获取上游组织信息
     */
    private void loadOrganizeInfo(String uri) {
        // Shows a loading dialog while the request runs; a non-empty admin account from the
        // response is passed to the team adapter, while an empty admin or a failed call leaves it
        // unchanged.
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(uri).enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<OrganizeInfoModel> body = response.body();
                if (body != null && body.getResult() != null) {
                    OrganizeInfoModel infoModel = body.getResult();
                    if (!StringUtils.isEmpty(infoModel.getCompanyAdmin())) {
                        teamAdapter.setCurrentAccount(infoModel.getCompanyAdmin());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
            }
        });
    }

}
