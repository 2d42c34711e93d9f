/*
 * Loads the current user's ally list once in onCreate and shows it in a MineAllyAdapter. A
 * MultipleStatusView serves as the adapter's empty view, moving from a loading state to a
 * network-error state when the request fails. A separate emptyLayout takes the place of the list
 * when the server succeeds but returns no entries. The request and join buttons both open the web
 * page configured in AppConfigCache, or show a toast when none is configured. initView must run
 * before loadAllyList because the callbacks use the views and adapter it assigns.
 */
package com.teldadex.zhihui.ally.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.adapter.MineAllyAdapter;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的盟友
 */
public class MineAllyActivity extends UI implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView requestButton;
    private TextView joinButton;
    private MineAllyAdapter adapter;
    private MultipleStatusView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_ally);
        initView();
        loadAllyList();
    }

    /**
     * A null or empty URL shows the "敬请期待" toast instead of opening CommonWebActivity.
     */
    private void openWebPage() {
        String pageUrl = AppConfigCache.getInstance().getAllyPageUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            GlobalToastUtils.showNormalShort("敬请期待");
        } else {
            CommonWebActivity.start(MineAllyActivity.this, pageUrl);
        }
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        // 盟友列表
        recyclerView = findViewById(R.id.rvMineAlly);
        emptyLayout = findViewById(R.id.llNoAllData);
        requestButton = findViewById(R.id.tvRequestAlly);
        joinButton = findViewById(R.id.tvJoinAlly);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        // The status view starts in the loading state and, as the adapter's empty view, shows
        // while the list has no data.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        // The constructor arguments 0 and true are passed to MineAllyAdapter unchanged;
        // MineCustomerActivity builds the same adapter with 2.
        adapter = new MineAllyAdapter(recyclerView, 0, true);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(statusView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons lead to the same page, so no other view ids are handled.
        if (id == R.id.tvJoinAlly || id == R.id.tvRequestAlly) {
            openWebPage();
        }
    }

    /**
     * 加载我的盟友
     */
    private void loadAllyList() {
        // The constant "102" is the only argument; MineCustomerActivity calls the same endpoint
        // with "104".
        ApiServices.getRetrofitService().getAllyLists("102").enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                // On failure the list stays visible with no data, so the empty view shows
                // NET_ERROR instead of emptyLayout.
                LoadingDialogManager.dismiss();
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                // The status view is set as the empty view again before the refresh, so the error
                // state is what appears.
                adapter.setEmptyView(statusView);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<List<JoinedOrganizeModel>> baseResponse = response.body();
                // Success needs both a non-null body and code 200; a null body, such as from an
                // HTTP error status, falls into the error branch.
                if (baseResponse != null && baseResponse.code == 200) {
                    // A non-empty result replaces the adapter data and shows the request button.
                    // An empty or null result shows emptyLayout, hides the list and hides the
                    // button.
                    if (baseResponse.result != null && baseResponse.result.size() != 0) {
                        requestButton.setVisibility(View.VISIBLE);
                        adapter.setNewData(baseResponse.result);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        requestButton.setVisibility(View.GONE);
                    }
                } else {
                    // A server-side failure is shown like a network failure, except that the
                    // request button stays visible.
                    requestButton.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                    adapter.notifyDataSetChanged();
                }
                // This refresh runs after every branch, so the list or empty view always shows the
                // newly chosen state.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
