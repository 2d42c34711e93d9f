/*
 * The role picker runs in one of two modes. In both, initView reads the launch extras and fills
 * members, or keeps roleUris for a request. initData then builds the views, directly or after the
 * role tree loads. departPath is shared by the path bar and both back paths, and index 0 always
 * holds the root node. Tapping an item with children pushes a path node and shows the children.
 * Tapping a leaf toggles its selection, which the confirm button returns and the 121 round trip to
 * SelectedTeamsActivity can prune.
 */
package com.teldadex.zhihui.organization;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.ally.activity.SelectedTeamsActivity;
import com.teldadex.zhihui.contact.adapter.NewDepartPathAdapter;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.contact.model.JobMangeModel;
import com.teldadex.zhihui.organization.adapter.OrganizationRoleAdapter;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Lets the user pick roles from a tree, or from a flat list of designated members, and returns the
 * picks as IxteRoUserInfo items under "RESULT_DATA". The mode depends on which extra is present,
 * and "roleUris" is checked first.
 */
public class OrganizationRoleListActivity extends BaseUIActivity {

    private RecyclerView roleList;      // 角色列表
    private RecyclerView pathList;      // 已点击的路径结点
    private TextView selectContactsView; // 已选择的成员
    private TextView confirmView;

    private OrganizationRoleAdapter roleAdapter;
    private NewDepartPathAdapter pathAdapter;

    // 顶层角色（或指定成员）列表
    private List<JobMangeModel> members = new ArrayList<>();
    private JSONArray roleUris;       // 查询组织下角色用户列表的参数
    private MultipleStatusView statusView;
    public ArrayList<DepartModel> departPath = new ArrayList<>();      // 存储已点击结点
    // 是否为多选
    private boolean multiSelect = true;

    /**
     * The "multi" extra is always written, but the other two extras only when non-null. If both
     * are given, roleUris mode wins, because initView and initData test it first.
     */
    public static void start(Activity context, int requestCode, ArrayList<String> roleUris, ArrayList<JobMangeModel> designatedMembers, boolean multi) {
        Intent intent = new Intent(context, OrganizationRoleListActivity.class);
        intent.putExtra("multi", multi);
        // 组织角色
        if (roleUris != null) {
            intent.putExtra("roleUris", roleUris);
        }
        // 指定成员
        if (designatedMembers != null) {
            intent.putExtra("designatedMembers", designatedMembers);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * At the top level the path holds only the root node, so back closes the screen. Deeper down,
     * it drops every path node below the root and shows the top-level members list again.
     */
    private void goBack() {
        // Back jumps straight to the top level, not up one level. For example, a path [全部角色, A, B]
        // of size 3 becomes [全部角色].
        if (departPath.size() > 1) {
            // The clear runs through a subList view, so it removes indices 1 to size-1 from
            // departPath itself and keeps only the root.
            departPath.subList(1, departPath.size()).clear();
            pathAdapter.setNewData(departPath);
            roleAdapter.setNewData(members);
        } else {
            finish();
        }
    }

    /**
     * Each selected role becomes a user info whose account is the role's uri. onActivityResult
     * matches returned items against that same uri.
     */
    private ArrayList<IxteRoUserInfo> buildSelectedUsers() {
        ArrayList<IxteRoUserInfo> selectedUsers = new ArrayList<>();
        for (JobMangeModel role : roleAdapter.getSelectedRoles()) {
            IxteRoUserInfoImpl ixteRoUserInfo = new IxteRoUserInfoImpl();
            ixteRoUserInfo.setName(role.getName());
            ixteRoUserInfo.setAccount(role.getUri());
            selectedUsers.add(ixteRoUserInfo);
        }
        return selectedUsers;
    }

    /**
     * Posts {"roleUris": [...]} as a JSON body. On success the top-level roles are added to
     * members and the views are built. On error only a toast is shown and initRoleViews is not
     * called.
     */
    private void loadRoleTree() {
        LoadingDialogManager.show(this, "");
        JSONObject params = new JSONObject();
        params.put("roleUris", roleUris);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toJSONString());
        ApiServices.getRetrofitService()
                .getRoleUserTree(requestBody)
                .enqueue(new BaseCallback<List<JobMangeModel>>() {
                    @Override
                    protected void handleData(List<JobMangeModel> t) {
                        LoadingDialogManager.dismiss();
                        // members is the top-level list that goBack and a tap on the root path
                        // node restore. The server result therefore goes here rather than straight
                        // into the adapter.
                        members.addAll(t);
                        initRoleViews();
                    }

                    @Override
                    protected void handleError(String msg) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(msg);
                    }
                });
    }

    /**
     * Each call pushes another root node onto departPath. It therefore runs once per screen:
     * directly in designated-members mode, or from the load callback in role mode.
     */
    private void initRoleViews() {
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        // 初始化组织Tree树的跟结点
        roleAdapter = new OrganizationRoleAdapter(roleList, members);
        roleAdapter.setEmptyView(statusView);
        roleList.setAdapter(roleAdapter);
        // 初始化路径
        pathAdapter = new NewDepartPathAdapter(pathList);
        pathList.setAdapter(pathAdapter);
        DepartModel topDepartModel = new DepartModel();
        topDepartModel.setName("全部角色");
        // 添加顶部结点内容
        pushDepart(topDepartModel);
    }

    /**
     * Three selections give "已选择:3人" and "确定 (3)", both enabled. Zero gives a disabled,
     * half-transparent "已选择" and a disabled "确定 (0)".
     */
    private void refreshSelectionCount() {
        int selectedCount = roleAdapter.getSelectedRoles().size();
        // 更新"已选择"
        selectContactsView.setEnabled(selectedCount > 0);
        selectContactsView.setAlpha(selectedCount > 0 ? 1f : 0.5f);
        selectContactsView.setText(selectedCount > 0 ? "已选择:" + selectedCount + "人" : "已选择");
        // 更新"确定"按钮数量及状态
        confirmView.setEnabled(selectedCount > 0);
        confirmView.setText("确定 (" + selectedCount + ")");
    }

    @Override
    protected void initData() {
        // This checks the extras in the same order as initView, so the mode chosen here matches
        // the title and data set up there.
        if (getIntent().hasExtra("roleUris")) {      // 组织角色
            loadRoleTree();
        } else if (getIntent().hasExtra("designatedMembers")) {     // 指定成员
            initRoleViews();
        }
    }

    @Override
    protected void initView() {
        roleList = findViewById(R.id.rv_role);
        pathList = findViewById(R.id.rvPath);
        selectContactsView = findViewById(R.id.tvSelectContacts);
        confirmView = findViewById(R.id.btnSelect);
        if (getIntent().hasExtra("roleUris")) {
            ArrayList<String> roleUriList = getIntent().getStringArrayListExtra("roleUris");
            // The round trip through a JSON string turns the ArrayList<String> extra into a
            // fastjson JSONArray, which loadRoleTree puts into the request body.
            roleUris = JSON.parseArray(JSON.toJSONString(roleUriList));
            ((TextView) findViewById(androidx.media.R.id.title)).setText("组织角色");
        } else if (getIntent().hasExtra("designatedMembers")) {
            ((TextView) findViewById(androidx.media.R.id.title)).setText("指定成员");
            // Designated members are a flat list. They go into members before initData builds the
            // adapter, and the path bar is hidden because there is nothing to drill into.
            ArrayList<JobMangeModel> designatedMembers = (ArrayList<JobMangeModel>) getIntent().getSerializableExtra("designatedMembers");
            members.addAll(designatedMembers);
            pathList.setVisibility(View.GONE);
        }
        // If the extra is missing, the screen defaults to multi-select.
        multiSelect = getIntent().getBooleanExtra("multi", true);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(view -> goBack());
        selectContactsView.setOnClickListener(view -> {
            if (roleAdapter.getSelectedRoles().size() == 0) {
                return;
            }
            // 跳转已选成员页面
            Intent intent = new Intent(OrganizationRoleListActivity.this, SelectedTeamsActivity.class);
            intent.putExtra("selectObject", buildSelectedUsers());
            // Request code 121 is the one onActivityResult checks to prune the selection.
            startActivityForResult(intent, 121);
        });
        confirmView.setOnClickListener(view -> {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("RESULT_DATA", buildSelectedUsers());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        });
        // 根区域点击事件，进行跳转判断操作
        roleList.addOnItemTouchListener(new OnItemClickListener<OrganizationRoleAdapter>() {
            @Override
            public void onItemClick(OrganizationRoleAdapter adapter, View view, int position) {
                JobMangeModel clickItem = adapter.getItem(position);
                // Any non-null child list drills in, even an empty one, which then shows the empty
                // status view.
                if (clickItem.getChild() != null) {      // 还有下一级
                    DepartModel departModel = new DepartModel();
                    departModel.setName(adapter.getItem(position).getName());
                    pushDepart(departModel);
                    // 跳转到下一级
                    roleAdapter.setNewData(adapter.getItem(position).getChild());
                } else {
                    // 单选时重置其他选择
                    if (!multiSelect) {
                        // In single-select mode, tapping an unselected item clears the others
                        // first, and the toggle then selects it. For example, with A selected,
                        // tapping B leaves only B. Tapping B again skips the clear, and the toggle
                        // deselects it.
                        List<JobMangeModel> selectedRoles = adapter.getSelectedRoles();
                        if (!selectedRoles.contains(adapter.getItem(position))) {
                            adapter.clearSelected();
                        }
                    }
                    adapter.toggleSelect(position, adapter.getItem(position));
                    refreshSelectionCount();
                }
            }
        });
        // 路径区域点击事件
        pathList.addOnItemTouchListener(new OnItemClickListener<NewDepartPathAdapter>() {
            @Override
            public void onItemClick(NewDepartPathAdapter adapter, View view, int position) {
                // Only a tap on the root node (position 0) is handled, resetting to the top level
                // as goBack does but without finishing. Taps on middle nodes do nothing.
                switch (position) {
                    case 0:
                        if (departPath.size() > 1) {
                            departPath.subList(1, departPath.size()).clear();
                            pathAdapter.setNewData(departPath);
                            roleAdapter.setNewData(members);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 121 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<?> selectedUsers = (ArrayList<?>) data.getSerializableExtra("selectObjectList");
                if (selectedUsers != null) {
                    // For each selected role, the loop looks for a returned IxteRoUserInfo whose
                    // account equals the role's uri. Roles the user removed on the review screen
                    // are then deselected here.
                    for (int i = 0; i < roleAdapter.getSelectedRoles().size(); i++) {
                        JobMangeModel jobMangeModel = roleAdapter.getSelectedRoles().get(i);
                        boolean isExist = false;
                        for (Object o : selectedUsers) {
                            if (o instanceof IxteRoUserInfo) {
                                IxteRoUserInfo ixteRoUserInfo = (IxteRoUserInfo) o;
                                if (ixteRoUserInfo.getAccount().equals(jobMangeModel.getUri())) {
                                    isExist = true;
                                }
                            }
                        }
                        // 已被移除的取消选中
                        if (!isExist) {
                            roleAdapter.toggleSelect(roleAdapter.getData().indexOf(jobMangeModel), jobMangeModel);
                            refreshSelectionCount();
                            // Stepping i back re-checks the same slot. This matches a selected
                            // list that shrinks when a role is deselected, so the next role moves
                            // into position i.
                            --i;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_role_list;
    }

    /**
     * Appends the node, rebinds the whole path list and scrolls to the newest node so the deepest
     * level stays visible.
     */
    public void pushDepart(DepartModel departModel) {
        // 添加结点, 并通知刷新
        departPath.add(departModel);
        pathAdapter.setNewData(departPath);
        pathList.scrollToPosition(departPath.size() - 1);
    }
}
