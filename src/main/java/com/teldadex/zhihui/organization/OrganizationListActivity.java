/*
 * Searches organizations by name page by page and shows them in a MultiTypeAdapter list whose rows
 * are bound by OrganizationListBinder. pageNumber and keyword are shared state. The search key
 * resets to page 1 and rereads the input, and load-more increments the page. Each response
 * replaces the list on page 1 and appends on later pages, and a failed or malformed response
 * undoes the page increment. initData runs the first search with the current input.
 * onActivityResult sets the apply status of the row at the returned "position".
 */
package com.teldadex.zhihui.organization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drakeet.multitype.MultiTypeAdapter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.databinding.ActivityOrganizationListBinding;
import com.teldadex.zhihui.organization.adapter.OrganizationListBinder;
import com.teldadex.zhihui.organization.model.SearchOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganizationListActivity extends BaseUIActivity<ActivityOrganizationListBinding> {
    /**
     * Captured only on page 1 and reused for later pages, so editing the input without submitting
     * does not change load-more results.
     */
    private String keyword;
    /**
     * The 1-based page number sent as "current".
     */
    private int pageNumber = 1;
    private MultiTypeAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and appended in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<SearchOrganizeModel> organizations = new ArrayList<>();


    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.setItems(organizations);
        adapter.register(SearchOrganizeModel.class, new OrganizationListBinder(this));
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void searchOrganizations() {
        // The keyword is read only for page 1, so load-more keeps the query of the first page.
        if (pageNumber == 1) {
            keyword = getBinding().searchInput.getText().toString().trim();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("current", pageNumber);
        jsonObject.addProperty("name", keyword);
        // The body for the second page of "abc" would be {"current":2,"name":"abc"}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiServices.getRetrofitService().searchOrganize(requestBody).enqueue(new Callback<BaseResponse<PageRecordResponse<List<SearchOrganizeModel>>>>() {
            @Override
            public void onFailure(Call<BaseResponse<PageRecordResponse<List<SearchOrganizeModel>>>> call, Throwable t) {
                // Load-more never shows the dialog, but every response path dismisses it and ends
                // the load-more footer so neither stays stuck.
                LoadingDialogManager.dismiss();
                getBinding().refreshLayout.finishLoadMore();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                // Rolling back makes the next load-more request the same page again. For example,
                // if page 3 fails, pageNumber goes back to 2 and the next pull asks for 3. Page 1
                // is never lowered.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(Call<BaseResponse<PageRecordResponse<List<SearchOrganizeModel>>>> call, Response<BaseResponse<PageRecordResponse<List<SearchOrganizeModel>>>> response) {
                LoadingDialogManager.dismiss();
                getBinding().refreshLayout.finishLoadMore();
                BaseResponse<PageRecordResponse<List<SearchOrganizeModel>>> body = response.body();
                // A missing body, result or record list counts as bad data and keeps the rows
                // already shown.
                if (body == null || body.getResult() == null || body.getResult().getRecords() == null) {
                    GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                } else {
                    if (pageNumber == 1) {
                        organizations.clear();
                    }
                    organizations.addAll(body.getResult().getRecords());
                    adapter.notifyDataSetChanged();
                    // The toast fires only when the loaded count exactly equals the server total.
                    if (organizations.size() == body.getResult().getTotal()) {
                        GlobalToastUtils.showNormalShort(getString(R.string.no_more_data));
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the initial search and the search key show the loading dialog.
        LoadingDialogManager.show(this, "");
        searchOrganizations();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_list;
    }

    @Override
    protected void initView() {
        getBinding().titleBar.title.setText("加入组织");
        initAdapter();
    }

    @Override
    protected void initListener() {
        getBinding().titleBar.back.setOnClickListener(v -> {
            finish();
        });
        // Pull-to-refresh is off, so only load-more and the search key start requests.
        getBinding().refreshLayout.setEnableRefresh(false);
        // The cast picks the load-more listener overload for the lambda.
        getBinding().refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {
            pageNumber += 1;
            searchOrganizations();
        });
        getBinding().searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action resets to page 1, so the keyword is read again and the results
                // replace the list.
                pageNumber = 1;
                LoadingDialogManager.show(OrganizationListActivity.this, "");
                searchOrganizations();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 切换软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // position defaults to -1 and must also be below the list size. Stale or missing positions
        // are ignored.
        if (data != null && data.hasExtra("position")) {
            int position = data.getIntExtra("position", -1);
            if (position > -1) {
                if (organizations != null && organizations.size() > position) {
                    organizations.get(position).setApplyStatue(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OrganizationListActivity.class);
        context.startActivity(intent);
    }
}
