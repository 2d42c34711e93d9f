package com.teldadex.sdk.uikit.common.ui.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * A {@link BaseQuickAdapter} whose items come in several view types: {@link #getViewType} gives an
 * item's type, and {@link #addItemType} registers the layout and the holder class of each type.
 */
public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseArray<Integer> layouts = new SparseArray<>();

    private final SparseArray<Class<? extends BaseViewHolder>> holderClasses = new SparseArray<>();

    public BaseMultiItemQuickAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    /**
     * The view type of the item.
     */
    protected abstract int getViewType(T item);

    /**
     * A key that tells the item apart from the others of the list.
     */
    protected abstract String getItemKey(T item);

    protected void addItemType(int type, int layoutResId, Class<? extends BaseViewHolder> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Integer layoutResId = layouts.get(viewType);
        if (layoutResId == null) {
            throw new IllegalStateException("no layout registered for view type " + viewType);
        }
        View view = getItemView(layoutResId, parent);
        K holder = createGenericKInstance(holderClasses.get(viewType), view);
        return holder != null ? holder : (K) new BaseViewHolder(view);
    }

    /**
     * Subclasses bind by type (see {@code helper.getItemViewType()}) after calling this.
     */
    @Override
    protected void convert(K helper, T item, int position, boolean isScrolling) {
    }
}
