/*
 * Shows a department tree as a breadcrumb path above a DepartAndUserFragment that lists the open
 * department's contents. onCreate seeds the path from one of three intent forms (a user's group
 * path, a domain uri and name, or a default company root), gives the last entry to the fragment,
 * and wires the breadcrumb, search and management buttons. The public pushDepart and popDepart
 * grow or shrink the path, and breadcrumb clicks truncate it. Each of these recomputes button
 * visibility from the permission flags cached by updateButtonVisibility. Activity results and an
 * RxBus "update_department" event refresh cache entries or replace the last path entry.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.DepartPathAdapter;
import com.teldadex.zhihui.contact.fragment.DepartAndUserFragment;
import com.teldadex.zhihui.main.activity.GlobalSearchActivity;
import com.teldadex.zhihui.main.model.UserInfoResp;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 群组、通讯录根目录
 */

public class DepartListActivity extends UI {
    /**
     * Ordered breadcrumb from the root at index 0 to the department currently open at the last
     * index; it is handed to the adapter, and changes to it are followed by notifyDataSetChanged.
     */
    private ArrayList<IxteRoDepartInfo> departPath;
    private DepartPathAdapter pathAdapter;
    private RecyclerView pathRecyclerView;
    /**
     * Stays "0" unless an intent extra supplies a domain; several visibility checks treat "0" with
     * a path of one or two entries as a special case.
     */
    public String domainUri = "0";
    public String domainName;
    private DepartAndUserFragment departAndUserFragment;
    private LinearLayout manageTeamLayout;
    private TextView addEmployeeButton, editDepartmentButton, addDepartmentButton;
    /**
     * Set only in loadRoleType's response, which is requested only on a domainUri launch, so it
     * stays false otherwise and until that call returns.
     */
    public boolean isRoleManager;
    private UserInfoResp.UserInDepartment userInDepartment;
    /**
     * The three permission flags are filled by updateButtonVisibility at the end of onCreate and
     * read by every later visibility check.
     */
    private boolean canAddUser;
    private boolean canAddDepart;
    private boolean canEditDepart;
    /**
     * The team bar shows when either add permission is held; the edit button is left alone here
     * because its visibility also depends on path depth and entry type.
     */
    private void updateButtonVisibility() {
        canAddUser = PermissionManager.getInstance().hasPermission("user_add");
        addEmployeeButton.setVisibility(canAddUser ? View.VISIBLE : View.GONE);
        canAddDepart = PermissionManager.getInstance().hasPermission("departments_add");
        addDepartmentButton.setVisibility(canAddDepart ? View.VISIBLE : View.GONE);
        canEditDepart = PermissionManager.getInstance().hasPermission("departments_edit");
        manageTeamLayout.setVisibility(canAddDepart || canAddUser ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the list lazily, so callers never receive null.
     */
    public ArrayList<IxteRoDepartInfo> getDepartList() {
        if (departPath == null) {
            departPath = new ArrayList<>();
        }
        return departPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 310 passes result codes -100 and -101 to the fragment, and -101 also shows a
        // toast; any other code is ignored.
        if (requestCode == 310) {
            if (resultCode == -100) {
                departAndUserFragment.refreshDepartFromIntent(data);
            } else if (resultCode == -101) {
                GlobalToastUtils.showNormalShort("移除成功");
                departAndUserFragment.reloadDepartFromIntent(data);
            }
        } else if (requestCode == 333) {
            //刷新部门
            if (data != null) {
                // For request 333 the department and its parent are each refreshed in
                // DepartInfoCache, but only when their id extra is non-empty.
                String departId = data.getStringExtra("groupid");
                String pDepartId = data.getStringExtra("pgroupid");
                if (!TextUtils.isEmpty(departId)) {
                    DepartInfoCache.getInstance().refreshDepart(departId);
                }
                if (!TextUtils.isEmpty(pDepartId)) {
                    DepartInfoCache.getInstance().refreshDepart(pDepartId);
                }
                // With "is_update_all" set, the path collapses to a new root entry built from
                // domainUri and domainName, and the fragment reopens that root.
                boolean isUpdateall = data.getBooleanExtra("is_update_all", false);
                if (data != null && isUpdateall) {
                    departPath.clear();
                    IxteRoDepartInfoImpl impl = new IxteRoDepartInfoImpl();
                    impl.setId(domainUri);
                    impl.setName(domainName);
                    departPath.add(impl);
                    pathAdapter.notifyDataSetChanged();
                    departAndUserFragment.openDepart(impl);
                }
            }

        }

        // Runs after every result, whatever the request: edit is hidden at the root (one entry) or
        // when the last entry's type is 110, and otherwise follows canEditDepart; it assumes the
        // path is non-empty.
        if (departPath.get(departPath.size() - 1).getType()!=110){
            editDepartmentButton.setVisibility(departPath.size() != 1 && canEditDepart ? View.VISIBLE : View.GONE);
        }else {
            editDepartmentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only finishes; the fragment back-stack entry added in onCreate is not popped first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depart_list_activity);
        pathRecyclerView = findViewById(R.id.recyclerview_depart_path);
        departPath = new ArrayList<>();

        IxteRoDepartInfoImpl impl = new IxteRoDepartInfoImpl();
        Bundle bundle = new Bundle();

        // In the user-path branch no role type is loaded, and if the group path is empty the
        // breadcrumb starts empty.
        if (getIntent().hasExtra("UserInDepartment")) {
            userInDepartment = (UserInfoResp.UserInDepartment) getIntent().getSerializableExtra("UserInDepartment");
            List<UserInfoResp.UserInDepartment> groupPath = userInDepartment.getGroupPath();
            for (int i = 0; i < groupPath.size(); i++) {
                UserInfoResp.UserInDepartment info = groupPath.get(i);
                if (i == 0) {
                    // The first group in the user's path becomes the domain root; every group, the
                    // first included, is appended in order as a breadcrumb entry.
                    domainUri = info.getUri();
                    domainName = info.getName();
                }
                IxteRoDepartInfoImpl pathEntry = new IxteRoDepartInfoImpl();
                pathEntry.setId(info.getUri());
                pathEntry.setName(info.getName());
                departPath.add(pathEntry);
            }
        } else if (getIntent().hasExtra("domainUri")) {
            domainUri = getIntent().getStringExtra("domainUri");
            domainName = getIntent().getStringExtra("domainName");
            impl.setId(domainUri);
            impl.setName(domainName);
            // This is the only launch form that queries the role type.
            loadRoleType(domainUri);
            departPath.add(impl);
        } else {
            // Default launch: domainUri keeps "0" and the root name comes from
            // StoragePaths.companyTitle.
            domainName = StoragePaths.companyTitle;
            impl.setId(domainUri);
            impl.setName(domainName);
            departPath.add(impl);
        }
        pathAdapter = new DepartPathAdapter(this, departPath);
        pathRecyclerView.setAdapter(pathAdapter);
        // Scrolls so the deepest entry, the one the fragment opens, is visible.
        pathRecyclerView.scrollToPosition(departPath.size() - 1);
        departAndUserFragment = new DepartAndUserFragment();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();


        // The fragment opens at the last path entry, receiving its id as "pid" and the entry
        // itself as "depart".
        bundle.putString("pid", departPath.get(departPath.size() - 1).getId());
        bundle.putSerializable("depart", departPath.get(departPath.size() - 1));
        departAndUserFragment.setArguments(bundle);
        transaction.replace(R.id.depart_frame_layout, departAndUserFragment);
        transaction.addToBackStack(domainName);
        transaction.commit();

        // A breadcrumb click opens that department and drops every later entry. Example: with 4
        // entries and pos 1, the loop matches i=2 and i=3, each removing index 2, which leaves 2
        // entries.
        pathAdapter.setOnItemClickListener((view, pos) -> {
            departAndUserFragment.openDepart(departPath.get(pos));
            int size = departPath.size();
            if (pos < size - 1) {
                for (int i = 0; i < size; i++) {
                    if (pos < i) {
                        departPath.remove(pos + 1);
                    }
                }
            }
            pathAdapter.notifyDataSetChanged();
            // Under the "0" domain the root hides both the team bar and edit, and the second level
            // shows edit unless the entry's type is 110.
            if ("0".equals(domainUri) && departPath.size() == 1) {
                manageTeamLayout.setVisibility(View.GONE);
                editDepartmentButton.setVisibility(View.GONE);
            } else if ("0".equals(domainUri) && departPath.size() == 2) {
                if (departPath.get(departPath.size() - 1).getType()!=110){
                    editDepartmentButton.setVisibility(canEditDepart ? View.VISIBLE : View.GONE);
                }else {
                    editDepartmentButton.setVisibility(View.GONE);
                }

            }
            // This check runs on every click and overrides the edit visibility chosen just above.
            if (departPath.get(departPath.size() - 1).getType()!=110){
                editDepartmentButton.setVisibility(departPath.size() != 1 && canEditDepart ? View.VISIBLE : View.GONE);
            }else {
                editDepartmentButton.setVisibility(View.GONE);
            }


            // Back at the root the add button returns to the top-level label; deeper levels keep
            // the label pushDepart or popDepart last set.
            if (departPath.size() == 1) {
                addDepartmentButton.setText("新建部门");
            }
            // This re-shows the team bar whenever an add permission is held, even after the root
            // branch above hid it.
            manageTeamLayout.setVisibility(canAddDepart || canAddUser ? View.VISIBLE : View.GONE);
        });

        findViewById(R.id.ll_search).setOnClickListener(v -> GlobalSearchActivity.start(DepartListActivity.this));

        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);

        // The buttons are looked up after the breadcrumb listener is registered; the listener
        // reads them only when clicked, by which time they are assigned.
        manageTeamLayout = findViewById(R.id.ll_manager_team);
        addEmployeeButton = findViewById(R.id.but_add_employee);
        editDepartmentButton = findViewById(R.id.but_edit_department);
        addDepartmentButton = findViewById(R.id.but_add_department);
        addEmployeeButton.setOnClickListener(v -> {
            ContactAddStaffActivity.start(DepartListActivity.this, domainUri, 0);
        });

        // The open department (last entry) becomes the parent; the last argument is true only when
        // the path holds a single entry.
        addDepartmentButton.setOnClickListener(v -> {
            String parentId = "";
            String parentName = "";
            if (departPath != null) {
                parentId = departPath.get(departPath.size() - 1).getId();
                parentName = departPath.get(departPath.size() - 1).getName();
            }
            NewDepartmentActivity.startForCreate(DepartListActivity.this, RoleManagerUtil.getInstance().getDomain(), true, parentId, parentName, departPath.size() > 1 ? false : true);

        });

        // Editing needs at least two entries: the open department is taken from the last position
        // and its parent from the one before it.
        editDepartmentButton.setOnClickListener(v -> {
            if (departPath != null && departPath.size() >= 2) {
                String id = departPath.get(departPath.size() - 1).getId();
                String name = departPath.get(departPath.size() - 1).getName();
                String parentId = departPath.get(departPath.size() - 2).getId();
                String parentName = departPath.get(departPath.size() - 2).getName();
                NewDepartmentActivity.startForEdit(DepartListActivity.this, false, id, name, parentId, parentName);
            }
        });

        // 监听部门操作
        RxBus.getDefault().subscribe(this, "update_department", new RxBus.Callback<IxteRoDepartInfoImpl>() {
            @Override
            public void onEvent(IxteRoDepartInfoImpl depart) {
                // On "update_department" the last entry is swapped for the event's department so
                // the breadcrumb shows the new data; the size used for the edit check is the same
                // before and after the swap.
                if (depart != null && departPath != null) {
                    editDepartmentButton.setVisibility(departPath.size() > 1 && canEditDepart ? View.VISIBLE : View.GONE);
                    departPath.remove(departPath.size() - 1);
                    departPath.add(depart);
                    pathAdapter.notifyDataSetChanged();
                }
            }
        });


        // Must run after the buttons are looked up above, since it sets their visibility.
        updateButtonVisibility();
    }

    /**
     * Clears the path, drops the back listener and fragment, empties the shared DepartInfoCache,
     * and unregisters from RxBus after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        departPath.clear();
        backListener = null;
        departAndUserFragment = null;
        DepartInfoCache.getInstance().clear();
        super.onDestroy();
        RxBus.getDefault().unregister(this);

    }

    /**
     * SINGLE_TOP lets a launch land on an instance already at the top of the task instead of
     * stacking a second one.
     */
    public static void startWithDomain(Context context, String domainUri, String domainName) {
        Intent intent = new Intent();
        intent.setClass(context, DepartListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("domainUri", domainUri);
        intent.putExtra("domainName", domainName);
        context.startActivity(intent);
    }

    /**
     * An entry already in the path (by equals) is not added again. Except at the second level of
     * the "0" domain, the add button switches to the sub-department label and follows
     * canAddDepart. Edit shows only below the root, with permission, and when the pushed entry's
     * type is not 110.
     */
    public void pushDepart(IxteRoDepartInfo departInfo) {
        if (!departPath.contains(departInfo)) {
            departPath.add(departInfo);
        }
        if ("0".equals(domainUri) && departPath.size() == 2) {
            //过滤
        } else {
            addDepartmentButton.setText("新建子部门");
            addDepartmentButton.setVisibility(canAddDepart ? View.VISIBLE : View.GONE);
        }

        boolean isShowEdit = departPath.size() > 1 && canEditDepart;

        if (departInfo.getType()!=110){
            editDepartmentButton.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
        }else {
            editDepartmentButton.setVisibility(View.GONE);
        }
        // Unlike elsewhere, the team bar here follows the edit check as well as the add
        // permissions.
        manageTeamLayout.setVisibility(isShowEdit || canAddDepart || canAddUser ? View.VISIBLE : View.GONE);
        // The adapter's data is set, then the view scrolls to the deepest entry, then the adapter
        // redraws.
        pathAdapter.setDeparts(departPath);
        pathRecyclerView.scrollToPosition(departPath.size() - 1);
        pathAdapter.notifyDataSetChanged();
    }

    /**
     * A body whose result is 1 sets isRoleManager true, and a missing body or any other result
     * sets it false. Either outcome is posted on RxBus as "role_Type"; a failure posts nothing and
     * changes nothing.
     */
    private void loadRoleType(String domainUri) {
        ApiServices.getRetrofitService().roleType(UserPrefs.getAccount(), domainUri).enqueue(new Callback<BaseResponse<Integer>>() {
            @Override
            public void onResponse(Call<BaseResponse<Integer>> call, Response<BaseResponse<Integer>> response) {
                BaseResponse<Integer> body = response.body();
                if (body != null && body.getResult() == 1) {
                    //role_manager
                    isRoleManager = true;

                } else {
                    //role_user
                    isRoleManager = false;
                }
                RxBus.getDefault().post(isRoleManager, "role_Type");
            }

            @Override
            public void onFailure(Call<BaseResponse<Integer>> call, Throwable t) {

            }
        });
    }

    /**
     * Unlike startWithDomain, this launch adds no SINGLE_TOP flag.
     */
    public static void startWithUserDepart(Context context, UserInfoResp.UserInDepartment userInDepartment) {
        Intent intent = new Intent();
        intent.setClass(context, DepartListActivity.class);
        intent.putExtra("UserInDepartment", userInDepartment);
        context.startActivity(intent);
    }

    /**
     * Removal matches by equals. Under the "0" domain the sub-department label needs more than two
     * remaining entries, and at one entry the team bar is hidden. Other domains need more than one
     * entry for that label.
     */
    public void popDepart(IxteRoDepartInfo departInfo) {
        departPath.remove(departInfo);
        if ("0".equals(domainUri)) {
            if (departPath.size() > 2) {
                addDepartmentButton.setText("新建子部门");
                //过滤
            } else {
                addDepartmentButton.setText("新建部门");
            }
            if (departPath.size() == 1) {
                manageTeamLayout.setVisibility(View.GONE);
                //过滤
            }
        } else {
            if (departPath.size() > 1) {
                addDepartmentButton.setText("新建子部门");
            } else {
                addDepartmentButton.setText("新建部门");
            }
        }

        // Assumes at least one entry remains after the removal.
        if (departPath.get(departPath.size() - 1).getType()!=110){
            editDepartmentButton.setVisibility(departPath.size() > 1 && canEditDepart ? View.VISIBLE : View.GONE);
        }else {
            editDepartmentButton.setVisibility(View.GONE);
        }

        pathAdapter.notifyDataSetChanged();
    }

    /**
     * The back key is consumed and handed to the registered listener; all other keys take the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backListener.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set through setOnBackListener and cleared in onDestroy.
     */
    private OnBackListener backListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        backListener = onBackListener;
    }

    public interface OnBackListener {
        void onBack();
    }
}
