/*
 * Hands the binding's root view to RecyclerView as the row and keeps the binding for later
 * updates.
 */
package com.teldadex.sdk.uikit.session.binder;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 持有一行数据绑定的 ViewHolder。
 */
public class BaseViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

    public final B binding;

    public BaseViewHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public B getBinding() {
        return binding;
    }
}
