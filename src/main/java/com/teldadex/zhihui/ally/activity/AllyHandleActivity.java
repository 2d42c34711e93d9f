/*
 * Shows a paged list of pending ally applications that the user can approve or reject.
 * loadAuditList fetches 20 records for the current pageIndex and fkDomain. Pull-to-refresh resets
 * pageIndex to 1 and load-more increments it, while the callbacks set it from the server's current
 * page or roll it back after a failure. Approve and reject open separate screens with request
 * codes 230 and 231, and a RESULT_OK carrying the row position removes that row locally without
 * reloading. One MultipleStatusView serves as the adapter's empty view for the loading, empty,
 * error and no-permission states.
 */
package com.teldadex.zhihui.ally.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.adapter.AllyHandleAdapter;
import com.teldadex.zhihui.ally.model.AllyHandleModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/app/AllyHandleActivity")
public class AllyHandleActivity extends UI implements OnRefreshListener, AllyHandleAdapter.RequestActionListener, OnRefreshLoadMoreListener {

    /**
     * Inflated once and added only when the last page has been loaded, marking the end of the
     * list.
     */
    private View footerView;

    private RecyclerView recyclerView;

    private AllyHandleAdapter allyHandleAdapter;

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView statusView;
    /**
     * 1-based page number of the request in flight or last loaded; replaced by the server's value
     * after each successful load.
     */
    private int pageIndex = 1;

    // 总页数
    private int totalPages = -1;
    /**
     * Read from the launching intent and sent with every list request; null if the extra was not
     * supplied.
     */
    private String fkDomain = "";

    /**
     * 加载Ally申请列表
     */
    private void loadAuditList() {
        // Arguments are page size 20, the page number, a fixed 0 and the domain filter.
        ApiServices.getRetrofitService()
                .getAuditApplyList(20, pageIndex, 0, fkDomain)
                .enqueue(new Callback<BaseResponse<PageRecordResponse<List<AllyHandleModel>>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<PageRecordResponse<List<AllyHandleModel>>>> call,
                            Throwable t) {
                        // A running refresh means this was a page-1 request. Otherwise it was a
                        // load-more, and pageIndex is stepped back so the same page is requested
                        // next time.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                        LoadingDialogManager.dismiss();
                        allyHandleAdapter.removeAllFooterView();
                        allyHandleAdapter.removeAllHeaderView();
                        // With no rows yet, the error is shown as the empty view; with rows
                        // already on screen, only a toast appears and the rows stay visible.
                        if (allyHandleAdapter.getItemCount() == 0) {
                            statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                            allyHandleAdapter.setEmptyView(statusView);
                            allyHandleAdapter.notifyDataSetChanged();
                        } else {
                            GlobalToastUtils.showErrorShort(R.string.net_error);
                        }
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<PageRecordResponse<List<AllyHandleModel>>>> call,
                            Response<BaseResponse<PageRecordResponse<List<AllyHandleModel>>>> response) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        LoadingDialogManager.dismiss();
                        // Code 210 switches to the no-permission state and skips all list
                        // handling, including the final notify below.
                        if (response != null && response.body() != null && response.body().code == 210) {
                            statusView.setStatus(MultipleStatusEnum.NO_PERMISSION);
                            allyHandleAdapter.notifyDataSetChanged();
                            return;
                        }

                        if (response != null && response.body() != null && response.body().result != null) {
                            PageRecordResponse<List<AllyHandleModel>> body = response.body().result;
                            List<AllyHandleModel> records = body.getRecords();
                            // Reads as (records non-empty) || pageIndex != 1, so any later page is
                            // processed even if empty, while an empty first page shows the empty
                            // state. Example: page 1 with 0 records goes to the else branch; page
                            // 3 with 0 records still updates paging and appends nothing.
                            if (records != null && records.size() != 0 || pageIndex != 1) {
                                allyHandleAdapter.removeAllFooterView();
                                totalPages = body.getPages();
                                // Takes the server's current page so local and remote paging stay
                                // aligned.
                                pageIndex = body.getCurrent();
                                // Example: with pages 3 and current 2, load-more stays on; with
                                // current 3 it turns off and the footer is added below.
                                refreshLayout.setEnableLoadMore(totalPages != pageIndex);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Page 1 replaces the whole list so a refresh drops old rows;
                                // later pages append.
                                if (pageIndex == 1) {
                                    allyHandleAdapter.setNewData(records);
                                } else {
                                    allyHandleAdapter.addData(records);
                                }
                                if (totalPages == pageIndex) {
                                    allyHandleAdapter.addFooterView(footerView); // 已经是最后一页
                                }
                            } else {
                                // 显示没有数据的页面
                                statusView.setStatus(MultipleStatusEnum.EMPTY);
                                allyHandleAdapter.setEmptyView(statusView);
                                refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            // A reply without a result on the first page with no rows shows the
                            // error view. Otherwise the rows stay, a toast appears, and a
                            // load-more page is rolled back.
                            if (pageIndex == 1 && ((allyHandleAdapter.getData() != null
                                    && allyHandleAdapter.getData().size() == 0)
                                    || allyHandleAdapter.getData() == null)) {
                                allyHandleAdapter.removeAllFooterView();
                                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                                allyHandleAdapter.setEmptyView(statusView);
                            } else {
                                GlobalToastUtils.showNormalShort(R.string.net_error);
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            }
                        }
                        // Runs on every path except the 210 return above.
                        allyHandleAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initView() {
        // 标题栏
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        fkDomain = getIntent().getStringExtra("fkDomain");
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        // 下拉刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Created in code and reused as the empty view; its status changes as loads succeed or
        // fail.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // 列表
        recyclerView = (RecyclerView) findViewById(R.id.rvAllyHandle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        allyHandleAdapter = new AllyHandleAdapter(recyclerView);
        // Set as the empty view before any data arrives, so the loading state shows until the
        // first reply.
        allyHandleAdapter.setEmptyView(statusView);
        recyclerView.setAdapter(allyHandleAdapter);
        allyHandleAdapter.notifyDataSetChanged();
        allyHandleAdapter.setListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // -1 means no position came back, so nothing can be removed.
        int position = data.getIntExtra("click_position", -1);
        if (position == -1) {
            return;
        }
        // Request code 230 is the approve screen and 231 the reject screen; both remove the row at
        // the returned position.
        if (requestCode == 230 || requestCode == 231) {
            allyHandleAdapter.remove(position);
            // Removing the last row switches the empty view to the empty state.
            if (allyHandleAdapter.getData() == null || allyHandleAdapter.getData().size() == 0) {
                statusView.setStatus(MultipleStatusEnum.EMPTY);
            }
            allyHandleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_handle);
        initView();
        // This dialog is dismissed by whichever callback of the first load runs.
        LoadingDialogManager.show(this, "");
        loadAuditList();
    }

    // 下拉刷新：重新加载第一页
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes the reply replace the list rather than append to it.
        pageIndex = 1;
        loadAuditList();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Guards against requesting past the last page reported by the server.
        if (pageIndex < totalPages) {
            pageIndex++;
            loadAuditList();
        }
    }

    @Override
    public void onRefuse(View view, AllyHandleModel model, int position) {
        if (model != null) {
            // The position goes to the reject screen and comes back in its result under request
            // code 231.
            RefuseAllyActivity.start(this, model, position, 231);
        }
    }

    @Override
    public void onAgree(View view, AllyHandleModel model, int position) {
        if (model != null) {
            // The position goes to the approve screen and comes back in its result under request
            // code 230.
            AgreeAllyActivity.start(this, model, position, 230);
        }
    }
}
