/*
 * Shows a paged, pull-to-refresh list of dynamics: all of them, or those of one author given by
 * newInstance's arguments. currentPage and totalPages are shared by the refresh and load-more
 * handlers and the response callback. The handlers move currentPage first and loadDynamicList
 * requests that page. The callback replaces the list on page 1, appends otherwise, and steps
 * currentPage back when a later page fails. An on_dynamic_update bus event patches the counts of a
 * shown item, and that subscription lasts from onCreateView to onDestroyView.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.main.adapter.DynamicAdapter;
import com.teldadex.zhihui.main.model.DynamicModel;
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
 * 动态列表：行业圈的全部动态，或（newInstance 给出作者时）一个人 / 组织的动态，分页加载。
 */
public class DynamicFragment extends Fragment implements OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView dynamicList;
    private DynamicAdapter dynamicAdapter;
    private MultipleStatusView statusView;
    /**
     * Page numbers start at 1; the server's current page overwrites this value after each
     * successful load.
     */
    private int currentPage = 1;
    /**
     * Stays -1 until the first page arrives, and onLoadMore compares against it, so load more
     * before then only shows the no-more toast.
     */
    private int totalPages = -1;

    /**
     * The dynamics of one author: authorType is the author's kind (person or organization).
     */
    public static DynamicFragment newInstance(int authorType, String username) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putInt("authorType", authorType);
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_dynamic_news, container, false);
        refreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        dynamicList = rootView.findViewById(R.id.rvFragmentDynamicNews);
        dynamicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        dynamicAdapter = new DynamicAdapter(dynamicList);
        statusView = new MultipleStatusView(getActivity());
        // The empty view shows the loading state until the first response swaps it for empty, net
        // error or load fail.
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        dynamicAdapter.setEmptyView(statusView);
        dynamicList.setAdapter(dynamicAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RxBus.getDefault().subscribe(this, "on_dynamic_update", new RxBus.Callback<DynamicModel>() {
            @Override
            public void onEvent(DynamicModel dynamicModel) {
                updateDynamicItem(dynamicModel);
            }
        });
        loadDynamicList();
        return rootView;
    }

    private Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> listCall() {
        Bundle args = getArguments();
        // Missing arguments or an empty username request the list of all dynamics; otherwise the
        // author's list is requested with the author type.
        String username = args == null ? null : args.getString("username");
        if (TextUtils.isEmpty(username)) {
            return ApiServices.getRetrofitService().queryAllDynamicList(currentPage);
        }
        return ApiServices.getRetrofitService().queryAllDynamicList(currentPage, username, args.getInt("authorType"));
    }

    private void loadDynamicList() {
        listCall().enqueue(new Callback<BaseResponse<PageRecordResponse<List<DynamicModel>>>>() {
            @Override
            public void onResponse(Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> call, Response<BaseResponse<PageRecordResponse<List<DynamicModel>>>> response) {
                // Closes whichever gesture started the load: the refresh if one is running,
                // otherwise the load more.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (response.body() != null && response.body().result != null) {
                    PageRecordResponse<List<DynamicModel>> page = response.body().result;
                    // && binds before ||, so records are applied when the page has any, or when
                    // this is not the first page. An empty later page appends nothing but still
                    // updates paging; only an empty first page shows the empty state.
                    if (page.getRecords() != null && page.getRecords().size() != 0 || currentPage != 1) {
                        totalPages = page.getPages();
                        currentPage = page.getCurrent();
                        // Load more stays on while pages remain: page 2 of 5 keeps it on, and page
                        // 5 of 5 turns it off.
                        refreshLayout.setEnableLoadMore(totalPages != currentPage);
                        if (currentPage == 1) {
                            dynamicAdapter.setNewData(page.getRecords());
                        } else {
                            dynamicAdapter.addData(page.getRecords());
                        }
                    } else {
                        statusView.setStatus(MultipleStatusEnum.EMPTY);
                        dynamicAdapter.setNewData(new ArrayList<>());
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else if (currentPage > 1) {
                    // A failed later page steps back, so the next load more asks for the same page
                    // again; a failed first page shows the net-error state instead.
                    currentPage--;
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                } else {
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                    dynamicAdapter.setNewData(new ArrayList<>());
                }
                dynamicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> call, Throwable t) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A failure on page 1 with nothing shown gives the load-fail state; otherwise the
                // current items stay and a toast appears, and failing page 3, for example, resets
                // currentPage to 2.
                if (currentPage == 1 && dynamicAdapter.getItemCount() == 0) {
                    statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                    dynamicAdapter.setNewData(new ArrayList<>());
                    dynamicAdapter.notifyDataSetChanged();
                } else {
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                }
            }
        });
    }

    /**
     * A dynamic changed elsewhere (detail page): its share, comment and like counts are copied.
     */
    private void updateDynamicItem(DynamicModel update) {
        if (update == null || dynamicAdapter == null || dynamicAdapter.getData() == null) {
            return;
        }
        // indexOf uses DynamicModel's equals to find the shown copy of the updated dynamic; -1
        // means it is not in this list.
        int index = dynamicAdapter.getData().indexOf(update);
        if (index > -1 && dynamicAdapter.getItem(index) != null) {
            DynamicModel dynamicModel = dynamicAdapter.getItem(index);
            dynamicModel.setShareNumber(update.getShareNumber());
            dynamicModel.setCommentNumber(update.getCommentNumber());
            dynamicModel.setLikeStatus(update.isLikeStatus());
            dynamicModel.setLikeNumber(update.getLikeNumber());
            dynamicAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1, so the callback replaces the list instead of
        // appending.
        currentPage = 1;
        loadDynamicList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: on page 2 of 3 the next request is page 3; on page 3 of 3 only the no-more
        // toast shows.
        if (currentPage < totalPages) {
            currentPage++;
            loadDynamicList();
        } else {
            GlobalToastUtils.showNormalShort("没有更多数据了");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the bus subscription added in onCreateView, so update events stop reaching views
        // that are gone.
        RxBus.getDefault().unregister(this);
    }
}
