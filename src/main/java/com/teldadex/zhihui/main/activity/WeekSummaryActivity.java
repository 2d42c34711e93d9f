/*
 * Paged list of week summaries that supports load-more only, with pull-to-refresh disabled.
 * onCreate builds the list, requests page 1 and, separately, marks the summaries read. loadData
 * posts pageNo with a fixed page size of 20, and its callback fills or appends the adapter,
 * updates totalPages and toggles load-more. onLoadMore advances pageNo only while it is below
 * totalPages, and a failed load rolls pageNo back so the same page is requested again.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.main.adapter.WeekSummaryAdapter;
import com.teldadex.zhihui.main.model.WeekSummaryModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeekSummaryActivity extends UI implements OnLoadMoreListener {

  private RecyclerView recyclerView;
  private SmartRefreshLayout refreshLayout;
  private WeekSummaryAdapter adapter;
  private MultipleStatusView statusView;
  private View footerView;
  /**
   * The 1-based page to request next. onLoadMore raises it, and it is lowered again when that page
   * fails to load.
   */
  private int pageNo = 1;
  // 总页数
  private int totalPages = -1;

  private void loadData() {
    JsonObject parameters = new JsonObject();
    parameters.addProperty("pageNo", pageNo);
    parameters.addProperty("pageSize", 20);
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        parameters.toString());
    ApiServices.getRetrofitService().getWeekSummaryList(requestBody)
            .enqueue(new Callback<BaseResponse<PageRecordResponse<List<WeekSummaryModel>>>>() {

              @Override
              public void onResponse(Call<BaseResponse<PageRecordResponse<List<WeekSummaryModel>>>> call, Response<BaseResponse<PageRecordResponse<List<WeekSummaryModel>>>> response) {
                refreshLayout.finishLoadMore();
                if (response != null && response.body() != null
                        && response.body().result != null) {
                  PageRecordResponse<List<WeekSummaryModel>> result = response.body().result;
                  List<WeekSummaryModel> summaryModelList = result.getRecords();
                  // Example with 3 pages: page 1 replaces the data and keeps load-more on, and
                  // page 2 appends. Page 3 appends, turns load-more off because pageNo equals
                  // totalPages, and adds the end footer.
                  totalPages = result.getPages();
                  if (pageNo == 1) {
                    adapter.setNewData(summaryModelList);
                  } else {
                    adapter.addData(summaryModelList);
                  }
                  refreshLayout.setEnableLoadMore(pageNo != totalPages);
                  // 判断是否有数据进行提示
                  if (pageNo == 1 && result.getTotal() == 0) {
                    statusView.setStatus(MultipleStatusEnum.EMPTY);
                    statusView.setStatusMessage("暂无小结");
                  } else if (pageNo >= result.getPages()) {
                    // Also reached on page 1 when a single page holds all the data, for example 5
                    // records in 1 page, so short lists still get the footer.
                    adapter.addFooterView(footerView);
                  }
                } else {
                  if (pageNo == 1) {
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                  } else {
                    // Undoes the increment from onLoadMore, so the next load-more asks for this
                    // page again.
                    pageNo--;
                  }
                }
              }

              @Override
              public void onFailure(Call<BaseResponse<PageRecordResponse<List<WeekSummaryModel>>>> call, Throwable t) {
                // Headers and footers are removed, so an end footer shown earlier disappears after
                // a failed request.
                adapter.removeAllFooterView();
                adapter.removeAllHeaderView();
                if (refreshLayout.isRefreshing()) {
                  refreshLayout.finishRefresh();
                } else {
                  refreshLayout.finishLoadMore();
                }
                if (pageNo == 1) {
                  // showStatus also notifies the adapter, so the empty-view slot redraws in the
                  // load-fail state.
                  showStatus(MultipleStatusEnum.LOAD_FAIL);
                } else {
                  pageNo--;
                  GlobalToastUtils.showNormalShort(R.string.net_error);
                }
              }
            });
  }

  private void initView() {
    ActionBarConfig config = new ActionBarConfig();
    config.title = " ";
    this.setToolBar(R.id.toolbar, config);
    statusView = new MultipleStatusView(this);
    // Starts in the loading state. As the adapter's empty view, it stays visible until the first
    // page supplies items.
    statusView.setStatus(MultipleStatusEnum.LOADING_DATA);

    refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
    recyclerView = (RecyclerView) findViewById(R.id.rvWeekSummary);
    // Inflated once with no parent and reused as the end-of-list footer.
    footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new WeekSummaryAdapter(recyclerView);
    adapter.setEmptyView(statusView);
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    refreshLayout.setEnableRefresh(false);
    adapter.removeAllHeaderView();
    refreshLayout.setOnLoadMoreListener(this);
  }



  private void markSummaryRead() {
    // Sends status 1 without waiting for the list. The reply is only logged, and failures are
    // ignored.
    ApiServices.getRetrofitService().updateSummaryStatue(1)
            .enqueue(new Callback<BaseResponse<Object>>() {
              @Override
              public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LogUtils.d("result = "+ response.toString());
              }

              @Override
              public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {

              }
            });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_week_summary);
    initView();
    loadData();
    markSummaryRead();

  }


  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    // The request is skipped while totalPages is still -1 before the first response, and on the
    // last page.
    if (pageNo < totalPages) {
      pageNo++;
      loadData();
    }
  }

  private void showStatus(MultipleStatusEnum statusEnum) {
    statusView.setStatus(statusEnum);
    adapter.notifyDataSetChanged();
  }
}
