/*
 * Exposes the activity_organization_list views as final fields: a RecyclerView, a search EditText,
 * a SmartRefreshLayout and the title bar's nested binding. Callers get an instance from an inflate
 * overload or bind, both routed through DataBindingUtil, and read the fields directly instead of
 * calling findViewById.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_organization_list (the views the code reads). */
public abstract class ActivityOrganizationListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  @NonNull
  public final android.widget.EditText searchInput;
  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
  /**
   * Nested binding for the sub-view with id titleBar, built by LayoutTitleBarBinding.bind in the
   * subclass.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  protected ActivityOrganizationListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.EditText searchInput, com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout, LayoutTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
  }

  /**
   * With attachToRoot false, root only lends layout parameters; with true, the inflated view is
   * added to root.
   */
  @NonNull
  public static ActivityOrganizationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_organization_list, root, attachToRoot);
  }

  @NonNull
  public static ActivityOrganizationListBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_organization_list, null, false);
  }

  /**
   * Reuses a binding already attached to view or creates one; view must be the root of this
   * layout.
   */
  public static ActivityOrganizationListBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
