/*
 * Subclasses supply a layout id and a bind method. onCreateViewHolder inflates that layout through
 * data binding into a BaseViewHolder, and onBindViewHolder hands each item to bind.
 */
package com.teldadex.sdk.uikit.session.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drakeet.multitype.ItemViewBinder;

/**
 * MultiTypeAdapter 的一种行：用 getLayoutId 的数据绑定布局建行，bind 填数据。
 */
public abstract class BaseItemBinder<T, B extends ViewDataBinding> extends ItemViewBinder<T, BaseViewHolder<B>> {

    public abstract int getLayoutId();

    public abstract void bind(BaseViewHolder<B> holder, T item);

    @NonNull
    @Override
    public BaseViewHolder<B> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToParent is false because RecyclerView adds the row view itself.
        B binding = DataBindingUtil.inflate(inflater, getLayoutId(), parent, false);
        return new BaseViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<B> holder, T item) {
        bind(holder, item);
    }
}
