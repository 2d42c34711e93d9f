/*
 * Searches contacts by text and lets the user tick members belonging to one organization. The
 * caller passes the organization name and the members already chosen. Each non-empty edit cancels
 * earlier searches and starts a SearchTask. The task runs a ContactLoader in the background and
 * publishes each batch to the UI thread. Each batch is filtered to contacts whose department path
 * starts with "/" plus the organization name. Ticking a result adds or removes it in
 * selectedMembers, and the fl_search button returns that list to the caller.
 */
package com.teldadex.zhihui.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contacts.core.model.ContactData;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoader;
import com.teldadex.sdk.uikit.contacts.core.query.ContactSearchFilter;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contacts.core.query.SearchQuery;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.organization.adapter.SearchSelectedAdapter;
import com.teldadex.zhihui.organization.model.MemberSelectedModel;
import com.teldadex.zhihui.utils.SimpleTextWatcher;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchMembersActivity extends UI implements SearchSelectedAdapter.OnItemSelectedListener, View.OnClickListener {
    private EditText searchInput;
    private RecyclerView resultList;
    private FrameLayout searchButton;

    private SearchSelectedAdapter resultAdapter;
    private MultipleStatusView statusView;
    /**
     * This starts as the caller's list and is edited in place by onItemSelected. It is returned as
     * "return_members_data".
     */
    public ArrayList<MemberSelectedModel> selectedMembers;
    private String organizeName;

    @Override
    public void onClick(View v) {
        // The fl_search view confirms rather than searches: it returns the current selection and
        // closes the screen.
        switch (v.getId()) {
            case R.id.fl_search:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("return_members_data", selectedMembers);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_members);
        organizeName = getIntent().getStringExtra("search_organize_name");
        selectedMembers = getIntent().getParcelableArrayListExtra("organize_selected_members");
        // When the caller passes no list, an empty one is used, so the result always carries a
        // list and the selection checks have something to test.
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }

        searchButton = (FrameLayout) findViewById(R.id.fl_search);
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        resultList = findViewById(R.id.rvSearchMembers);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchSelectedAdapter(resultList);
        resultAdapter.setEmptyView(statusView);
        resultList.setAdapter(resultAdapter);
        resultAdapter.setListener(this);

        searchButton.setOnClickListener(this);

        searchManager = new ContactLoadOptions(6);

        searchInput = (EditText) findViewById(R.id.edit_search);
        searchInput.requestFocus();
        showKeyboardDelayed(searchInput);
        showKeyboard(true);

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        String query = editable.toString();

                        // An empty query clears the results instead of starting a search.
                        if (StringUtils.isEmpty(query)) {
                            // 清空联系人搜索结果
                            resultAdapter.setNewData(new ArrayList<>());
                            resultAdapter.notifyDataSetChanged();
                        } else {
                            // Passing true cancels earlier searches, so results from an outdated
                            // query stop loading.
                            search(new SearchQuery(query), true);
                        }

                    }
                }
        );
    }

    ///////////////////////////////////////////////////////////////////////////
    // 搜索
    ///////////////////////////////////////////////////////////////////////////
    // 联系人搜索的数据来源
    private ContactLoadOptions searchManager;

    // 当前搜索任务
    private final List<SearchTask> runningTasks = new ArrayList<>();

    public static void start(Activity context, String organizeName, ArrayList<MemberSelectedModel> selectedMembers, int requestCode) {
        Intent intent = new Intent(context, SearchMembersActivity.class);
        intent.putExtra("search_organize_name", organizeName);
        intent.putExtra("organize_selected_members", selectedMembers);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Connects ContactLoader to AsyncTask. The loader runs in doInBackground, and each onLoaded
     * batch goes through publishProgress so the list is updated on the UI thread. isLoadCancelled
     * lets the loader see cancel() and stop early.
     */
    private class SearchTask extends AsyncTask<Void, Object, Void> implements ContactLoader.LoadListener {

        final ContactLoader contactSearch;

        SearchTask(ContactLoader search) {
            search.setLoadListener(this);
            this.contactSearch = search;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        public void onLoaded(ContactLoader from, ContactDataResult data, boolean finish) {
            // The batch and the finish flag are packed as Object varargs, and onProgressUpdate
            // unpacks them by position.
            this.publishProgress(data, finish);
        }

        @Override
        protected void onCancelled() {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so both methods
            // remove the task from runningTasks.
            removeTask(this);
        }

        // 在后台执行联系人加载
        @Override
        protected Void doInBackground(Void... params) {
            contactSearch.loadData(new ContactSearchFilter(null));
            return null;
        }

        // 搜索完成, 移除任务
        @Override
        protected void onPostExecute(Void result) {
            removeTask(this);
        }

        // 获取结果后, 更新搜索列表
        @Override
        protected void onProgressUpdate(Object... values) {
            final ContactDataResult searchResult = (ContactDataResult) values[0];
            final boolean finish = (Boolean) values[1];
            updateResults(searchResult);
        }

        @Override
        public boolean isLoadCancelled(ContactLoader from) {
            return this.isCancelled();
        }
    }

    private void search(SearchQuery query, boolean cancelRunningTasks) {
        if (cancelRunningTasks) {
            for (SearchTask task : runningTasks) {
                // cancel(false) does not interrupt the background thread; it only sets the flag
                // the loader polls. Removal from runningTasks happens later in onCancelled on the
                // UI thread, not inside this loop.
                task.cancel(false);
            }
        }

        SearchTask task = new SearchTask(new ContactLoader(query, this.searchManager, null, false) {
            @Override
            protected void addExtraItems(ContactDataResult result) {
                // getSearchSource returns null in this class, so no extra items are added unless a
                // subclass overrides it.
                List<? extends ContactItem> searchSource = getSearchSource();
                if (searchSource != null) {
                    for (ContactItem c : searchSource) {
                        result.add(c);
                    }
                }
            }
        });

        // The task is tracked so the next query can cancel it.
        runningTasks.add(task);
        task.execute();
    }

    private void removeTask(SearchTask task) {
        runningTasks.remove(task);
    }

    // 筛选出本组织下的成员, 替换adapter的数据
    private void updateResults(ContactDataResult result) {
        List<ContactItem> searchResults = result.getItems();
        List<ContactItem> retResult = new ArrayList<>();
        for (ContactItem e : searchResults) {
            if (e instanceof ContactItem2) {
                ContactItem2 dataItem = (ContactItem2) e;
                if (dataItem.getContact() instanceof ContactData) {
                    ContactData contactData = (ContactData) dataItem.getContact();
                    if (contactData != null) {
                        // 路径以组织名称开头的
                        if (!TextUtils.isEmpty(contactData.getDepartPath()) && contactData.getDepartPath().startsWith("/" + organizeName)) {
                            retResult.add(e);
                        }
                    }
                }
            }
        }
        resultAdapter.setNewData(retResult);
        resultAdapter.notifyDataSetChanged();
    }

    protected List<? extends ContactItem> getSearchSource() {
        return null;
    }

    @Override
    public void onItemSelected(View checkBox, ContactData member, int position) {
        if (resultAdapter.isMemberSelected(selectedMembers, member.getUserInfo())) {
            Iterator<MemberSelectedModel> iterator = selectedMembers.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getAccount(), member.getAccount())) {
                    iterator.remove();
                }
            }
        } else {
            IxteRoUserInfo info = member.getUserInfo();
            MemberSelectedModel selectMember = new MemberSelectedModel();
            selectMember.setAccount(info.getAccount());
            selectMember.setName(info.getName());
            Map<String, Object> extensionMap = info.getExtensionMap();
            String duty = "";
            // A missing "duty" key, or one mapped to null or an empty string, gives the default
            // "暂无岗位".
            if (extensionMap != null && extensionMap.containsKey("duty")) {
                duty = (String) extensionMap.get("duty");
            }
            selectMember.setDuty(TextUtils.isEmpty(duty) ? "暂无岗位" : duty);
            selectedMembers.add(selectMember);
        }
        // The full refresh updates every row's checkbox to match the new selection.
        resultAdapter.notifyDataSetChanged();
    }
}
