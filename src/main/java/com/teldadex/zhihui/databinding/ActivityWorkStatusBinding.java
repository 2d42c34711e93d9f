/*
 * Exposes the activity_work_status views as final fields: a RecyclerView named rvWorkStatus and a
 * ToolbarNormalBinding title bar. The inflate overloads and bind create instances through
 * DataBindingUtil.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_work_status (the views the code reads). */
public abstract class ActivityWorkStatusBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvWorkStatus;
  /**
   * Nested binding over the sub-view with id titleBar; the toolbar's own views are reached through
   * it.
   */
  @NonNull
  public final ToolbarNormalBinding titleBar;

  protected ActivityWorkStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvWorkStatus, ToolbarNormalBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvWorkStatus = rvWorkStatus;
    this.titleBar = titleBar;
  }

  /**
   * With attachToRoot false, root only lends layout parameters; with true, the view is added to
   * root.
   */
  @NonNull
  public static ActivityWorkStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_work_status, root, attachToRoot);
  }

  @NonNull
  public static ActivityWorkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_work_status, null, false);
  }

  /**
   * Reuses the binding already on view or creates one; view must be this layout's root.
   */
  public static ActivityWorkStatusBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
