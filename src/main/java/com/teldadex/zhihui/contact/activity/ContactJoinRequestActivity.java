/*
 * Shows a paged list of pending requests to join an organization, with pull-to-refresh and
 * load-more. Each request posts a JSON body with "statue" 0, a page size of 20, the current page
 * and, when the "organize_id" extra is present, a "domainUri". currentPage and totalPages are
 * shared between the gesture handlers and the callback. The handlers set the page before a
 * request, and the callback either takes the server's values or moves the page back after a
 * failure. The agree and refuse actions open other activities with the row position; when one
 * returns RESULT_OK with "click_position", that row is removed.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.JoinRequestAdapter;
import com.teldadex.zhihui.contact.model.JoinRequestModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.ixtero.laiya.R;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 审核成员加入
 */
@Route(path = "/app/ContactJoinRequestActivity")
public class ContactJoinRequestActivity extends UI implements JoinRequestAdapter.JoinRequestListener, OnRefreshLoadMoreListener {

    private RecyclerView recyclerView;
    private JoinRequestAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The page number is 1-based. totalPages stays -1 until the first reply, so a load-more
     * gesture before that only finishes the animation.
     */
    private int currentPage = 1;
    private int totalPages = -1;
    private TextView emptyText;
    private String organizeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_join_request);
        initView();

    }

    private void initView() {
        ActionBarConfig cfg = new ActionBarConfig();
        cfg.title = " ";
        setToolBar(R.id.toolbar, cfg);
        Intent intent = getIntent();
        // Null when the extra is absent; the request then omits "domainUri".
        organizeId = intent.getStringExtra("organize_id");
        recyclerView = findViewById(R.id.rvJoinRequest);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new JoinRequestAdapter(recyclerView);
        View view = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        emptyText = view.findViewById(R.id.tvEmptyMessage);
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Shown before the first load and dismissed by the callback.
        LoadingDialogManager.show(this, "");
        loadJoinRequests();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && RESULT_OK == resultCode) {
            // Request codes 304 and 305 are both accepted; both start calls here pass 304.
            if (requestCode == 304 || requestCode == 305) {
                // The default of -1 covers a result without the extra, and then nothing is
                // removed.
                int position = data.getIntExtra("click_position", -1);
                if (position != -1) {
                    adapter.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void loadJoinRequests() {
        JsonObject paramObject = new JsonObject();
        // Status 0 is sent under the key "statue", with 20 records per page.
        paramObject.addProperty("statue", 0);
        paramObject.addProperty("size", 20);
        paramObject.addProperty("current", currentPage);
        if (!TextUtils.isEmpty(organizeId)) {
            paramObject.addProperty("domainUri", organizeId);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                paramObject.toString());
        ApiServices.getRetrofitService()
                .staffJoinOrganizeRequest(requestBody)
                .enqueue(new Callback<BaseResponse<PageRecordResponse<List<JoinRequestModel>>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<PageRecordResponse<List<JoinRequestModel>>>> call, Throwable t) {
                        showMessage("网络异常,请稍后重试");
                        // Rolls the page back so that the next load-more retries the same page: a
                        // failed request for page 3 leaves currentPage at 2. Page 1 is never
                        // decremented.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        // Both spinners are stopped because the request may have come from either
                        // gesture.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<PageRecordResponse<List<JoinRequestModel>>>> call, Response<BaseResponse<PageRecordResponse<List<JoinRequestModel>>>> response) {
                        BaseResponse<PageRecordResponse<List<JoinRequestModel>>> body = response.body();
                        if (null != body) {
                            if (body.getCode() == 200 && null != body.result) {
                                PageRecordResponse<List<JoinRequestModel>> pageResponse = body.result;
                                if (null != pageResponse) {
                                    // The empty text is set here, but the list is still replaced
                                    // below, so an empty first page shows this message.
                                    if (pageResponse.getRecords() == null || pageResponse.getRecords().size() == 0) {
                                        emptyText.setText("暂无申请数据");
                                    }
                                    // The server's page numbers overwrite the local ones.
                                    totalPages = pageResponse.getPages();
                                    currentPage = pageResponse.getCurrent();
                                    // False when the page has no records or is the last one, e.g.
                                    // pages 3 with current 3.
                                    refreshLayout.setEnableLoadMore(!(null == pageResponse ||
                                            null == pageResponse.getRecords() ||
                                            pageResponse.getRecords().size() == 0 ||
                                            totalPages == currentPage));
                                    // Page 1 replaces the list, as after a refresh; a later page
                                    // is appended.
                                    if (currentPage == 1) { // 新数据
                                        adapter.setNewData(pageResponse.getRecords());
                                    } else { // 分页数据
                                        adapter.addData(pageResponse.getRecords());
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // The server's message is shown in the empty view's text.
                                showMessage(body.message);
                            }
                        }
                        // A reply without a page moves the page number back, as a failure does.
                        if ((body == null || body.getCode() != 200 || body.result == null) && currentPage > 1) {
                            currentPage--;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        LoadingDialogManager.dismiss();
                    }
                });
    }

    private void showMessage(String message) {
        emptyText.setText(message);
        adapter.notifyDataSetChanged();
        LoadingDialogManager.dismiss();
    }

    @Override
    public void onRefuse(JoinRequestModel model, View view, int position) {
        ContactRefuseJoinActivity.start(this, model, position, 304);
    }

    @Override
    public void onAgree(JoinRequestModel model, View view, int position) {
        ContactAgreeJoinActivity.start(this, model, organizeId, position, 304);
    }

    // load the next page
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With currentPage 2 and totalPages 3, page 3 is requested; at currentPage 3 the gesture
        // just finishes.
        if (currentPage < totalPages) {
            currentPage++;
            loadJoinRequests();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    // reload from the first page
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset to page 1 so the callback replaces the list instead of appending to it.
        currentPage = 1;
        loadJoinRequests();
    }
}
