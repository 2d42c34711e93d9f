/*
 * Shows a paged contact list for the domain that RoleManagerUtil reports, 20 rows per page, with
 * pull-to-refresh and load-more. loadData requests page pageNo; onRefresh sets it to 1, onLoadMore
 * advances it, and a good response overwrites pageNo and totalPages with the server's current and
 * pages values. Failures go through showError, which shows a failure view on the first page or a
 * toast with a step back on later pages. A MultipleStatusView is the adapter's empty view and
 * shows only while no rows are loaded.
 */
package com.teldadex.zhihui.ally.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.adapter.SpecialistAdapter;
import com.teldadex.zhihui.ally.model.CommercialSpecialist;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommercialSpecialistActivity extends UI implements OnRefreshLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * totalPages starts at 0, so a load-more before the first good response leaves pageNo at 1.
     */
    private int totalPages, pageNo = 1;
    private MultipleStatusView statusView;

    private SpecialistAdapter adapter;

    private void loadData() {
        String domain = RoleManagerUtil.getInstance().getDomain();
        // With no domain on the first page no request is made and the empty view shows; on a later
        // page the request is still sent.
        if (TextUtils.isEmpty(domain) && pageNo == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            statusView.setStatus(MultipleStatusEnum.EMPTY);
            adapter.notifyDataSetChanged();
            return;
        }
        ApiServices.getRetrofitService().getAllContactList(domain, pageNo, 20).enqueue(new Callback<BaseResponse<PageRecordResponse<List<CommercialSpecialist>>>>() {
            @Override
            public void onFailure(Call<BaseResponse<PageRecordResponse<List<CommercialSpecialist>>>> call, Throwable t) {
                // Both finish calls are made because the callback does not know whether a refresh
                // or a load-more started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showError(getString(R.string.net_error));
            }

            @Override
            public void onResponse(Call<BaseResponse<PageRecordResponse<List<CommercialSpecialist>>>> call, Response<BaseResponse<PageRecordResponse<List<CommercialSpecialist>>>> response) {
                BaseResponse<PageRecordResponse<List<CommercialSpecialist>>> result = response.body();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A missing body reports the generic network error; a body whose code is not 200
                // reports the server's own message.
                if (result == null || result.code != 200) {
                    showError(result == null ? getResources().getString(R.string.net_error) : result.message);
                    return;
                }
                PageRecordResponse<List<CommercialSpecialist>> specialists = result.result;
                if (specialists == null) {
                    showError(result.message);
                    return;
                }
                totalPages = specialists.getPages();
                pageNo = specialists.getCurrent();
                List<CommercialSpecialist> records = specialists.getRecords();
                // Example: page 2 of 5 keeps load-more on; page 5 of 5 turns it off.
                refreshLayout.setEnableLoadMore(pageNo < totalPages);
                if (pageNo == 1) {
                    // An empty first page switches the status view to no-data and still passes the
                    // records to setNewData, leaving the empty view shown.
                    if (records == null || records.size() == 0) {
                        statusView.setStatus(MultipleStatusEnum.NO_DATA);
                    }
                    adapter.setNewData(records);
                } else {
                    adapter.addData(records);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_commercial_specialist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpecialistAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        adapter.setEmptyView(statusView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercial_specialist);
        initView();
        loadData();
    }

    private void showError(String msg) {
        // On the first page the failure view replaces the loading view; on a later page the rows
        // stay and pageNo steps back so the failed page is asked for again.
        if (pageNo == 1) {
            statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
            adapter.notifyDataSetChanged();
        } else {
            GlobalToastUtils.showNormalShort(msg);
            pageNo--;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 上拉加载更多
        if (pageNo < totalPages) {
            // pageNo advances only below totalPages, yet loadData runs either way.
            pageNo++;
        }
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starts again from the first page; its response replaces the rows instead of appending.
        pageNo = 1;
        loadData();
    }
}
