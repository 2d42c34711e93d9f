/*
 * Lists companies the user can relate to within the current domain, and lets a tap set or clear
 * that relation on the server. The currently related id arrives as the related_company_id extra
 * and is handed to the adapter. The list request runs once after the views exist, with its status
 * shown through the adapter's empty view. A tap either links a new company, returning the model to
 * the caller and closing, or cancels the current link and stays open. Back always reports
 * RESULT_OK together with whether no relation is left.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.main.adapter.CompanyListAdapter;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RelatedCompanyListActivity extends UI {
    private RecyclerView recyclerView;
    private CompanyListAdapter companyListAdapter;
    private MultipleStatusView statusView;

    /**
     * Id of the company already related, which may be null or empty. A tap on this same id means
     * cancel, and the field is cleared to "" once a cancel succeeds.
     */
    private String relatedCompanyId;


    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);

        relatedCompanyId = getIntent().getStringExtra("related_company_id");
        // The status view is not part of the layout. It is installed below as the adapter's empty
        // view and starts in the loading state.
        statusView = new MultipleStatusView(this);
        recyclerView = (RecyclerView) findViewById(R.id.rvCompanyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        companyListAdapter = new CompanyListAdapter(recyclerView, relatedCompanyId);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        companyListAdapter.setEmptyView(statusView);
        recyclerView.setAdapter(companyListAdapter);
        companyListAdapter.notifyDataSetChanged();

        recyclerView.addOnItemTouchListener(new OnItemClickListener<CompanyListAdapter>() {
            @Override
            public void onItemClick(CompanyListAdapter adapter, View view, int position) {
                EngineeringCompanyModel data = adapter.getItem(position);
                changeRelatedCompany(data);
            }
        });
    }


    public void loadCompanyList() {
        LoadingDialogManager.show(this, "");
        String domain = RoleManagerUtil.getInstance().getDomain();
        String username = UserPrefs.getAccount();
        ApiServices.getRetrofitService().getRelatedCompanyList(domain,username).enqueue(new Callback<BaseResponse<List<EngineeringCompanyModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<EngineeringCompanyModel>>> call, Response<BaseResponse<List<EngineeringCompanyModel>>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<List<EngineeringCompanyModel>> content = response.body();
                if (content != null) {
                    if (content.code == 200) {
                        // Maps outcomes onto the empty view. A null or empty list gives EMPTY, a
                        // non-200 body code gives LOAD_FAIL, and a missing body gives NET_ERROR,
                        // the same as a network failure.
                        if (content.result == null || content.result.size() == 0) {
                            statusView.setStatus(MultipleStatusEnum.EMPTY);
                        } else {
                            companyListAdapter.setNewData(content.result);
                        }
                    } else {
                        statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                    }
                } else {
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                }
                // Runs on every branch, so the adapter redraws after either new data or a changed
                // status.
                companyListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseResponse<List<EngineeringCompanyModel>>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                companyListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_company_list);
        initView();
        loadCompanyList();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // TextUtils.isEmpty treats null and "" alike. True therefore comes back both when the
        // screen opened with no relation and after a successful cancel set the id to "".
        intent.putExtra("is_cancel_related_data", TextUtils.isEmpty(relatedCompanyId));
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    private void changeRelatedCompany(EngineeringCompanyModel data) {
        // A null item or a tap on the already related company counts as a cancel. For example,
        // with related id c1, tapping c1 sends companyId "" while tapping c2 sends c2.
        boolean isCancelData = data == null || TextUtils.equals(data.getCompanyId(), relatedCompanyId);
        LoadingDialogManager.show(this, "");

        JsonObject object = new JsonObject();
        object.addProperty("fkDomain",RoleManagerUtil.getInstance().getDomain());
        object.addProperty("username",UserPrefs.getAccount());
        object.addProperty("companyId",isCancelData ? "" : data.getCompanyId());

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),object.toString());

        ApiServices.getRetrofitService().changeRelatedCompany(body).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                // Success is judged by the HTTP status 200 alone, and the body's own code is not
                // read.
                if (response != null
                        && response.code() == 200) {
                    // Posts an empty payload under the tag refresh_workbench for RxBus subscribers
                    // of that tag, before the local selection is updated.
                    RxBus.getDefault().post("", "refresh_workbench");
                    companyListAdapter.setSelectedCompanyId(isCancelData ? "" : data.getCompanyId());
                    companyListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    // A link returns the chosen model under related_company_data and closes the
                    // screen. A cancel stays on the list so another company can be picked, and
                    // onBackPressed later reports the cancel.
                    if (!isCancelData) {
                        intent.putExtra("related_company_data", data);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        relatedCompanyId = "";
                        GlobalToastUtils.showNormalShort("关联组织取消成功");
                    }
                } else {
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }
        });
    }
}
