/*
 * Loads a feed of dynamic messages, 20 per page, and shows it in a RecyclerView inside a
 * SmartRefreshLayout. The first request starts in onCreate, before the views exist, and its
 * callbacks use refreshLayout, adapter and statusView, which onCreateView sets. Pull-to-refresh
 * reloads page 1, and load-more asks for the next page only while pages remain. Each response ends
 * whichever indicator is running, takes the page number and page count from the server, and
 * switches the MultipleStatusView between loading, empty and network-error states. A failed
 * load-more rolls pageIndex back so the same page is asked for again.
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
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.adapter.DynamicAtMeAdapter;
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
 * @ list (the request's last argument, messageType(), is 5). Pages are merged into one adapter, and the footer
 * marks the last page.
 */
public class DynamicAtMeFragment extends Fragment implements OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private BaseQuickAdapter<DynamicNewsModel, BaseViewHolder> adapter;

    private MultipleStatusView statusView;

    private View footerView;

    /**
     * 1-based page being requested; after a successful response it holds the server's current
     * page.
     */
    private int pageIndex = 1;

    /**
     * Stays -1 until a non-empty or later-page response arrives; while it is -1, onLoadMore's
     * check pageIndex < totalPages fails, so no further page is requested.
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
        // The end-of-list footer, inflated with no parent and attached only once the last page has
        // been reached.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
        statusView = new MultipleStatusView(getActivity());
        // The status view starts in LOADING_DATA and serves as the adapter's empty view until data
        // or an error arrives.
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        adapter = newAdapter(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(statusView);
        adapter.notifyDataSetChanged();

        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void loadData() {
        // Arguments are the page size 20, the current page and messageType(). enqueue runs the
        // call asynchronously, and Retrofit on Android delivers callbacks on the main thread.
        ApiServices.getRetrofitService().queryNewDynamicMessage(20, pageIndex, messageType()).enqueue(new Callback<BaseResponse<PageRecordResponse<List<DynamicNewsModel>>>>() {
            @Override
            public void onFailure(Call<BaseResponse<PageRecordResponse<List<DynamicNewsModel>>>> call, Throwable t) {
                // isRefreshing tells a pull-to-refresh from a load-more; the first load from
                // onCreate is neither and goes to finishLoadMore.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Undoes the increment from onLoadMore; if loading page 3 fails, pageIndex goes
                // back to 2 and the next load-more asks for 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                adapter.removeAllFooterView();
                adapter.removeAllHeaderView();
                // With nothing on screen the error status view is shown; otherwise the loaded rows
                // stay and only a toast appears.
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
                    // && binds tighter than ||, so this is (records non-empty) || pageIndex != 1:
                    // an empty first page goes to the empty state, while a later page, even an
                    // empty one, goes through the merge path.
                    if (dataList != null && dataList.size() != 0 || pageIndex != 1) {
                        adapter.removeAllFooterView();
                        totalPages = pageRecordInfo.getPages();
                        // The server's current page replaces the local value; with pages 3 and
                        // current 3, load-more is turned off and the footer is added.
                        pageIndex = pageRecordInfo.getCurrent();
                        refreshLayout.setEnableLoadMore(!(totalPages == pageIndex));
                        recyclerView.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list, which makes a refresh drop older pages; any
                        // later page is appended.
                        if (pageIndex == 1) {
                            adapter.setNewData(dataList);
                        } else {
                            adapter.addData(dataList);
                        }
                        if (totalPages == pageIndex) {
                            adapter.addFooterView(footerView);
                        }
                    } else {
                        // An empty first page clears old rows, shows the EMPTY status and turns
                        // off load-more.
                        adapter.removeAllFooterView();
                        adapter.setNewData(new ArrayList<>());
                        statusView.setStatus(MultipleStatusEnum.EMPTY);
                        adapter.setEmptyView(statusView);
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // An HTTP response with no body or result counts as an error: the status view
                    // if page 1 shows nothing, otherwise a toast. The page increment is then
                    // undone as in onFailure.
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
                // One notify here covers every branch above.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /** The kind of dynamic message this list shows (5 @me; DynamicLikeFragment: 3 likes). */
    protected int messageType() {
        return 5;
    }

    /**
     * Called once from initView; overriding it swaps the row adapter while the paging logic stays
     * the same.
     */
    protected BaseQuickAdapter<DynamicNewsModel, BaseViewHolder> newAdapter(RecyclerView recyclerView) {
        return new DynamicAtMeAdapter(recyclerView);
    }

    /**
     * Stores the given string in the arguments under "at_me_args".
     */
    public static DynamicAtMeFragment newInstance(String atMe) {
        DynamicAtMeFragment fragment = new DynamicAtMeFragment();
        Bundle args = new Bundle();
        args.putString("at_me_args", atMe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (pageIndex < totalPages) {
            pageIndex++;
            loadData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh always restarts at page 1; totalPages keeps its old value until the response
        // replaces it.
        pageIndex = 1;
        loadData();
    }
}
