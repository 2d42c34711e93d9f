/*
 * Searches contacts by a typed phone number or account and shows the matches in
 * SearchUsersAdapter. A search starts from the search button or the keyboard's search action. It
 * wraps a ContactLoader in a SearchTask, an AsyncTask that loads in the background and publishes
 * each result to the UI thread, where showResult replaces the adapter data. searchTasks tracks
 * running tasks so a new search can cancel older ones. Separately, the user's profile is fetched
 * in initView, and an activity result can later update it; both hand the user's authentication
 * flag to the adapter.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoader;
import com.teldadex.sdk.uikit.contacts.core.query.ContactSearchFilter;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contacts.core.query.SearchQuery;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.adapter.SearchUsersAdapter;
import com.teldadex.zhihui.main.model.MineInfoModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @描述 根据手机和账号查找联系人
 */
public class SearchUsersActivity extends BaseUIActivity {

    private ClearableEditTextWithIcon userPhoneEdit;
    private SearchUsersAdapter adapter;
    private RecyclerView resultList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_users;
    }

    @Override
    protected void initData() {
        // startSearch passes dataSource to every ContactLoader, so it must be set before the first
        // search.
        dataSource = new ContactLoadOptions(6);
    }

    @Override
    protected void initView() {
        TextView title = findViewById(androidx.media.R.id.title);
        title.setText(getString(R.string.add_buddy));

        userPhoneEdit = findViewById(R.id.userPhone);
        userPhoneEdit.setFocusable(true);
        userPhoneEdit.setFocusableInTouchMode(true);
        // Focus is requested at once so the user can type without tapping the field.
        userPhoneEdit.requestFocus();

        resultList = findViewById(R.id.rvSearchUsers);

        adapter = new SearchUsersAdapter(this, resultList);
        resultList.setAdapter(adapter);

        // 初始化认证信息
        loadMineInfo();
    }

    private void loadMineInfo() {
        // 根据用户是否已实人认证更新列表
        ApiServices.getRetrofitService().getMineInfo(UserPrefs.getAccount()).enqueue(new Callback<BaseResponse<MineInfoModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<MineInfoModel>> call, Throwable t) {
                adapter.onSelectionChanged(false);
            }

            @Override
            public void onResponse(Call<BaseResponse<MineInfoModel>> call, Response<BaseResponse<MineInfoModel>> response) {
                // Each link from response to body to result to user is checked, so a partly
                // missing reply counts as not authenticated instead of throwing.
                if (response == null || response.body() == null || response.body().result == null || response.body().result.getUser() == null) {
                    adapter.onSelectionChanged(false);
                    return;
                }
                MineInfoModel.User user = response.body().result.getUser();
                adapter.onSelectionChanged(user.isAuthentication());
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.tvSearch).setOnClickListener(v -> searchUser());
        userPhoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUser();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply with data is treated as an authentication update, whatever its
        // requestCode. A missing isPersonAuth reads as false. notifyDataSetChanged then redraws
        // the rows with the new flag.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean isPersonAuth = data.getBooleanExtra("isPersonAuth", false);
            adapter.onSelectionChanged(isPersonAuth);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据源
     */
    private ContactLoadOptions dataSource;
    /**
     * Tasks still running; onPostExecute or onCancelled removes each one.
     */
    private final List<SearchTask> searchTasks = new ArrayList<>();

    private void searchUser() {
        String account = userPhoneEdit.getText().toString().trim();
        // Input is trimmed, so text of only spaces counts as empty and shows a toast instead of
        // searching.
        if (StringUtils.isEmpty(account)) {
            GlobalToastUtils.showNormalShort(R.string.not_allow_empty);
        } else {
            startSearch(new SearchQuery(account), true);
        }
    }

    private void startSearch(SearchQuery query, boolean resetData) {
        // clean task
        if (resetData) {
            for (SearchTask task : this.searchTasks) {
                // cancel(false) does not interrupt a running doInBackground. It marks the task
                // cancelled, so the loader sees it through isLoadCancelled, publishProgress stops
                // posting, and AsyncTask calls onCancelled instead of onPostExecute.
                task.cancel(false);
            }
        }

        // create search task
        SearchTask task = new SearchTask(new ContactLoader(query, dataSource, null, false) {
            // append extra result items

            @Override
            protected void addExtraItems(ContactDataResult data) {
                // getResultItems returns null in this class, so the null check means nothing is
                // appended.
                List<? extends ContactItem> items = getResultItems();
                if (items != null) {
                    for (ContactItem item : items) {
                        data.add(item);
                    }
                }
            }
        });

        // The task is tracked before execute so a following search can cancel it while it runs.
        searchTasks.add(task);

        // execute() uses AsyncTask's default serial executor, so queued searches run one after
        // another.
        task.execute();
    }

    private void removeSearchTask(SearchTask task) {
        searchTasks.remove(task);
    }


    private class SearchTask extends AsyncTask<Void, Object, Void> implements
            ContactLoader.LoadListener {
        final ContactLoader task;

        SearchTask(ContactLoader task) {
            // The task registers itself as the loader's listener, so the loader reports results
            // through onLoaded and asks isLoadCancelled for cancellation.
            task.setLoadListener(this);
            this.task = task;
        }

        // >> AsyncTask methods

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arguments) {
            // Runs on the background thread with a null filter; the loader reports back through
            // onLoaded.
            task.loadData(new ContactSearchFilter(null));
            return null;
        }

        @Override
        public void onLoaded(ContactLoader task,
                             ContactDataResult dataResult,
                             boolean resultListChanged) {
            // publishProgress delivers the result to onProgressUpdate on the UI thread, and posts
            // nothing once the task is cancelled.
            publishProgress(dataResult, resultListChanged);
        }

        @Override
        public boolean isLoadCancelled(ContactLoader task) {
            return isCancelled();
        }

        @Override
        protected void onProgressUpdate(Object... dataResults) {
            // Index 0 is the ContactDataResult and index 1 the Boolean, matching the order passed
            // to publishProgress.
            ContactDataResult dataResult = (ContactDataResult) dataResults[0];
            boolean resultListChanged = (Boolean) dataResults[1];
            showResult(dataResult);
        }

        @Override
        protected void onPostExecute(Void result) {
            removeSearchTask(this);
        }

        @Override
        protected void onCancelled() {
            removeSearchTask(this);
        }
    }

    private MultipleStatusView emptyStatusView;

    private void showResult(ContactDataResult dataResult) {
        // Each result replaces the adapter data. A fresh status view with the text "暂无此用户" is then
        // set as the empty view, so an empty result shows that message.
        adapter.setNewData(dataResult.getItems());
        emptyStatusView = new MultipleStatusView(this);
        emptyStatusView.setStatus(MultipleStatusEnum.NO_DATA);
        emptyStatusView.setStatusMessage("暂无此用户");
        adapter.setEmptyView(emptyStatusView);
    }

    /**
     * Returns null here, so addExtraItems in startSearch adds no items.
     */
    protected List<? extends ContactItem> getResultItems() {
        return null;
    }

}
