/*
 * Maps RecyclerView adapter positions onto mData plus three fixed rows, each backed by one wrapper
 * layout: a header LinearLayout, a footer LinearLayout and an empty-view FrameLayout. getItemCount
 * and getItemViewType work out which row sits at each position. onCreateViewHolder hands out the
 * wrapper for a fixed type or inflates mLayoutResId for a data row, and builds the holder by
 * reflection from the subclass's generic holder type. onBindViewHolder leaves fixed rows alone and
 * passes data positions to convert. The data mutators turn data indexes into adapter positions by
 * adding the header count, then call compatibilityDataSizeChanged for the empty-to-data switch. A
 * scroll listener added in the constructor keeps isScrolling current for convert.
 */
package com.teldadex.sdk.uikit.common.ui.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items of one layout ({@code layoutResId}), with optional
 * header and footer rows (each a LinearLayout of added views) and an empty view shown while there
 * is no data. Subclasses bind an item in {@link #convert}; {@code isScrolling} tells whether the
 * list is being flung at that moment (for example to hold back image loads).
 *
 * Adapter rows are: the header row (when a header view was added), the data rows, then the footer
 * row (when a footer view was added). With no data and an empty view set, the only row is the
 * empty view (and the header when {@link #setHeaderAndEmpty} is on).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K>
        implements BaseRecyclerAdapter {

    /**
     * Types of the fixed rows. A data view type equal to one of these would be treated as fixed
     * and never bound.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    /**
     * Taken from the RecyclerView when one is given, then reset from the parent on each
     * onCreateViewHolder. mLayoutInflater is set only there, and getItemView relies on it.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * The list is held by reference, not copied, so the adapter and the caller share it.
     */
    protected List<T> mData;

    private final RecyclerView recyclerView;
    /**
     * Written by the scroll listener and passed to convert on every bind.
     */
    private boolean isScrolling = false;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mIsUseEmpty = true;
    private boolean mHeadAndEmptyEnable;

    public BaseQuickAdapter(RecyclerView recyclerView, List<T> data) {
        this(recyclerView, 0, data);
    }

    public BaseQuickAdapter(RecyclerView recyclerView, int layoutResId, List<T> data) {
        this.recyclerView = recyclerView;
        // A null list becomes a new empty list, so the add and remove methods never meet null.
        this.mData = data == null ? new ArrayList<T>() : data;
        // A layoutResId of 0 leaves the field at 0. The one-list constructor passes 0 for
        // subclasses that inflate their layouts in onCreateDefViewHolder.
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
        if (recyclerView != null) {
            this.mContext = recyclerView.getContext();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Any state other than idle, whether dragging or settling, counts as
                    // scrolling.
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                }
            });
        }
    }

    /**
     * Binds the item at data position {@code position} to the holder.
     */
    protected abstract void convert(K helper, T item, int position, boolean isScrolling);

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // ---------------------------------------------------------------- data

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void addData(T data) {
        mData.add(data);
        // An adapter position is the data index plus the header count. With a header, appending
        // the fourth item notifies position 3 - 1 + 1 = 3.
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(List<T> newData) {
        mData.addAll(newData);
        // This is the adapter position of the first new row. With a header, 5 old items and 2 new
        // ones, it is 7 - 2 + 1 = 6.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    public void remove(int position) {
        // Rebinds the rows after the removed one so the positions passed to convert stay current.
        // With a header and 5 items, removing index 1 notifies removal at 2, then a change of 4 -
        // 1 = 3 rows from there.
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        compatibilityDataSizeChanged(0);
        notifyItemRangeChanged(internalPosition, mData.size() - position);
    }

    /**
     * When the list went from empty to not empty (or back), the empty view row changes into data
     * rows, which the range notifications alone don't cover.
     */
    private void compatibilityDataSizeChanged(int size) {
        // dataSize == size means the list was empty before this add, and dataSize == 0 means it is
        // empty now. Either way the empty row changed, so everything is refreshed. Adding 3 items
        // to an empty list gives 3 == 3; remove passes 0, so only an emptied list refreshes.
        final int dataSize = mData.size();
        if (dataSize == size || dataSize == 0) {
            notifyDataSetChanged();
        }
    }

    // ---------------------------------------------------------------- header / footer / empty

    public int getHeaderLayoutCount() {
        // All header views share a single row, which exists only while the layout has children.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getEmptyViewCount() {
        // The empty row exists only when an empty view was set, its use is on and there is no
        // data.
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0) {
            return 0;
        }
        if (!mIsUseEmpty) {
            return 0;
        }
        return mData.size() != 0 ? 0 : 1;
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            // Created on first use, with the first header's context.
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view that still has a parent can't be added to another ViewGroup, so it is taken out
        // of its current parent first.
        detach(header);
        final int childCount = mHeaderLayout.getChildCount();
        // An out-of-range index, including the default -1, appends the view at the end.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        mHeaderLayout.addView(header, index);
        // Only the first child makes a new row. Later views grow the existing row, which is why no
        // insert is notified for them.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return index;
    }

    public int addFooterView(View footer) {
        return addFooterView(footer, -1);
    }

    public int addFooterView(View footer, int index) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(footer);
        final int childCount = mFooterLayout.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        mFooterLayout.addView(footer, index);
        if (mFooterLayout.getChildCount() == 1) {
            // After the child is added, getItemCount includes the footer row, so its position is
            // the last one.
            notifyItemInserted(getItemCount() - 1);
        }
        return index;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) {
            notifyItemRemoved(0);
        }
    }

    public void removeFooterView(View footer) {
        if (getFooterLayoutCount() == 0) {
            return;
        }
        // Read before the removal, because once the last child is gone, getItemCount no longer
        // counts the footer.
        int footerPosition = getItemCount() - 1;
        mFooterLayout.removeView(footer);
        if (mFooterLayout.getChildCount() == 0) {
            notifyItemRemoved(footerPosition);
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) {
            return;
        }
        // As in removeFooterView, the footer position must be read while the row still exists.
        int footerPosition = getItemCount() - 1;
        mFooterLayout.removeAllViews();
        notifyItemRemoved(footerPosition);
    }

    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        // Inflated with the group's layout params but not attached, so the view's own width and
        // height reach the wrapper.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    /**
     * The view shown in place of the list while there is no data. It replaces any earlier one.
     */
    public void setEmptyView(View emptyView) {
        boolean insert = false;
        // The wrapper is made once. Its size is match_parent both ways unless the first empty view
        // brings its own layout params, and later views keep that size.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            final ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
            insert = true;
        }
        // Any earlier empty view is removed, so a call replaces the old view.
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        mIsUseEmpty = true;
        // Only the first call inserts a row. Later calls swap the wrapper's content in place. The
        // row goes to position 1 when the header stays above it.
        if (insert && getEmptyViewCount() == 1) {
            int position = 0;
            if (mHeadAndEmptyEnable && getHeaderLayoutCount() != 0) {
                position++;
            }
            notifyItemInserted(position);
        }
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    /**
     * Whether the empty view is used at all (on by default once one is set).
     */
    public void isUseEmpty(boolean isUseEmpty) {
        mIsUseEmpty = isUseEmpty;
    }

    /**
     * Whether the header row stays shown above the empty view.
     */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // While empty, data and footer are not counted: the rows are the empty row plus the header
        // when header-and-empty is on.
        if (getEmptyViewCount() == 1) {
            int count = 1;
            if (mHeadAndEmptyEnable && getHeaderLayoutCount() != 0) {
                count++;
            }
            return count;
        }
        // For example, a header, 3 items and a footer give 5 rows.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0;
            // In the empty state, position 0 is the header when it is shown, and every other
            // position is the empty row.
            if (header && position == 0) {
                return HEADER_VIEW;
            }
            return EMPTY_VIEW;
        }
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        // With a header and 3 items, position 4 gives adjPosition 3, which is not < 3, so it is
        // the footer.
        int adjPosition = position - numHeaders;
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        return FOOTER_VIEW;
    }

    /**
     * View type of the data row at data position {@code position}.
     */
    protected int getDefItemViewType(int position) {
        // The RecyclerView default returns 0 for every data row.
        return super.getItemViewType(position);
    }

    @Override
    public boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context and inflater are taken from the parent for each new holder.
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case HEADER_VIEW:
                // The single wrapper layout is detached from any earlier holder's parent before a
                // new holder wraps it.
                detach(mHeaderLayout);
                return createBaseViewHolder(mHeaderLayout);
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                return createBaseViewHolder(mEmptyLayout);
            case FOOTER_VIEW:
                detach(mFooterLayout);
                return createBaseViewHolder(mFooterLayout);
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached.
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    /**
     * Makes the holder: an instance of K (the subclass's holder type, when it has a (View)
     * constructor) or a plain BaseViewHolder.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Reflection finds the subclass's holder class, and the result falls back to a plain
        // BaseViewHolder when none is found or none can be built.
        Class<?> z = getInstancedGenericKClass(getClass());
        K k = null;
        if (z != null) {
            k = createGenericKInstance(z, view);
        }
        return k != null ? k : (K) new BaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    protected K createGenericKInstance(Class<?> z, View view) {
        try {
            Constructor<?> constructor;
            // A non-static member class needs the enclosing instance as its first constructor
            // argument. The lookup uses the runtime adapter class as that outer type.
            if (z.isMemberClass() && !java.lang.reflect.Modifier.isStatic(z.getModifiers())) {
                constructor = z.getDeclaredConstructor(getClass(), View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, view);
            }
            constructor = z.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Class<?> getInstancedGenericKClass(Class<?> z) {
        // Walks up from the runtime class and returns the first BaseViewHolder subclass among the
        // superclass type arguments. For a class extending BaseQuickAdapter<Msg, MsgHolder>, the
        // result is MsgHolder. Type variables are not Class instances, so a subclass still generic
        // over K defers to its own superclass.
        while (z != null && z != Object.class) {
            java.lang.reflect.Type type = z.getGenericSuperclass();
            if (type instanceof java.lang.reflect.ParameterizedType) {
                for (java.lang.reflect.Type temp : ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()) {
                    if (temp instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) temp)) {
                        return (Class<?>) temp;
                    }
                }
            }
            z = z.getSuperclass();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int viewType = holder.getItemViewType();
        // Fixed rows are prebuilt wrapper layouts, so they have nothing to bind.
        if (isFixedViewType(viewType)) {
            return;
        }
        // With a header, adapter position 3 maps to data position 2.
        int dataPosition = position - getHeaderLayoutCount();
        convert(holder, getItem(dataPosition), dataPosition, isScrolling);
    }
}
