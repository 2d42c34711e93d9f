/*
 * Shows a paged list of dynamics for the user type passed in the intent, with pull-to-refresh and
 * load-more. When the user type is "1" and the "org_article_list" permission is missing, no
 * request is made and a no-permission state is shown instead. Otherwise the first page loads and
 * an RxBus subscription keeps the share, comment and like counts of listed items up to date.
 * Contacts chosen in a share picker come back through onActivityResult and are forwarded on the
 * bus. currentPage and totalPages are shared by the load callbacks and the refresh handlers.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.main.adapter.DynamicAdapter;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.ShareToAppRequest;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SentDynamicActivity extends UI implements OnRefreshLoadMoreListener {
    private String userType;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView dynamicList;
    private DynamicAdapter dynamicAdapter;
    private MultipleStatusView statusView;
    /**
     * Page currently loaded; 1-based, and rolled back when fetching a later page fails.
     */
    private int currentPage = 1;
    /**
     * -1 until the first response arrives, so load-more does nothing but show a toast before then.
     */
    private int totalPages = -1;
    private boolean hasPermission;

    /**
     * Opens the list for the given user type, which is sent as the query filter and checked
     * against "1" for the permission gate.
     */
    public static void start(Activity activity, String userType) {
        Intent intent = new Intent(activity, SentDynamicActivity.class);
        intent.putExtra("userType", userType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_dynamic);

        initView();

        hasPermission = PermissionManager.getInstance().hasPermission("org_article_list");
        // The permission is only required for user type "1"; any other type loads regardless.
        if (hasPermission || !TextUtils.equals("1", userType)) {
            loadDynamicList();
            subscribeDynamicUpdates();
        } else {
            // 加载不到数据 没有权限
            if (dynamicAdapter.getData() != null) {
                dynamicAdapter.getData().clear();
            }
            statusView.setStatus(MultipleStatusEnum.NO_PERMISSION);
            dynamicAdapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * Requests page currentPage with 20 items, then on success either replaces the list (page 1)
     * or appends to it, and updates the empty-state view and load-more flag.
     */
    private void loadDynamicList() {
        // 请求网络
        Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> call = ApiServices.getRetrofitService()
                .queryDynamicList(20, currentPage, "701", userType);
        call.enqueue(new Callback<BaseResponse<PageRecordResponse<List<DynamicModel>>>>() {
            @Override
            public void onResponse(Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> call, Response<BaseResponse<PageRecordResponse<List<DynamicModel>>>> response) {
                // Whichever gesture started this request is ended, so the refresh or load-more
                // spinner stops in every outcome.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                if (response != null && response.body() != null && response.body().result != null) {
                    PageRecordResponse<List<DynamicModel>> dynamicPageData = response.body().result;
                    // A non-empty page, or any page after the first, updates the paging state;
                    // only an empty first page counts as an empty list.
                    if (dynamicPageData.getRecords() != null && dynamicPageData.getRecords().size() != 0 || currentPage != 1) {
                        totalPages = dynamicPageData.getPages();
                        currentPage = dynamicPageData.getCurrent();
                        // Example: pages 3 and current 3 turn load-more off; current 2 keeps it
                        // on.
                        refreshLayout.setEnableLoadMore(totalPages != currentPage);
                        if (currentPage == 1) {
                            dynamicAdapter.setNewData(dynamicPageData.getRecords());
                        } else {
                            dynamicAdapter.addData(dynamicPageData.getRecords());
                        }
                    } else {
                        statusView.setStatus(MultipleStatusEnum.EMPTY);
                        dynamicAdapter.setNewData(new ArrayList<>());
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else if (currentPage > 1) {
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
                // A failure with nothing shown yet replaces the list with the load-fail state;
                // with items already shown, they stay and only a toast appears.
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

    private void initView() {
        userType = getIntent().getStringExtra("userType");
        ActionBarConfig defaultToolbar = new ActionBarConfig();
        defaultToolbar.title = "  ";
        setToolBar(R.id.toolbar, defaultToolbar);
        dynamicList = findViewById(R.id.rvSentDynamic);
        dynamicList.setLayoutManager(new LinearLayoutManager(this));
        dynamicAdapter = new DynamicAdapter(dynamicList);
        statusView = new MultipleStatusView(this);
        // The status view acts as the adapter's empty view and shows the loading state until the
        // first response changes it.
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        dynamicAdapter.setEmptyView(statusView);
        dynamicList.setAdapter(dynamicAdapter);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Subscribes this activity on the "on_dynamic_update" tag; onDestroy removes the subscription
     * through the same owner.
     */
    private void subscribeDynamicUpdates() {
        RxBus.getDefault().subscribe(this, "on_dynamic_update", new RxBus.Callback<DynamicModel>() {
            @Override
            public void onEvent(DynamicModel dynamicModel) {
                updateDynamicItem(dynamicModel);
            }
        });

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPage = 1;
        loadDynamicList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (currentPage < totalPages) {
            currentPage++;
            loadDynamicList();
        } else {
            GlobalToastUtils.showNormalShort("没有更多数据了");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // ArrayList.toString gives "[a, b]", and the substring drops the brackets.
                // Example: ["7", "9"] becomes "7, 9", which is sent as group ids or user ids
                // depending on the group flag.
                case 0x20b:
                    ArrayList<String> selectedList = data.getStringArrayListExtra("RESULT_DATA");
                    if (selectedList != null && !selectedList.isEmpty()) {
                        boolean isGroup = data.getBooleanExtra("result_send_is_group", false);
                        ShareToAppRequest shareToAppRequest = new ShareToAppRequest();
                        if (isGroup) {
                            shareToAppRequest.setGroupIds(selectedList.toString().substring(1, selectedList.toString().length() - 1));
                        } else {
                            shareToAppRequest.setUserIds(selectedList.toString().substring(1, selectedList.toString().length() - 1));
                        }

                        RxBus.getDefault().post(shareToAppRequest, "on_share_dynamic_to_session");
                    }
                    break;
            }
        }
    }

    /**
     * Finds the listed item with indexOf, so the match follows DynamicModel's equals. It copies
     * the share, comment and like fields onto that item and redraws only its row; an item not in
     * the list is ignored.
     */
    private void updateDynamicItem(DynamicModel dynamicModelUpdate) {
        if (dynamicModelUpdate == null || dynamicAdapter == null || dynamicAdapter.getData() == null) {
            return;
        }
        int selectIndex = dynamicAdapter.getData().indexOf(dynamicModelUpdate);
        if (selectIndex > -1 && dynamicAdapter.getItem(selectIndex) != null) {
            DynamicModel dynamicModel = dynamicAdapter.getItem(selectIndex);
            dynamicModel.setShareNumber(dynamicModelUpdate.getShareNumber());
            dynamicModel.setCommentNumber(dynamicModelUpdate.getCommentNumber());
            dynamicModel.setLikeStatus(dynamicModelUpdate.isLikeStatus());
            dynamicModel.setLikeNumber(dynamicModelUpdate.getLikeNumber());
            dynamicAdapter.notifyItemChanged(selectIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the bus subscription made with this activity as owner, so no event reaches a
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }

}
