/*
 * Serves as the organization admin hub: each entry row is shown only when PermissionManager
 * reports the matching permission, and a tap opens the matching screen or web page. onCreate sets
 * up the rows and loads the organization info. From that info, the admin's mobile is kept only
 * when the signed-in account is the company admin, and it is later passed to the disband screen.
 * onResume reloads the pending join and franchisee request counts each time the screen returns. A
 * RESULT_OK from the disband screen closes this screen too.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.activity.AllyHandleActivity;
import com.teldadex.zhihui.ally.model.ListNumModel;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.organization.DismissOrganizationActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 管理员操作
 */
@Route(path = "/app/ContactAdminActivity")
public class ContactAdminActivity extends UI implements View.OnClickListener {
    private TextView jobRequestNumText, allyRequestNumText, dismissText;
    /**
     * Stays null unless loadOrganizeInfo confirms the current account is the company admin. The
     * disband screen receives it either way.
     */
    private String adminMobile;
    private RelativeLayout joinHandleLayout, applyOrderLayout;
    private RelativeLayout baseInfoLayout, jobAdminLayout, allyHandleLayout, solutionLayout;
    private boolean disbandEnabled;

    /**
     * A failure, or a body without a result, only dismisses the loading dialog and leaves
     * adminMobile as it was.
     */
    private void loadOrganizeInfo() {
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(null).enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<OrganizeInfoModel> baseResponse = response.body();
                if (baseResponse != null && baseResponse.getResult() != null) {
                    OrganizeInfoModel organizeInfoModel = baseResponse.getResult();
                    // The admin account and mobile must both be non-empty, and the account must
                    // equal UserPrefs.getAccount(), before the mobile is stored.
                    if (!StringUtils.isEmpty(organizeInfoModel.getCompanyAdmin()) && !StringUtils.isEmpty(organizeInfoModel.getCompanyAdminMobile())) {
                        if (organizeInfoModel.getCompanyAdmin().equals(UserPrefs.getAccount())) {
                            adminMobile = organizeInfoModel.getCompanyAdminMobile();
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        jobRequestNumText = (TextView) findViewById(R.id.tvJobRequestNum);
        allyRequestNumText = (TextView) findViewById(R.id.tvAllyRequestNum);
        dismissText = (TextView) findViewById(R.id.tvDismissOrganization);
        joinHandleLayout = (RelativeLayout) findViewById(R.id.rlJoinHandle);
        baseInfoLayout = (RelativeLayout) findViewById(R.id.rlBaseInfoSetting);
        baseInfoLayout.setOnClickListener(this);
        jobAdminLayout = (RelativeLayout) findViewById(R.id.rlJobAdmin);
        jobAdminLayout.setOnClickListener(this);
        allyHandleLayout = (RelativeLayout) findViewById(R.id.rlAllyHandle);
        allyHandleLayout.setOnClickListener(this);
        applyOrderLayout = (RelativeLayout) findViewById(R.id.rlApplyOrder);
        solutionLayout = (RelativeLayout) findViewById(R.id.rlSolution);
        solutionLayout.setOnClickListener(this);

        dismissText.setOnClickListener(this);
        joinHandleLayout.setOnClickListener(this);
        applyOrderLayout.setOnClickListener(this);

        // Permissions are checked once when the view is built, so a change in permissions shows up
        // only when the screen is created again.
        boolean canAuditUser = PermissionManager.getInstance().hasPermission("org_audit_user_apply");
        joinHandleLayout.setVisibility(canAuditUser ? View.VISIBLE : View.GONE);

        boolean hasApplyOrder = PermissionManager.getInstance().hasPermission("application_order");
        applyOrderLayout.setVisibility(hasApplyOrder ? View.VISIBLE : View.GONE);

        disbandEnabled = PermissionManager.getInstance().hasPermission("org_disband");
        dismissText.setVisibility(disbandEnabled ? View.VISIBLE : View.GONE);

        boolean canEdit = PermissionManager.getInstance().hasPermission("org_information_edit");
        baseInfoLayout.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        boolean hasJobManager = PermissionManager.getInstance().hasPermission("job_management");
        jobAdminLayout.setVisibility(hasJobManager ? View.VISIBLE : View.GONE);

        boolean hasDeal = PermissionManager.getInstance().hasPermission("franchisee_apply_management");
        allyHandleLayout.setVisibility(hasDeal ? View.VISIBLE : View.GONE);

        boolean hasSolutionApply = PermissionManager.getInstance().hasPermission("solution_order");
        solutionLayout.setVisibility(hasSolutionApply ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs without a loading dialog because it repeats on every resume. A failure, a non-200 code
     * or a missing result blanks both counts instead of leaving the previous numbers.
     */
    private void loadListNum() {
        ApiServices.getRetrofitService().getListNum().enqueue(new Callback<BaseResponse<ListNumModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<ListNumModel>> call, Throwable t) {
                clearCounts();
            }

            @Override
            public void onResponse(Call<BaseResponse<ListNumModel>> call, Response<BaseResponse<ListNumModel>> response) {
                BaseResponse<ListNumModel> body = response.body();
                if (body != null && body.code == 200 && body.result != null) {
                    ListNumModel listNumModel = body.result;
                    if (jobRequestNumText != null) {
                        // Concatenating with "" turns each count into a string before it reaches
                        // setText.
                        jobRequestNumText.setText("" + listNumModel.getOrgApplyNumber());
                        allyRequestNumText.setText("" + listNumModel.getFranchiseeApplyNumber());
                    } else {
                        clearCounts();
                    }
                } else {
                    clearCounts();
                }
            }
        });
    }

    /**
     * Shows empty text rather than 0, so a failed load does not read as "no pending requests".
     */
    private void clearCounts() {
        jobRequestNumText.setText("");
        allyRequestNumText.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1001 must match the request code used to open the disband screen in onClick.
            if (requestCode == 1001) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAllyHandle:
                // 加盟商处理
                Intent intent = new Intent(this, AllyHandleActivity.class);
                intent.putExtra("fkDomain", RoleManagerUtil.getInstance().getDomain());
                startActivity(intent);
                break;
            case R.id.rlApplyOrder:
                String baseUrl = AppConfigCache.getInstance().getApplyOrderUrl();
                // A "#authtoken" placeholder in the configured URL is replaced by the current
                // access token. A URL without the placeholder opens unchanged.
                if (baseUrl.contains("#authtoken")) { baseUrl = baseUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());}
                CommonWebActivity.start(this, baseUrl);
                break;
            case R.id.rlBaseInfoSetting:
                startActivity(new Intent(this, ContactBaseInfoActivity.class));
                break;
            case R.id.rlJobAdmin:
                // 岗位管理
                startActivity(new Intent(this, ContactJobManageActivity.class));
                break;
            case R.id.rlJoinHandle:
                // 加入申请处理
                startActivity(new Intent(this, ContactJoinRequestActivity.class));
                break;
            case R.id.rlSolution:
                // 解决方案
                CommonWebActivity.start(this, ApiServices.getEcoUrl() + "/#/workbench/solutionOrder?token=" + SDKSharedPreferences.getInstance().getAccessToken());
                break;
            case R.id.tvDismissOrganization:
                Intent dismissIntent = new Intent(this, DismissOrganizationActivity.class);
                dismissIntent.putExtra("companyAdminMobile", adminMobile);
                // Started for a result so that onActivityResult can close this screen when the
                // disband screen returns RESULT_OK.
                startActivityForResult(dismissIntent, 1001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_admin);
        initView();
        loadOrganizeInfo();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the counts load on first display as well as
        // on every return to the screen.
        super.onResume();
        loadListNum();
    }
}
