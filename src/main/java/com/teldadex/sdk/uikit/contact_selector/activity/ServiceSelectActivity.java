/*
 * Lets the user pick one service agent and return that agent's account to the caller. The caller
 * launches it through start with an Option under "EXTRA_DATA"; without one, the activity finishes
 * and the rest of setup is skipped. loadData fetches the service queues, builds a list of agents
 * with no repeats, stores it in ServiceMemberCache under key "0", and then reloads the adapter,
 * whose callbacks switch between the list and the empty placeholder. Clicking an agent returns its
 * account via returnResult; other items open a ServiceSelectFragment on a back stack named
 * departSelectTag. A back press or any change to the search text pops that back stack.
 */
package com.teldadex.sdk.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contact_selector.fragment.ServiceSelectFragment;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.select.holder.CheckableContactHolder;
import com.teldadex.sdk.uikit.select.holder.ContactSelectHolder;
import com.teldadex.sdk.uikit.select.holder.DepartSelectHolder;
import com.teldadex.sdk.uikit.select.holder.ServiceSelectHolder;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DepartItem;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.media.SearchViewHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuesRes;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.teldadex.sdk.uikit.select.contact.core.ServiceMemberCache;

import java.util.ArrayList;
import java.util.List;

public class ServiceSelectActivity extends UI implements SearchView.OnQueryTextListener, ContactDataCallback<ContactDataResult> {
    /**
     * Back-stack name used by both fragment transactions, so onQueryTextChange can pop every
     * stacked fragment at once by popping inclusively to this name.
     */
    public static String departSelectTag = "DepartSelectTag";

    // opt
    private Option option;

    // view
    private SearchView searchView;
    private RelativeLayout noDataLayout;
    private ListView contactListView;
    // data
    private ContactSelectAdapter adapter;

    /**
     * Optional hook that onKeyDown calls for BACK instead of the default handling, but only while
     * the fragment back stack has entries.
     */
    private BackListener backListener;

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Fragment most recently opened; onQueryTextChange only checks it for non-null to decide
     * whether to pop the fragment back stack.
     */
    private ServiceSelectFragment serviceFragment;

    // ******************************** life cycle ********************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contacts_select);
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        setToolBar(ResourceIds.toolbar, actionBarConfig);
        initNoDataLayout();
        // readOption may call finish() and leave option null, and the return below then skips the
        // adapter, list and network load.
        readOption();
        if (option == null) {
            return;
        }
        initAdapter();
        initListView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter is still null here when onCreate stopped early because no Option was passed.
        if (adapter != null) {
            adapter.clearItem();
        }
    }

    // ******************************** init ********************************

    private void initAdapter() {
        ContactLoadOptions options = new ContactLoadOptions(10);
        // The manager-only flag goes both into the load options here and onto the adapter below.
        boolean isOnlyLoadManager = option.isOnlyShowManager;
        options.setOnlyShowManager(isOnlyLoadManager);
        adapter = new ContactSelectAdapter(this, new ContactTypeProvider(), options, this) {
            // Set once a load comes back empty with no query text, meaning there are no contacts
            // at all; it is never reset afterwards.
            boolean isEmptyContacts = false;

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
                if (empty) {
                    if (TextUtils.isEmpty(queryText)) {
                        isEmptyContacts = true;
                    }

                    updateSearchVisibility(queryText);
                } else {
                    setSearchVisible(true);
                }
            }

            private void updateSearchVisibility(String queryText) {
                if (isEmptyContacts || TextUtils.isEmpty(queryText)) {
                    setSearchVisible(false);
                } else {
                    setSearchVisible(true);
                }
            }

            // the search view is always kept visible, whatever is passed in
            private void setSearchVisible(boolean visible) {
                option.searchVisible = true;
                if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }
        };

        adapter.setManager(option.isOnlyShowManager);
        // Ordinary contact rows use CheckableContactHolder when multi is set and
        // ContactSelectHolder otherwise.
        Class holderClass;
        if (option.multi) {
            holderClass = CheckableContactHolder.class;
        } else {
            holderClass = ContactSelectHolder.class;
        }

        // Maps item types to row holders: -1 to the header, 1, 2, 3 and 0 to the contact holder
        // chosen above, 6 to departments, and 10 to ServiceSelectHolder, which is the type
        // loadData gives every agent item.
        adapter.addViewHolder(-1, HeaderViewHolder.class);
        adapter.addViewHolder(1, holderClass);
        adapter.addViewHolder(3, holderClass);
        adapter.addViewHolder(2, holderClass);
        adapter.addViewHolder(6, DepartSelectHolder.class);
        adapter.addViewHolder(0, holderClass);
        adapter.addViewHolder(10, ServiceSelectHolder.class);
        // The same two filters are also passed to each ServiceSelectFragment in its arguments.
        adapter.setFilter(option.itemFilter);
        adapter.setDisableFilter(option.itemDisableFilter);
    }

    private void initListView() {
        // listview
        contactListView = (ListView) findView(ResourceIds.contact_list_view);
        contactListView.setAdapter(adapter);
        // Any scroll-state change hides the soft keyboard.
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int clickPosition = position - contactListView.getHeaderViewsCount(); // 去除Header item的干扰
                // The position has the header views subtracted, so it indexes the adapter's own
                // items; a null item ends the click.
                ContactItem item = (ContactItem) adapter.getItem(clickPosition);

                if (item == null) {
                    return;
                }
                showKeyboard(false);
                // A ContactItem2 whose contact type is 0 opens the root fragment; any other
                // contact's id is returned as a one-element result.
                if(item instanceof ContactItem2){
                    ContactInfo contact = ((ContactItem2) item).getContact();
                    if(contact!=null && contact.getContactType() == 0){
                        showDepartFragment();
                        return;
                    }else{
                        ArrayList<String> retList = new ArrayList<>();
                        retList.add(contact.getContactId());
                        returnResult(retList);
                    }
                }
                // An agent item (type 10) returns its account, except when it is the signed-in
                // account, which shows a toast and keeps the picker open; any other DepartItem
                // opens a fragment for it.
                if (item instanceof DepartItem) {
                    DepartItem itemOption = ((DepartItem) item);
                    if (((DepartItem) item).type  == 10){
                        if (SDKGlobal.currAccount().equals(itemOption.account)){
                            GlobalToastUtils.showNormalShort("不能对自己账号进行操作");
                            return;
                        }
                        ArrayList<String> retList = new ArrayList<>();
                        retList.add(itemOption.account);
                        returnResult(retList);
                    }else {
                        showSubDepart(itemOption);
                    }
                }
            }
        });
    }

    /**
     * Opens the root fragment with pid "0", the filters and the multi flag. Replacing the content
     * and adding to the back stack lets a back press return to this list.
     */
    private void showDepartFragment() {
        serviceFragment = new ServiceSelectFragment();
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("pid", "0");
        bundle.putSerializable("itemFilter", option.itemFilter);
        bundle.putSerializable("itemDisableFilter", option.itemDisableFilter);
        bundle.putBoolean("multi", option.multi);
        serviceFragment.setArguments(bundle);
        transation.replace(ResourceIds.depart_select_frame_layout, serviceFragment);
        transation.addToBackStack(departSelectTag);
        transation.commit();
    }

    /**
     * Same transaction as showDepartFragment, plus the item's id and the manager-only flag; pid
     * stays "0".
     */
    private void showSubDepart(DepartItem item) {
        serviceFragment = new ServiceSelectFragment();
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("pid", "0");
        bundle.putString("id", item.id);
        bundle.putBoolean("isOnlyShowManager", option.isOnlyShowManager);
        bundle.putSerializable("itemFilter", option.itemFilter);
        bundle.putSerializable("itemDisableFilter", option.itemDisableFilter);
        bundle.putBoolean("multi", option.multi);
        serviceFragment.setArguments(bundle);
        transation.replace(ResourceIds.depart_select_frame_layout, serviceFragment);
        transation.addToBackStack(departSelectTag);
        transation.commit();
    }

    private void initNoDataLayout() {
        // Placeholder that onDataLoaded shows in place of the list when a load returns no items.
        noDataLayout = (RelativeLayout)findView(ResourceIds.rl_no_data_parent);
    }

    // ******************************** data logic ********************************

    private void loadData() {
        // The directory's top level: each agent of the service queues once, managers marked.
        UcSTARSDKClient.getService(ServiceOnlineService.class).fetchServiceQueues().setCallback(new RequestCallbackWrapper<FetchQueuesRes>() {
            @Override
            public void onResult(int code, FetchQueuesRes result, Throwable exception) {
                // Agents keep the order in which they are first seen, and a repeated account is
                // detected by scanning the list built so far. Example: queues A=[x,y] and B=[y,z]
                // produce [x,y,z], and y keeps its name and manager flag from queue A.
                List<DepartItem> agents = new ArrayList<>();
                // The callback does not inspect code or exception. A null result yields an empty
                // list, which still replaces the cache entry and triggers a reload.
                for (FetchQueuesRes.Queue queue : result == null ? new ArrayList<FetchQueuesRes.Queue>() : result.queues) {
                    for (FetchQueuesRes.Agent agent : queue.agents) {
                        boolean listed = false;
                        for (DepartItem item : agents) {
                            listed |= item.account.equals(agent.account);
                        }
                        if (!listed) {
                            DepartItem item = new DepartItem();
                            item.type = 10;
                            item.account = agent.account;
                            item.name = agent.name;
                            item.extra = agent.manager ? ContactLoadOptions.MANAGER : null;
                            agents.add(item);
                        }
                    }
                }
                // Replaces any earlier list under "0"; the same value is used as the pid in every
                // fragment's arguments.
                ServiceMemberCache.itemsByDepart.put("0", agents);
                // The reload is issued only after the cache entry has been written.
                adapter.load(true);
            }
        });
    }


    @Override
    public void onDataLoaded(ContactDataResult option) {
        if (option.getItems() != null && option.getItems().size() >= 1){
            noDataLayout.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        }
    }


    // ******************************** view logic ********************************

    private void readOption() {
        // If the extra is missing, the activity finishes and leaves the field null, and onCreate
        // checks for that.
        option = (Option) getIntent().getSerializableExtra("EXTRA_DATA");
        if (option == null) {
            finish();
            return;
        }

        // Blank tips are built from the counts; for example, the default maxSelectNum of 2000
        // becomes part of the max tip.
        if (TextUtils.isEmpty(option.maxSelectedTip)) {
            option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
        }

        if (TextUtils.isEmpty(option.minSelectedTip)) {
            option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
        }

        setTitle(option.title);
    }

    @Override
    public void finish() {
        // Hides the keyboard on every way out, including returnResult and collapsing the search
        // action.
        showKeyboard(false);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Clearing the query with submit set to true fires onQueryTextChange(""), which reloads
        // the full list and, once a fragment has been opened, pops the whole fragment back stack.
        searchView.setQuery("", true);
        searchView.setIconified(true);
        showKeyboard(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // No fragments means finish. A lone Glide SupportRequestManagerFragment also finishes,
        // because no picker fragment is stacked. Otherwise one back-stack entry is popped.
        if (fragmentManager.getFragments().size() > 0) {
            if (fragmentManager.getFragments().size() == 1 && fragmentManager.getFragments().get(0) instanceof SupportRequestManagerFragment) {
                finish();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            finish();
        }
    }

    /**
     * The context must be an Activity because of the cast below; the result comes back with
     * RESULT_OK and a "RESULT_DATA" account list.
     */
    public static void start(Context context, Option option, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", option);

        intent.setClass(context, ServiceSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    // ******************************** menu ********************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_search_menu, menu);

        MenuItem searchItem = menu.findItem(ResourceIds.action_search);
        // Expanding the search action is allowed, but collapsing it finishes the activity.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }
        });

        // searchView is assigned only here, so onBackPressed depends on the options menu having
        // been created.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchViewHelper.setCursorColor(searchView, R.drawable.cursor_color);
        searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK goes to backListener only while at least one fragment entry is on the back stack;
        // otherwise default key handling runs.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(backListener != null && count > 0){
                backListener.handleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Empty text reloads the full list and other text runs an adapter query. If a fragment was
     * ever opened, each change also pops the back stack up to and including departSelectTag, so
     * results appear in the activity's own list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            adapter.load(true);
        } else {
            adapter.query(newText);
        }
        if(serviceFragment!=null){
            getSupportFragmentManager().popBackStack(departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return true;
    }

    // ******************************* 返回 ********************************
    public void returnResult(ArrayList<String> accounts) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("RESULT_DATA", accounts);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }


    // ******************************** 类型映射 ********************************

    private static class ContactTypeProvider extends ContactGroupStrategy {
        public ContactTypeProvider() {
            addGroup("?", -1, "");
            addGroup("FRIEND", 1, "好友");
            addGroup("DEPART", 2, StoragePaths.companyTitle);
            addHeader(0);
        }

        @Override
        public String getGroupKey(ContactItem contactItem) {
            switch (contactItem.getItemType()) {
                case 6:
                    return "DEPART";
                case 1:
                    return "FRIEND";
            }

            return null;
        }
    }

    /**
     * Single callback that onKeyDown calls in place of default BACK handling while fragments are
     * stacked.
     */
    public interface BackListener{
        void handleBack();
    }
}
