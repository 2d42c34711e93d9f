/*
 * Loads a feed of dynamic messages with type 2, 20 per page, into a DynamicTabCommentAdapter
 * inside a SmartRefreshLayout. The first request starts in onCreate, before onCreateView creates
 * the views and adapter that its callbacks use. Refresh restarts at page 1; load-more moves to the
 * next page only while pageIndex is below totalPages. The server's page number and count drive
 * replacing or appending rows, the end footer and whether load-more stays on. Errors and empty
 * results show as states of a MultipleStatusView set as the adapter's empty view, or as a toast
 * when rows are already shown.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.main.adapter.DynamicTabCommentAdapter;
import com.teldadex.zhihui.main.model.DynamicNewsModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type value 2 is fixed in loadData, and nothing here reads the arguments set by newInstance.
 */
public class DynamicCommentFragment extends Fragment implements OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private DynamicTabCommentAdapter adapter;

    private MultipleStatusView statusView;

    private View footerView;

    /**
     * 1-based page being requested, overwritten by the server's current page after each successful
     * response.
     */
    private int pageIndex = 1;

    /**
     * -1 until the first usable response; until then onLoadMore requests nothing.
     */
    private int totalPages = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_base_dynamic_news, container, false);
        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        recyclerView = rootView.findViewById(R.id.rvFragmentDynamicNews);
        initView();
        return rootView;
    }

    private void initView() {
        // The footer is attached only once the final page has loaded, as a marker for the end of
        // the list.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
        statusView = new MultipleStatusView(getActivity());
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        adapter = new DynamicTabCommentAdapter(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(statusView);
        adapter.notifyDataSetChanged();
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void loadData() {
        // Requests 20 records of page pageIndex with message type 2; the callbacks arrive later,
        // on the main thread.
        ApiServices.getRetrofitService().queryNewDynamicMessage(20, pageIndex, 2).enqueue(new Callback<BaseResponse<PageRecordResponse<List<DynamicNewsModel>>>>() {
            @Override
            public void onFailure(Call<BaseResponse<PageRecordResponse<List<DynamicNewsModel>>>> call, Throwable t) {
                // Whichever indicator started this load is the one finished; the load from
                // onCreate goes to finishLoadMore.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Rolls back a load-more increment so the failed page is asked for again next
                // time; page 1 never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                adapter.removeAllFooterView();
                adapter.removeAllHeaderView();
                // The error screen replaces the list only when nothing is shown yet; existing rows
                // stay with a toast.
                if (adapter.getItemCount() == 0) {
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                    adapter.setEmptyView(statusView);
                    adapter.notifyDataSetChanged();
                } else {
                    GlobalToastUtils.showErrorShort(R.string.net_error);
                }
            }

            @Override
            public void onResponse(Call<BaseResponse<PageRecordResponse<List<DynamicNewsModel>>>> call, Response<BaseResponse<PageRecordResponse<List<DynamicNewsModel>>>> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (response != null && response.body() != null && response.body().result != null) {
                    PageRecordResponse<List<DynamicNewsModel>> pageRecordInfo = response.body().result;
                    List<DynamicNewsModel> dataList = pageRecordInfo.getRecords();
                    // Read as (non-empty records) || pageIndex != 1, since && binds first; only an
                    // empty first page takes the empty branch.
                    if (dataList != null && dataList.size() != 0 || pageIndex != 1) {
                        adapter.removeAllFooterView();
                        totalPages = pageRecordInfo.getPages();
                        // Trusting the server's current page keeps pageIndex correct even if it
                        // differs from the page requested; with current equal to pages, load-more
                        // is turned off.
                        pageIndex = pageRecordInfo.getCurrent();
                        refreshLayout.setEnableLoadMore(!(totalPages == pageIndex));
                        recyclerView.setVisibility(View.VISIBLE);
                        // Page 1 replaces the rows, so a refresh drops old pages; later pages are
                        // added after them.
                        if (pageIndex == 1) {
                            adapter.setNewData(dataList);
                        } else {
                            adapter.addData(dataList);
                        }
                        if (totalPages == pageIndex) {
                            adapter.addFooterView(footerView);
                        }
                    } else {
                        // An empty first page clears the list, shows EMPTY and turns off
                        // load-more.
                        adapter.removeAllFooterView();
                        adapter.setNewData(new ArrayList<>());
                        statusView.setStatus(MultipleStatusEnum.EMPTY);
                        adapter.setEmptyView(statusView);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // A successful call without body or result is treated like a failure: error
                    // state if page 1 shows nothing, otherwise a toast, and the page increment is
                    // undone.
                    if (pageIndex == 1 && adapter.getItemCount() == 0) {
                        adapter.removeAllFooterView();
                        statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                        adapter.setEmptyView(statusView);
                    } else {
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                    }
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
                // A single notify covers every branch above.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the given string in the arguments under "comment_args".
     */
    public static DynamicCommentFragment newInstance(String type) {
        DynamicCommentFragment fragment = new DynamicCommentFragment();
        Bundle args = new Bundle();
        args.putString("comment_args", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Past the last page, nothing is requested.
        if (pageIndex < totalPages) {
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh resets to page 1; totalPages stays as it was until the response updates it.
        pageIndex = 1;
        loadData();
    }
}
