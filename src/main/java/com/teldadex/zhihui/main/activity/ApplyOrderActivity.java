/*
 * Shows the user's orders as a paged list with pull-to-refresh and pull-up load-more. onCreate
 * builds the views, shows a loading dialog and loads page 1; onRefresh resets currentPage to 1 and
 * onLoadMore increments it while it is below totalPages, and both then call loadOrders. loadOrders
 * requests pages of 20 and, in its callback, adopts the server's current page and page count,
 * replaces the list on page 1 and appends on later pages. currentPage and totalPages are shared
 * between the gesture handlers and the callbacks, and a load-more that gets no page rolls
 * currentPage back so the same page is requested again.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.model.PageRequest;
import com.teldadex.zhihui.main.adapter.ApplyOrderAdapter;
import com.teldadex.zhihui.main.model.ApplyOrderModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的订单
 */
public class ApplyOrderActivity extends UI implements OnRefreshLoadMoreListener {

    private RecyclerView orderList;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds every record loaded so far: a page-1 reply replaces its data and each later page is
     * appended.
     */
    private ApplyOrderAdapter orderAdapter;

    private View emptyView;
    /**
     * Text of the adapter's empty view, set by loadOrders to either the failure message or the
     * no-orders message depending on how the last load ended.
     */
    private TextView emptyMessage;

    // 开始页码为1
    private int currentPage = 1;
    // 总页码数
    private int totalPages = -1;

    /**
     * 获取订单列表数据
     */
    private void loadOrders() {
        PageRequest request = new PageRequest();
        request.setPageNo(currentPage);
        // The page size of 20 must match the 20 used in the load-more test in onResponse.
        request.setPageSize(20);
        // Captures the page this call asked for, so the callbacks roll back only if currentPage
        // still equals it and no refresh has reset it to 1 in the meantime.
        final int requestedPage = currentPage;
        ApiServices.getRetrofitService().queryOrderList(request)
                .enqueue(new Callback<BaseResponse<PageRecordResponse<List<ApplyOrderModel>>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<PageRecordResponse<List<ApplyOrderModel>>>> call, Throwable t) {
                        // A failed load-more moves currentPage back to the last page that was loaded.
                        if (requestedPage > 1 && currentPage == requestedPage) {
                            // Example: load-more from page 2 sets currentPage to 3; if that call
                            // fails it returns to 2, so the next pull-up asks for page 3 again.
                            currentPage--;
                        }
                        LoadingDialogManager.dismiss();
                        // Both indicators are finished because the callback does not know whether
                        // a pull-down or a pull-up started the load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // This text is only seen when the adapter has no rows and shows its empty
                        // view.
                        emptyMessage.setText("获取订单列表失败，请稍后重试");
                        orderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<PageRecordResponse<List<ApplyOrderModel>>>> call, Response<BaseResponse<PageRecordResponse<List<ApplyOrderModel>>>> response) {
                        BaseResponse<PageRecordResponse<List<ApplyOrderModel>>> baseResponse = response.body();
                        if (baseResponse != null) {
                            PageRecordResponse<List<ApplyOrderModel>> result = baseResponse.result;
                            if (result != null) {
                                // The server's page number replaces the local counter, so later
                                // load-more requests continue from what the server reports.
                                currentPage = result.getCurrent();
                                totalPages = result.getPages();
                                // Load-more stays on only when there is more than one page of 20
                                // and this is not the last page; for example, total 45 with 3
                                // pages is enabled on page 1 and disabled on page 3.
                                refreshLayout.setEnableLoadMore(result.getTotal() > 20 && currentPage < totalPages);
                                List<ApplyOrderModel> orderList = result.getRecords();
                                if (currentPage == 1 && (orderList == null || orderList.size() == 0)) {
                                    emptyMessage.setText("没有订单信息");
                                }
                                // Page 1 replaces the data so a refresh drops old rows; on later
                                // pages a null record list is ignored rather than appended.
                                if (currentPage == 1) {
                                    orderAdapter.setNewData(orderList);
                                } else if (orderList != null) {
                                    orderAdapter.addData(orderList);
                                }
                            }
                        }
                        // A load-more answered without a page moves back like a failed one.
                        if ((baseResponse == null || baseResponse.result == null) && requestedPage > 1 && currentPage == requestedPage) {
                            currentPage--;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        orderAdapter.notifyDataSetChanged();
                        LoadingDialogManager.dismiss();
                    }
                });
    }

    /**
     * UI相关
     */
    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = "  ";
        setToolBar(R.id.toolbar, actionBarConfig);

        orderList = findViewById(R.id.rvApplyOrder);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        orderAdapter = new ApplyOrderAdapter(orderList);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        // The empty view is inflated without a parent and handed to the adapter, which shows it
        // whenever it has no rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        emptyMessage = emptyView.findViewById(R.id.tvEmptyMessage);
        orderAdapter.setEmptyView(emptyView);
        orderList.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_order);
        initView();
        // The dialog shown here is dismissed in both callbacks of loadOrders.
        LoadingDialogManager.show(this, "加载中...");
        loadOrders();
    }

    // 下拉刷新，从第一页重新加载
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 1 makes the reply replace the list instead of appending to it.
        currentPage = 1;
        loadOrders();
    }

    // 上拉加载下一页
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Until a reply sets totalPages, its initial -1 makes this test false, so load-more only
        // finishes before the first response.
        if (currentPage < totalPages) {
            // Incremented before the request so it asks for the next page; the callbacks undo this
            // if no page arrives.
            currentPage++;
            loadOrders();
        } else {
            // Finishing here stops the load-more footer from spinning when there is nothing to
            // load.
            refreshLayout.finishLoadMore();
        }
    }
}
