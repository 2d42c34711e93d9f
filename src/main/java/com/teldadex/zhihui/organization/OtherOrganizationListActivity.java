/*
 * Lists the organizations the user has joined, other than the current one. initData starts a
 * single request for the user's domains. The response is filtered into joinedOrganizations, and
 * only then is the adapter built over that list and the title updated with the count.
 */
package com.teldadex.zhihui.organization;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.databinding.ActivityOtherOrganizationListBinding;
import com.teldadex.zhihui.organization.adapter.OtherOrganizationAdapter;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 其他组织列表
 */
public class OtherOrganizationListActivity extends BaseUIActivity<ActivityOtherOrganizationListBinding> {

    private OtherOrganizationAdapter organizationAdapter;
    private List<JoinedOrganizeModel> joinedOrganizations = new ArrayList<>();

    /**
     * The loading dialog is dismissed in both callbacks, so it closes whether the request
     * succeeds, returns an error body or fails.
     */
    private void loadJoinedOrganizations() {
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService()
                .getUserDomains()
                .enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                        LoadingDialogManager.dismiss();
                        BaseResponse<List<JoinedOrganizeModel>> baseResponse = response.body();
                        // A missing body or a null result is treated as an error. An empty result
                        // list still builds the list, which then shows the empty-state layout.
                        if (baseResponse != null && baseResponse.getResult() != null) {
                            for (JoinedOrganizeModel organization : baseResponse.getResult()) {
                                // Entries without a domain uri are skipped before the equals
                                // check, so that check never runs on a null uri.
                                if (StringUtils.isEmpty(organization.getDomainUri())) {
                                    continue;
                                }
                                // 排除本组织
                                if (organization.getDomainUri().equals(RoleManagerUtil.getInstance().getDomain())) {
                                    continue;
                                }
                                joinedOrganizations.add(organization);
                            }
                            initList();
                            // For example, five returned domains, one with an empty uri and one
                            // matching the current domain, give the title "其他组织(3)".
                            getBinding().titleBar.tvTitle.setText("其他组织(" + joinedOrganizations.size() + ")");
                        } else {
                            // A null body falls back to the local abnormal_data string; otherwise
                            // the server's message is shown.
                            GlobalToastUtils.showNormalShort(baseResponse == null ? getString(R.string.abnormal_data) : baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                    }
                });

    }

    /**
     * This runs only after filtering, so the adapter is created once over the finished list.
     */
    private void initList() {
        getBinding().rvOrganization.setLayoutManager(new LinearLayoutManager(this));
        organizationAdapter = new OtherOrganizationAdapter(this, getBinding().rvOrganization, joinedOrganizations);
        organizationAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null));
        getBinding().rvOrganization.setAdapter(organizationAdapter);
        organizationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        loadJoinedOrganizations();
    }

    @Override
    protected void initView() {
        getBinding().titleBar.tvTitle.setText("其他组织");
    }

    @Override
    protected void initListener() {
        getBinding().titleBar.flBack.setOnClickListener(view -> finish());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_organization_list;
    }
}
