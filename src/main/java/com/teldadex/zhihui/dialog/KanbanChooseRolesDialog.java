/*
 * Shows a dialog where the user picks a role from a tree of roles and saves it to the server. The
 * constructor sets a default choice and computes the path from that choice up to its top-level
 * role. onCreate builds one tab per top-level role, hands that tab's children to
 * KanbanChooseRolesAdapter, and preselects the tabs on the path. The in-progress choice lives in
 * the adapter's static fields, and submitRole copies it into this class's static fields only after
 * the server accepts it. A dismissed dialog therefore leaves the saved choice unchanged for the
 * next one.
 */
package com.teldadex.zhihui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.google.android.material.tabs.TabLayout;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.tracking.core.UmsAgentStatisticsProvider;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.KanbanRole;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KanbanChooseRolesDialog extends Dialog {
    private List<KanbanRole> roles;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private KanbanChooseRolesAdapter adapter;
    private Context context;
    /**
     * The last saved choice, static so that it carries over to each new dialog, which passes it to
     * its adapter as the starting choice.
     */
    public static String selectedUri;
    public static String selectedRoleName;
    private TextView submitButton;
    private RoleResultListener resultListener;
    private List<String> selectedPath;

    public KanbanChooseRolesDialog(@NonNull Context context, List<KanbanRole> roles, RoleResultListener resultListener) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.roles = roles;
        this.resultListener = resultListener;

        // With no saved choice, the first child of the first top-level role becomes the default.
        if (StringUtils.isEmpty(selectedUri) && this.roles.size() > 0 && this.roles.get(0).getChildRoles().size() > 0) {
            selectedUri = this.roles.get(0).getChildRoles().get(0).getUri();
            selectedRoleName = this.roles.get(0).getChildRoles().get(0).getName();
        }
        // Computed here because onCreate hands it to the adapter; when the choice is not in this
        // tree the path is empty and every tab keeps its default.
        selectedPath = findRolePath(roles, selectedUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_roles);
        setCancelable(true);
        tabLayout = findViewById(R.id.tabLayout);
        recyclerView = findViewById(R.id.viewPager);
        findViewById(R.id.closeDialog).setOnClickListener(v -> {
            dismiss();
        });
        submitButton = findViewById(R.id.chooseRolesSubmit);
        // roles must be non-empty, because the adapter below reads roles.get(0).
        for (KanbanRole role : roles) {
            tabLayout.addTab(tabLayout.newTab().setText(role.getName()));
        }

        // Starts on the first top-level tab's children, matching the tab that TabLayout selects
        // first.
        adapter = new KanbanChooseRolesAdapter(context, roles.get(0).getChildRoles(), selectedUri, selectedRoleName);
        adapter.setSelectedPath(selectedPath);
        recyclerView.setAdapter(adapter);
        // Added before the preselection loop, so selecting a tab there swaps the adapter's list,
        // which rebinds the row and applies the inner tab preselection.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                adapter.setDatas(roles.get(position).getChildRoles());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 选中路径的最后一项为顶级角色
        for (int i = 0; i < roles.size(); i++) {
            if (selectedPath != null && !selectedPath.isEmpty() && selectedPath.get(selectedPath.size() - 1).equals(roles.get(i).getUri())) {
                tabLayout.getTabAt(i).select();
            }
        }
        submitButton.setOnClickListener(v -> {
            submitRole();
        });
    }

    /**
     * Saves the adapter's current choice; the listener gets one SUCCEED or FAIL for each request
     * sent, and nothing when no role is chosen.
     */
    private void submitRole() {
        // Checks the adapter's current choice. The body sent is built from the same choice.
        if (StringUtils.isEmpty(KanbanChooseRolesAdapter.selectedUri)) {
            GlobalToastUtils.showNormalShort("请选择你的角色");
            return;
        }
        // The loading dialog is dismissed in both the response callback and the failure callback.
        LoadingDialogManager.show(context, "");
        KanbanRole body = new KanbanRole();
        body.setUri(KanbanChooseRolesAdapter.selectedUri);
        body.setName(KanbanChooseRolesAdapter.selectedRoleName);
        ApiServices.getRetrofitService().userRoleSave(body).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                LoadingDialogManager.dismiss();
                // Records a tracking event with the account and the response text, or a null
                // marker, before the result is checked.
                UmsAgentStatisticsProvider.getInstance().onPageEnd("userRoleSave", "保存角色", UserPrefs.getAccount() + (response == null ? "response=null" : response.toString()));
                if (response != null && response.body() != null) {
                    BaseResponse<String> body = response.body();
                    if (body.getCode() == 200) {
                        // The saved choice becomes this class's static state before the bus post,
                        // so the post sends the updated selectedUri under the switch-roles tag.
                        KanbanChooseRolesDialog.selectedUri = KanbanChooseRolesAdapter.selectedUri;
                        KanbanChooseRolesDialog.selectedRoleName = KanbanChooseRolesAdapter.selectedRoleName;
                        RxBus.getDefault().post(selectedUri, "on_switch_roles");
                        if (resultListener != null) {
                            resultListener.onResult(RoleResult.SUCCEED);
                        }
                        GlobalToastUtils.showNormalShort("角色保存成功");
                        dismiss();
                    } else {
                        if (resultListener != null) {
                            resultListener.onResult(RoleResult.FAIL);
                        }
                        GlobalToastUtils.showNormalShort(body.getMessage());
                    }
                } else {
                    // A missing response or body counts as a failure.
                    if (resultListener != null) {
                        resultListener.onResult(RoleResult.FAIL);
                    }
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                if (resultListener != null) {
                    resultListener.onResult(RoleResult.FAIL);
                }
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.request_failed);
            }
        });
    }

    // 返回从目标角色到顶级角色的 uri 路径，未找到时为空列表
    public List<String> findRolePath(List<KanbanRole> categories, String roleId) {
        // Depth-first search that returns at the first match. For tree a > b > c and roleId c, the
        // innermost call returns [c] and each level appends its own uri on the way out, giving [c,
        // b, a]. A null roleId matches nothing, since equals(null) is false.
        List<String> path = new ArrayList<>();
        for (KanbanRole category : categories) {
            if (category.getUri().equals(roleId)) {
                path.add(category.getUri());
                return path;
            }
            if (category.getChildRoles().size() > 0) {
                List<String> subPath = findRolePath(category.getChildRoles(), roleId);
                if (subPath.size() > 0) {
                    subPath.add(category.getUri());
                    return subPath;
                }
            }
        }
        return path;
    }

    /**
     * Outcome passed to RoleResultListener after a save attempt.
     */
    public enum RoleResult {
        SUCCEED,
        FAIL
    }

    public interface RoleResultListener {
        void onResult(RoleResult result);
    }
}
