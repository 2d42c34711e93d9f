/*
 * Gives typed access to the default password hint dialog layout, which exposes no views to code,
 * so callers use it through the root from getRoot. inflate and bind go through DataBindingUtil,
 * which picks DialogDefaultPswHintBindingImpl from the layout id.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout dialog_default_psw_hint (the views the code reads). */
public abstract class DialogDefaultPswHintBinding extends ViewDataBinding {

  /**
   * Passes the local field count straight on; the Impl gives 0, matching its lack of observed
   * fields.
   */
  protected DialogDefaultPswHintBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogDefaultPswHintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.dialog_default_psw_hint, root, attachToRoot);
  }

  @NonNull
  public static DialogDefaultPswHintBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.dialog_default_psw_hint, null, false);
  }

  public static DialogDefaultPswHintBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
