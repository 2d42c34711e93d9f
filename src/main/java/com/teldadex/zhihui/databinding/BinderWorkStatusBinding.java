/*
 * Declares the typed view fields for the work-status item layout and the static ways to get one.
 * Both inflate overloads hand the layout id to DataBindingUtil, which builds the matching
 * BinderWorkStatusBindingImpl, and bind wraps a view already inflated from that layout.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout binder_work_status (the views the code reads). */
public abstract class BinderWorkStatusBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivSelected;
  @NonNull
  public final android.widget.ImageView ivLogo;
  @NonNull
  public final android.widget.TextView tvName;

  protected BinderWorkStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivSelected, android.widget.ImageView ivLogo, android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelected = ivSelected;
    this.ivLogo = ivLogo;
    this.tvName = tvName;
  }

  @NonNull
  public static BinderWorkStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the parent still supplies layout params; with true the view is also
    // added to it.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.binder_work_status, root, attachToRoot);
  }

  @NonNull
  public static BinderWorkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params until it is added somewhere.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.binder_work_status, null, false);
  }

  public static BinderWorkStatusBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
