/*
 * Runs one synchronous load on the caller's thread: rows come from the options' provide(query),
 * are dropped by the constructor filter or the per-call search filter, may be extended by a
 * subclass, then pass to the listener. The listener is read only at delivery, so setLoadListener
 * must be called before loadData or the result is discarded.
 */
package com.teldadex.sdk.uikit.contacts.core.query;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步地取一次数据（在调用方的后台线程里）：按 ContactLoadOptions 取行、过滤，子类可用 addExtraItems 追加行，
 * 然后交给 LoadListener；监听方已取消时不回调。
 */
public class ContactLoader {

    public interface LoadListener {
        /**
         * The all flag is true exactly when the loader was built with a null query.
         */
        void onLoaded(ContactLoader loader, ContactDataResult result, boolean all);

        /**
         * Checked just before each delivery; returning true drops the result with no callback.
         */
        boolean isLoadCancelled(ContactLoader loader);
    }

    private final SearchQuery query;

    private final ContactLoadOptions provider;

    private final ContactItemFilter filter;

    private final boolean search;

    private LoadListener listener;

    public ContactLoader(SearchQuery query, ContactLoadOptions provider, ContactItemFilter filter, boolean search) {
        this.query = query;
        this.provider = provider;
        this.filter = filter;
        this.search = search;
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    public void loadData(ContactSearchFilter searchFilter) {
        // A search loader with no query yields an empty result with null text instead of listing
        // every row, and since query is null it is still delivered with all set to true.
        if (search && query == null) {
            deliver(new ContactDataResult(new ArrayList<ContactItem>(), null));
            return;
        }
        List<ContactItem> items = new ArrayList<>();
        for (ContactItem item : provider.provide(query)) {
            // The constructor filter excludes an item when it returns true, while
            // ContactSearchFilter.accept keeps an item when it returns true.
            if (filter != null && filter.filter(item)) {
                continue;
            }
            if (searchFilter != null && !searchFilter.accept(item)) {
                continue;
            }
            items.add(item);
        }
        ContactDataResult result = new ContactDataResult(items, query != null ? query.text : null);
        // Runs after both filters, so any rows the subclass adds are not filtered.
        addExtraItems(result);
        deliver(result);
    }

    private void deliver(ContactDataResult result) {
        if (listener != null && !listener.isLoadCancelled(this)) {
            listener.onLoaded(this, result, query == null);
        }
    }

    /** 子类追加的行。 */
    protected void addExtraItems(ContactDataResult result) {
    }
}
