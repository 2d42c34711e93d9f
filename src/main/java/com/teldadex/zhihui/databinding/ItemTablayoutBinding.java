/*
 * Exposes a two-tab bar built from a radio group and its session and queue buttons. It is used on
 * its own through the static inflate overloads and bind, which all go through DataBindingUtil. It
 * also serves as the included tab bar of FragmentMyWorkbenchBinding.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout item_tablayout (the views the code reads). */
public abstract class ItemTablayoutBinding extends ViewDataBinding {
  /**
   * Group that holds the tab buttons' checked state; a RadioGroup reports which button id is
   * checked.
   */
  @NonNull
  public final android.widget.RadioGroup tabGroup;
  @NonNull
  public final android.widget.RadioButton sessionTab;
  @NonNull
  public final android.widget.RadioButton queueTab;

  /**
   * Stores the group and buttons in argument order: group, session tab, then queue tab.
   */
  protected ItemTablayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.RadioGroup tabGroup, android.widget.RadioButton sessionTab, android.widget.RadioButton queueTab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabGroup = tabGroup;
    this.sessionTab = sessionTab;
    this.queueTab = queueTab;
  }

  @NonNull
  public static ItemTablayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.item_tablayout, root, attachToRoot);
  }

  @NonNull
  public static ItemTablayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.item_tablayout, null, false);
  }

  public static ItemTablayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
