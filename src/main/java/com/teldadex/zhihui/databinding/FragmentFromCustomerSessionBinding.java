/*
 * Holds the customer-session fragment's list, its swipe-to-refresh container and the view named
 * emptyView, each stored once by the constructor. Instances come from the static inflate overloads
 * or from bind, all of which hand off to DataBindingUtil. DataBindingUtil creates
 * FragmentFromCustomerSessionBindingImpl, which finds the three views by id and passes them here.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_from_customer_session (the views the code reads). */
public abstract class FragmentFromCustomerSessionBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
  /**
   * Typed as a plain View, so without a cast callers can only use View methods on it, such as
   * visibility.
   */
  @NonNull
  public final android.view.View emptyView;

  /**
   * Stores the views in argument order; the Impl must pass them as list, refresh container, then
   * empty view.
   */
  protected FragmentFromCustomerSessionBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh, android.view.View emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.emptyView = emptyView;
  }

  @NonNull
  public static FragmentFromCustomerSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.fragment_from_customer_session, root, attachToRoot);
  }

  @NonNull
  public static FragmentFromCustomerSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.fragment_from_customer_session, null, false);
  }

  public static FragmentFromCustomerSessionBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
