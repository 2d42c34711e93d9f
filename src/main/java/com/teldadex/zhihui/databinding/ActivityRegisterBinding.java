/*
 * Binds activity_register without exposing any view field. It serves only to inflate or wrap the
 * layout through DataBindingUtil and to reach its root.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_register (the views the code reads). */
public abstract class ActivityRegisterBinding extends ViewDataBinding {

  /**
   * Takes no view arguments; the subclass passes 0 local fields.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_register, root, attachToRoot);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_register, null, false);
  }

  /**
   * Returns the binding already on view or creates one; view must be this layout's root.
   */
  public static ActivityRegisterBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
