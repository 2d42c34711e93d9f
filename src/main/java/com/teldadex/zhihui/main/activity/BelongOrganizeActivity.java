/*
 * Shows the organisations the user belongs to as one unpaged list, with pull-to-refresh reloading
 * it. onCreate builds the views, shows a loading dialog and calls loadOrganizes; each pull-down
 * calls it again. The callback either gives the adapter the returned list or fills one shared
 * empty view with a failure or no-data message and image and attaches it to the adapter. Both
 * callbacks end the refresh indicator and dismiss the loading dialog.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.main.adapter.BelongOrganizeAdapter;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 所属单位
 */

public class BelongOrganizeActivity extends UI implements OnRefreshListener {
    private RecyclerView organizeList;
    private BelongOrganizeAdapter organizeAdapter;
    /**
     * One empty view is reused for both outcomes; its message and image are swapped to match the
     * last load.
     */
    private View emptyView;
    private TextView emptyMessage;
    private ImageView emptyImage;
    private SmartRefreshLayout refreshLayout;

    /**
     * 加载所属机构列表
     */
    private void loadOrganizes() {
        // Every call fetches the whole list, so a refresh always replaces what is shown.
        ApiServices.getRetrofitService().getUserDomains()
                .enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                        // On failure the empty view gets the failure text and image; rows from an
                        // earlier successful load are not cleared here.
                        emptyMessage.setText("加载失败…");
                        emptyImage.setImageResource(R.drawable.loading_failed);
                        refreshLayout.finishRefresh();
                        organizeAdapter.setEmptyView(emptyView);
                        organizeAdapter.notifyDataSetChanged();
                        LoadingDialogManager.dismiss();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                        BaseResponse<List<JoinedOrganizeModel>> baseResponse = response.body();
                        // Only a non-empty list replaces the rows; a null body, null result or
                        // empty list falls to the no-data branch.
                        if (baseResponse != null && baseResponse.result != null && baseResponse.result.size() > 0) {
                            organizeAdapter.setNewData(baseResponse.result);
                        } else {
                            emptyMessage.setText("暂无数据");
                            emptyImage.setImageResource(R.drawable.ic_no_data);
                            organizeAdapter.setEmptyView(emptyView);
                            // Clearing the rows lets the adapter fall back to the empty view with
                            // the no-data text and image set just above.
                            organizeAdapter.setNewData(null);
                        }
                        organizeAdapter.notifyDataSetChanged();
                        LoadingDialogManager.dismiss();
                        refreshLayout.finishRefresh();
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

        refreshLayout = findViewById(R.id.smartRefreshLayout);

        // Inflated once without a parent; it is attached to the adapter only once a load ends
        // without data, not here.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        emptyMessage = emptyView.findViewById(R.id.tvEmptyMessage);
        emptyImage = emptyView.findViewById(R.id.emptyImage);

        organizeList = findViewById(R.id.rvOrganize);
        organizeAdapter = new BelongOrganizeAdapter(organizeList, R.layout.item_belong_organize_layout);
        organizeList.setLayoutManager(new LinearLayoutManager(this));
        organizeList.setAdapter(organizeAdapter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_organize);
        initView();
        LoadingDialogManager.show(this, "加载中...");
        loadOrganizes();
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh reuses the same loader without the loading dialog, since the pull-down
        // indicator shows progress and is finished in both callbacks.
        loadOrganizes();
    }
}
