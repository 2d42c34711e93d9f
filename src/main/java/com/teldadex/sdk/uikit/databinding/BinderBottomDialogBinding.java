/*
 * Gives typed access to an icon, a title and a container of layout binder_bottom_dialog, got by
 * inflating through DataBindingUtil into an optional parent or standalone, or by binding a view
 * already inflated from that layout.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout binder_bottom_dialog (the views the code reads). */
public abstract class BinderBottomDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivIcon;
  @NonNull
  public final android.widget.TextView tvTitle;
  @NonNull
  public final android.widget.LinearLayout itemLayout;

  /**
   * Only the concrete binding calls this, passing the three views it found by id in the order
   * icon, title, container.
   */
  protected BinderBottomDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivIcon, android.widget.TextView tvTitle, android.widget.LinearLayout itemLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.itemLayout = itemLayout;
  }

  @NonNull
  public static BinderBottomDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.binder_bottom_dialog, root, attachToRoot);
  }

  @NonNull
  public static BinderBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.binder_bottom_dialog, null, false);
  }

  /**
   * The view must come from binder_bottom_dialog and keep its layout tag, which DataBindingUtil
   * uses to pick the concrete binding.
   */
  public static BinderBottomDialogBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
