/*
 * Shows a paged member list for one organization domain taken from the launching intent, plus a
 * keyword search that temporarily replaces it with a second list. loadBusinessList asks for 20
 * rows of page pageNo; onRefresh and onLoadMore set pageNo before calling it, and a good response
 * then overwrites pageNo and totalPages with the server's current and pages values. A search hides
 * the paged list and company name and fetches up to 200 matches into searchAdapter; emptying the
 * search box brings the paged list back. Each list uses a MultipleStatusView as its empty view,
 * switched between loading, empty and network-error states by the callbacks.
 */
package com.teldadex.zhihui.ally.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.adapter.BusinessListAdapter;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.teldadex.zhihui.utils.SimpleTextWatcher;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessSpecialistActivity extends UI implements OnRefreshLoadMoreListener, TextView.OnEditorActionListener {

    private ClearableEditTextWithIcon etSearchBusiness;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvBusinessSpecial; // 展示商业合作列表
    private TextView tvCompanyName;
    private RecyclerView rvSearchBusiness;
    private BusinessListAdapter listAdapter;
    private BusinessListAdapter searchAdapter;
    private MultipleStatusView statusView;
    private View footerView;
    private MultipleStatusView statusViewSearch;

    /**
     * One-based page of the paged list last asked for; lowered by one when a later page fails so
     * the next load-more asks for it again.
     */
    private int pageNo = 1;
    /**
     * Stays -1 until a non-empty page arrives, so the pageNo < totalPages check in onLoadMore
     * fails and no load-more request goes out before then.
     */
    private int totalPages = -1;
    /**
     * Required by both requests; initView closes the screen when the intent carries none.
     */
    private String organizeDomain;

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = "  ";
        setToolBar(R.id.toolbar, actionBarConfig);
        String organizeName = getIntent().getStringExtra("organize_name");
        organizeDomain = getIntent().getStringExtra("organize_domain");
        // Returning here leaves every view field null, which is why onCreate checks isFinishing
        // before loading.
        if (TextUtils.isEmpty(organizeDomain)) {
            GlobalToastUtils.showNormalShort("参数错误");
            finish();
            return;
        }
        etSearchBusiness = (ClearableEditTextWithIcon) findViewById(R.id.etSearchBusiness);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        rvBusinessSpecial = (RecyclerView) findViewById(R.id.rvBusinessSpecial);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        rvSearchBusiness = (RecyclerView) findViewById(R.id.rvSearchBusiness);
        // Inflated once and reused: added when the last page is shown and removed again at the
        // start of the next good page.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        // Both status views start in the loading state because they show only while their adapter
        // has no rows.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        statusViewSearch = new MultipleStatusView(this);
        statusViewSearch.setStatus(MultipleStatusEnum.LOADING_DATA);

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        tvCompanyName.setText(organizeName);
        listAdapter = new BusinessListAdapter(rvBusinessSpecial);
        rvBusinessSpecial.setAdapter(listAdapter);
        listAdapter.setEmptyView(statusView);
        listAdapter.notifyDataSetChanged();
        searchAdapter = new BusinessListAdapter(rvSearchBusiness);
        rvSearchBusiness.setAdapter(searchAdapter);
        searchAdapter.setEmptyView(statusViewSearch);
        etSearchBusiness.setOnEditorActionListener(this);
        etSearchBusiness.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Only an empty box acts here, for example after the clear icon is used; typing a
                // keyword does not search, which happens only through the search key in
                // onEditorAction.
                if (TextUtils.isEmpty(s)) {
                    searchAdapter.setNewData(new ArrayList<>());
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    tvCompanyName.setVisibility(View.VISIBLE);
                    rvSearchBusiness.setVisibility(View.GONE);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_special);
        initView();
        // initView closes the screen when the domain is missing; nothing is requested then.
        if (!isFinishing()) {
            loadBusinessList();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true, consuming the action, only for a non-empty trimmed keyword; an empty one
        // is ignored by searchBusiness and the action is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyWork = etSearchBusiness.getText().toString().trim();
            searchBusiness(keyWork);
            return !TextUtils.isEmpty(keyWork);
        }
        return false;
    }

    private void searchBusiness(String keyWork) {
        // An empty keyword leaves both lists as they are.
        if (TextUtils.isEmpty(keyWork)) return;
        smartRefreshLayout.setVisibility(View.GONE);
        tvCompanyName.setVisibility(View.GONE);
        rvSearchBusiness.setVisibility(View.VISIBLE);
        // An earlier search's rows go, so this search's empty or error view can show.
        searchAdapter.setNewData(new ArrayList<>());
        statusViewSearch.setStatus(MultipleStatusEnum.LOADING_DATA);
        searchAdapter.notifyDataSetChanged();
        LoadingDialogManager.show(this, "");
        // Search always asks for page 1 with a page size of 200, so at most 200 matches show and
        // the search list has no paging.
        ApiServices.getRetrofitService().requestBusinessSpecialist(200, 1, organizeDomain, keyWork)
                .enqueue(new Callback<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        statusViewSearch.setStatus(MultipleStatusEnum.NET_ERROR);
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> call, Response<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> response) {
                        LoadingDialogManager.dismiss();
                        // A missing body or result shows the network-error view; an empty record
                        // list shows the empty view, and any other list becomes the search rows.
                        if (response == null || response.body() == null || response.body().result == null) {
                            statusViewSearch.setStatus(MultipleStatusEnum.NET_ERROR);
                        } else {
                            final List<BusinessMemberModel> records = response.body().result.getRecords();
                            if (records == null || records.size() == 0) {
                                statusViewSearch.setStatus(MultipleStatusEnum.EMPTY);
                            } else {
                                searchAdapter.setNewData(records);
                            }
                        }
                        searchAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadBusinessList() {
        ApiServices.getRetrofitService()
                .requestBusinessSpecialist(20, pageNo, organizeDomain, "")
                .enqueue(new Callback<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>>() {
            @Override
            public void onFailure(Call<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> call, Throwable t) {
                // A failure during pull-to-refresh only ends the refresh; any other failure is
                // treated as a load-more.
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                    // The page that failed is asked for again by the next load-more.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
                listAdapter.removeAllFooterView();
                listAdapter.removeAllHeaderView();
                // The error view appears only while the list has no rows; otherwise the rows
                // already loaded stay and a toast reports the error.
                if (listAdapter.getItemCount() == 0) {
                    statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                    listAdapter.setEmptyView(statusView);
                    listAdapter.notifyDataSetChanged();
                } else {
                    GlobalToastUtils.showErrorShort(R.string.net_error);
                }
            }

            @Override
            public void onResponse(Call<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> call, Response<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> response) {
                if (smartRefreshLayout.isRefreshing()) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                if (response == null || response.body() == null || response.body().result == null) {
                    // A bad response on the first page of an empty list shows the error view; in
                    // every other case the rows stay, a toast appears and a later page is stepped
                    // back.
                    if (pageNo == 1 && listAdapter.getItemCount() == 0) {
                        listAdapter.removeAllFooterView();
                        statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                        listAdapter.setEmptyView(statusView);
                    } else {
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                } else {
                    final PageRecordResponse<List<BusinessMemberModel>> responsePageResponse = response.body().result;
                    final List<BusinessMemberModel> listsResult = responsePageResponse.getRecords();
                    // An empty first page shows the empty view and turns off load-more; an empty
                    // later page goes to the branch below.
                    if ((listsResult == null || listsResult.size() == 0) && pageNo == 1) {
                        statusView.setStatus(MultipleStatusEnum.EMPTY);
                        listAdapter.setEmptyView(statusView);
                        smartRefreshLayout.setEnableLoadMore(false);
                    } else {
                        listAdapter.removeAllFooterView();
                        // Example: pages 3 and current 2 keep load-more on; pages 3 and current 3
                        // turn it off and add the footer under the last rows.
                        totalPages = responsePageResponse.getPages();
                        pageNo = responsePageResponse.getCurrent();
                        smartRefreshLayout.setEnableLoadMore(totalPages != pageNo);
                        rvBusinessSpecial.setVisibility(View.VISIBLE);
                        if (pageNo == 1) {
                            // Page 1, from onCreate or a refresh, replaces the rows; later pages
                            // append.
                            listAdapter.setNewData(listsResult);
                        } else {
                            listAdapter.addData(listsResult);
                        }
                        if (totalPages == pageNo) {
                            listAdapter.addFooterView(footerView);
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Puts the two extras that initView reads; the domain must be non-empty or the screen closes
     * right after opening.
     */
    public static void start(Context context, String organizeName, String organizeDomain) {
        Intent intent = new Intent(context, BusinessSpecialistActivity.class);
        intent.putExtra("organize_name", organizeName);
        intent.putExtra("organize_domain", organizeDomain);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 上拉加载更多
        if (pageNo < totalPages) {
            pageNo++;
            loadBusinessList();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resets to the first page; its response replaces the rows rather than appending.
        pageNo = 1;
        loadBusinessList();
    }
}
