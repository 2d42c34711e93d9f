/*
 * Exposes the switch-organization dialog's list, close icon and the two text actions for joining
 * and creating, as final fields set once in the constructor. The static inflate overloads and bind
 * delegate to DataBindingUtil, which constructs DialogSwitchOrganizationBindingImpl to look the
 * views up, so callers never build this class directly.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout dialog_switch_organization (the views the code reads). */
public abstract class DialogSwitchOrganizationBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvOrganization;
  @NonNull
  public final android.widget.ImageView ivClose;
  @NonNull
  public final android.widget.TextView tvJoin;
  @NonNull
  public final android.widget.TextView tvNewCreate;

  /**
   * The views arrive already resolved and this class only stores them, so their order must match
   * the arguments the Impl passes.
   */
  protected DialogSwitchOrganizationBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvOrganization, android.widget.ImageView ivClose, android.widget.TextView tvJoin, android.widget.TextView tvNewCreate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvOrganization = rvOrganization;
    this.ivClose = ivClose;
    this.tvJoin = tvJoin;
    this.tvNewCreate = tvNewCreate;
  }

  @NonNull
  public static DialogSwitchOrganizationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.dialog_switch_organization, root, attachToRoot);
  }

  @NonNull
  public static DialogSwitchOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.dialog_switch_organization, null, false);
  }

  public static DialogSwitchOrganizationBinding bind(@NonNull View view) {
    // Reuses a view already inflated from this layout instead of inflating a new one.
    return DataBindingUtil.bind(view);
  }
}
