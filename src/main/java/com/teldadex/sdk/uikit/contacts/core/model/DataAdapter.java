/*
 * Backs a sectioned ListView. Each query or load bumps a version number and runs build on one
 * shared background thread. The result is posted to the main thread, where only the newest version
 * is applied: it replaces datas, then onPostLoad runs, the list refreshes and the callback fires.
 * Each row's item type picks the BaseHolder class registered with addViewHolder, and getView
 * creates one holder per recycled view and binds it on every pass.
 */
package com.teldadex.sdk.uikit.contacts.core.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;
import com.teldadex.sdk.uikit.contact.core.item.HeaderItem;
import com.teldadex.sdk.uikit.contact.holder.BaseHolder;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contacts.core.query.SearchQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分组联系人列表的适配器：按 ContactLoadOptions 在后台取数据，经 filter 过滤，按 ContactGroupStrategy
 * 分组排序并插入标题行，再在主线程刷新并回调 ContactDataCallback。每种行类型用 addViewHolder 登记的 holder 显示。
 */
public class DataAdapter extends BaseAdapter {

    /** 搜索模式下每组最多显示的行数，多出的用"查看更多"行代替。 */
    static final int SEARCH_GROUP_LIMIT = 3;

    /**
     * Static and single-threaded: the loads of every adapter queue here and run one at a time in
     * submission order.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    protected final Context context;

    private final ContactGroupStrategy groupStrategy;

    private final ContactLoadOptions options;

    private final ContactDataCallback<ContactDataResult> callback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Item types in registration order; a type's index here is the view type reported to ListView.
     */
    private final List<Integer> viewTypes = new ArrayList<>();

    private final Map<Integer, Class<?>> holders = new LinkedHashMap<>();

    private ContactDataResult datas = new ContactDataResult(null, null);

    private ContactItemFilter filter;

    private ContactItemFilter disableFilter;

    private boolean search;

    private boolean loaded;

    /**
     * Incremented by each query; a finished build whose captured number no longer matches is
     * discarded, so a slow earlier search cannot overwrite a newer one.
     */
    private int version;

    public DataAdapter(Context context, ContactGroupStrategy groupStrategy, ContactLoadOptions options,
                       ContactDataCallback<ContactDataResult> callback) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.options = options;
        this.callback = callback;
    }

    protected ContactLoadOptions getOptions() {
        return options;
    }

    public void addViewHolder(int itemType, Class<?> holderClass) {
        // Registering a type again only replaces its holder class, so view type indices stay
        // stable.
        if (!viewTypes.contains(itemType)) {
            viewTypes.add(itemType);
        }
        holders.put(itemType, holderClass);
    }

    public void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    public void setDisableFilter(ContactItemFilter disableFilter) {
        this.disableFilter = disableFilter;
    }

    /**
     * 搜索模式：没有搜索词时结果为空，每组只显示前几行并附"查看更多"。
     */
    public void setSearch() {
        this.search = true;
    }

    /**
     * 加载全部数据；reload 为 false 且已加载过时不重复加载。
     */
    public void load(boolean reload) {
        if (!reload && loaded) {
            return;
        }
        query(null);
    }

    public void query(final String text) {
        final int current = ++version;
        onPreReady();
        LOADER.execute(() -> {
            final ContactDataResult result = build(text);
            mainHandler.post(() -> {
                if (current != version) {
                    return;
                }
                loaded = true;
                // loaded is set only when a result is applied, so load(false) called before any
                // load finishes still starts another one.
                datas = result;
                onPostLoad(result.isEmpty(), text, TextUtils.isEmpty(text));
                notifyDataSetChanged();
                if (callback != null) {
                    callback.onDataLoaded(result);
                }
            });
        });
    }

    ContactDataResult build(String text) {
        List<ContactItem> items = new ArrayList<>();
        // In search mode an empty text yields no rows at all, without asking the options for data.
        if (search && TextUtils.isEmpty(text)) {
            return new ContactDataResult(items, text);
        }
        // Empty text is passed as null, which ContactLoadOptions.provide treats as no filter.
        List<ContactItem> source = options.provide(TextUtils.isEmpty(text) ? null : new SearchQuery(text));
        final Map<String, List<ContactItem>> groups = new LinkedHashMap<>();
        for (ContactItem item : source) {
            // filter drops rows before grouping, so they count toward neither a group nor the
            // search limit.
            if (filter != null && filter.filter(item)) {
                continue;
            }
            String key = groupStrategy.belongs(item);
            List<ContactItem> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(item);
        }
        List<String> keys = new ArrayList<>(groups.keySet());
        Collections.sort(keys, groupStrategy::compare);
        List<ContactItem> head = onNonDataItems();
        if (head != null) {
            items.addAll(head);
        }
        for (String key : keys) {
            List<ContactItem> list = groups.get(key);
            sortGroup(list);
            String title = groupStrategy.getTitle(key);
            // Groups with a null or empty title, including "?" unless it is registered, get no
            // header row.
            if (!TextUtils.isEmpty(title)) {
                items.add(new HeaderItem(title));
            }
            // Example: in search mode a group of 5 rows keeps its first 3 after sorting, followed
            // by one type-9 row whose text is "查看更多" plus the title and whose getType is the first
            // row's item type; a group of 3 or fewer rows is shown whole.
            if (search && list.size() > SEARCH_GROUP_LIMIT) {
                items.addAll(list.subList(0, SEARCH_GROUP_LIMIT));
                items.add(new HeaderItem("查看更多" + (TextUtils.isEmpty(title) ? "" : title), HeaderItem.TYPE_MORE, list.get(0).getItemType()));
            } else {
                items.addAll(list);
            }
        }
        return new ContactDataResult(items, text);
    }

    @SuppressWarnings("unchecked")
    private static void sortGroup(List<ContactItem> list) {
        // Sorting happens only when every row is a ContactItem2; a group holding any other row,
        // such as a DepartItem, keeps the provider's order.
        for (ContactItem item : list) {
            if (!(item instanceof ContactItem2)) {
                return;
            }
        }
        Collections.sort(list, (Comparator<ContactItem>) (a, b) -> ((ContactItem2) a).compareTo((ContactItem2) b));
    }

    /** 排在数据前面的固定行，默认没有。 */
    protected List<ContactItem> onNonDataItems() {
        return null;
    }

    /** 开始加载前。 */
    protected void onPreReady() {
    }

    /** 加载完成、刷新前。all 为 true 表示本次不是搜索。 */
    protected void onPostLoad(boolean empty, String query, boolean all) {
    }

    public ContactDataResult getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.getCount();
    }

    @Override
    public Object getItem(int position) {
        return datas.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires at least one view type, even before any holder is registered.
        return Math.max(1, viewTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        ContactItem item = datas.getItem(position);
        int index = item == null ? -1 : viewTypes.indexOf(item.getItemType());
        // Rows whose type has no holder are reported as IGNORE_ITEM_VIEW_TYPE, so ListView does
        // not recycle them into typed views.
        return index < 0 ? IGNORE_ITEM_VIEW_TYPE : index;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * 标题行和被 disableFilter 过滤的行不可选。
     */
    @Override
    public boolean isEnabled(int position) {
        ContactItem item = datas.getItem(position);
        // Only type -1 titles are disabled here; type-9 more rows stay clickable unless
        // disableFilter matches them.
        if (item == null || item.getItemType() == HeaderItem.TYPE_HEADER) {
            return false;
        }
        return disableFilter == null || !disableFilter.filter(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem item = datas.getItem(position);
        Class<?> clazz = item == null ? null : holders.get(item.getItemType());
        if (clazz == null) {
            // Rows without a registered holder get an empty placeholder view, or the recycled view
            // as it is.
            return convertView != null ? convertView : new View(context);
        }
        // The recycled view's tag holds its holder, which is reused only when it is of the class
        // this row needs; otherwise a new holder and view are built.
        BaseHolder holder = convertView != null && clazz.isInstance(convertView.getTag()) ? (BaseHolder) convertView.getTag() : null;
        View view = convertView;
        if (holder == null) {
            try {
                // Needs an accessible no-argument constructor; any failure becomes an
                // IllegalStateException naming the class.
                holder = (BaseHolder) clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clazz, e);
            }
            view = holder.create(context, LayoutInflater.from(context));
            view.setTag(holder);
        }
        holder.bind(this, position, item);
        return view;
    }
}
