/*
 * Gives typed access to the msg_ding_pop layout through Android data binding. The static inflate
 * and bind methods hand the layout resource, or a view already inflated from it, to
 * DataBindingUtil, which returns the binding for it. The class declares no view fields or layout
 * variables, so the binding carries only its root view.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout msg_ding_pop (the views the code reads). */
public abstract class MsgDingPopBinding extends ViewDataBinding {

  /**
   * Passes the binding component, the root view and the number of observed local fields up to
   * ViewDataBinding; the Impl passes 0, as it observes nothing.
   */
  protected MsgDingPopBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static MsgDingPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout resource comes from the com.ixtero.laiya R class; attachToRoot decides whether
    // the new view is added to root at once.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.msg_ding_pop, root, attachToRoot);
  }

  @NonNull
  public static MsgDingPopBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.msg_ding_pop, null, false);
  }

  public static MsgDingPopBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
