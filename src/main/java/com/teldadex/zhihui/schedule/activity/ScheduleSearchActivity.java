/*
 * Searches schedules as the user types and lists matches in a read-only list whose taps open the
 * detail screen. Each text change calls searchSchedules, which cancels the previous request and
 * stores the new one in searchCall. Callbacks whose call is no longer searchCall return early, so
 * only the latest query's results reach the list. Clearing the text cancels the pending request
 * and shows the no-data view.
 */
package com.teldadex.zhihui.schedule.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.schedule.adapter.ScheduleSwipeAdapter;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 日程搜索
 */

public class ScheduleSearchActivity extends UI implements View.OnClickListener, ScheduleSwipeAdapter.ItemActionListener  {

    private ClearableEditTextWithIcon searchEdit;
    private View noDataView;
    private RecyclerView resultList;
    private ScheduleSwipeAdapter resultAdapter;
    /**
     * The single in-flight search request; callbacks compare against it by identity to drop stale
     * results.
     */
    private Call<BaseResponse<List<DailyTaskModel>>> searchCall;

    /**
     * 搜索日程
     */
    private void searchSchedules(String query) {
        // Each call cancels the previous one and clears the shown results when its response
        // arrives; a network failure shows the no-data view.
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = ApiServices.getRetrofitService().searchDailyTask(query);
        searchCall.enqueue(new Callback<BaseResponse<List<DailyTaskModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<List<DailyTaskModel>>> call, Throwable t) {
                // Retrofit reports a cancelled call through onFailure, and this identity check
                // stops it from showing no-data over the results of a newer query.
                if (call != searchCall) {
                    return;
                }
                noDataView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<BaseResponse<List<DailyTaskModel>>> call, Response<BaseResponse<List<DailyTaskModel>>> response) {
                if (call != searchCall) {
                    return;
                }
                BaseResponse baseResponse = response.body();
                // The shown data is cleared before the body is checked, so a failed lookup never
                // leaves the previous results on screen.
                List data = resultAdapter.getData();
                if (data != null) {
                    data.clear();
                }
                // A null body, a null result or zero matches all show the no-data view.
                if (baseResponse != null && baseResponse.result != null && ((List) baseResponse.result).size() != 0) {
                    noDataView.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    resultAdapter.setNewData((List<DailyTaskModel>) baseResponse.result);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flCancelSearch:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_search);
        searchEdit = findViewById(R.id.edit_search);
        noDataView = findViewById(R.id.rl_no_data_parent);
        resultList = findViewById(R.id.rvScheduleSearch);
        findViewById(R.id.flCancelSearch).setOnClickListener(this);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new ScheduleSwipeAdapter(resultList);
        resultList.setAdapter(resultAdapter);
        resultAdapter.setItemActionListener(this);
        // The keyboard opens with the screen and is hidden again in onPause.
        showKeyboardDelayed(searchEdit);
        showKeyboard(true);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text cancels the request and nulls searchCall, so any late callback from
                // that request fails the identity check and does nothing.
                if (StringUtils.isEmpty(editable.toString())) {
                    if (searchCall != null) {
                        searchCall.cancel();
                        searchCall = null;
                    }
                    noDataView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                } else {
                    searchSchedules(editable.toString());
                    // The list is shown immediately, before the response arrives, and the callback
                    // hides it again when nothing matches.
                    resultList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        showKeyboard(false);
    }

    @Override
    public void onStatusClick(ScheduleSwipeAdapter adapter, DailyTaskModel item, int position) {
        // 搜索结果中不切换状态
    }

    @Override
    public void onItemClick(ScheduleSwipeAdapter adapter, DailyTaskModel item, int position) {
        // 跳转详情
        ScheduleDetailActivity.startForResult(this, item.getUri());
    }

}
