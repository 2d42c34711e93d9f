/*
 * Loads the user's customer list once in onCreate through the same getAllyLists endpoint as the
 * ally screen, using "104" as the argument. The results are shown in a MineAllyAdapter. The
 * adapter's empty view is a MultipleStatusView that starts in the loading state and switches to
 * NET_ERROR on failure. emptyLayout replaces the list only when a successful response has no
 * entries. initView must run first because the callbacks use the views and adapter it sets up.
 */
package com.teldadex.zhihui.ally.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.adapter.MineAllyAdapter;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的客户
 */
public class MineCustomerActivity extends UI {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private MineAllyAdapter adapter;
    private MultipleStatusView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_customer);
        initView();
        loadCustomerList();
    }

    /**
     * 加载我的客户
     */
    private void loadCustomerList() {
        // The constant "104" is passed as is; MineAllyActivity requests the same endpoint with
        // "102".
        ApiServices.getRetrofitService().getAllyLists("104").enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                // On a network failure, emptyLayout is hidden and the empty list shows the error
                // state through the status view.
                LoadingDialogManager.dismiss();
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                adapter.setEmptyView(statusView);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<List<JoinedOrganizeModel>> baseResponse = response.body();
                // Only a non-null body with code 200 counts as success; anything else goes to the
                // error branch.
                if (baseResponse != null && baseResponse.code == 200) {
                    // A non-empty result replaces the adapter data; an empty or null one swaps the
                    // list for emptyLayout.
                    if (baseResponse.result != null && baseResponse.result.size() != 0) {
                        adapter.setNewData(baseResponse.result);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // The status view is already the adapter's empty view from initView, so
                    // changing its status is enough to show the error.
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                }
                // One refresh at the end covers all three branches.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        recyclerView = findViewById(R.id.rvMineCustomer);
        emptyLayout = findViewById(R.id.llNoAllData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The status view starts in the loading state, so it shows as the empty view until the
        // request completes.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        // The arguments 2 and true are passed to MineAllyAdapter unchanged, in the same
        // constructor MineAllyActivity calls with 0.
        adapter = new MineAllyAdapter(recyclerView, 2, true);
        adapter.setEmptyView(statusView);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
