/*
 * Exposes the workbench fragment's pager and its tab bar. The tab bar is a nested
 * ItemTablayoutBinding, so the tab buttons are reached through tabBar rather than through fields
 * of their own. Creation goes through the static inflate overloads or bind, which delegate to
 * DataBindingUtil and yield FragmentMyWorkbenchBindingImpl.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_my_workbench (the views the code reads). */
public abstract class FragmentMyWorkbenchBinding extends ViewDataBinding {
  @NonNull
  public final com.teldadex.sdk.uikit.common.ui.widget.NoScrollViewPager viewPager;
  /**
   * This is a binding, not a view: its root is the included tab layout, and its radio group and
   * tabs hang off it.
   */
  @NonNull
  public final ItemTablayoutBinding tabBar;

  protected FragmentMyWorkbenchBinding(Object _bindingComponent, View _root, int _localFieldCount, com.teldadex.sdk.uikit.common.ui.widget.NoScrollViewPager viewPager, ItemTablayoutBinding tabBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
    this.tabBar = tabBar;
  }

  @NonNull
  public static FragmentMyWorkbenchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.fragment_my_workbench, root, attachToRoot);
  }

  @NonNull
  public static FragmentMyWorkbenchBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.fragment_my_workbench, null, false);
  }

  public static FragmentMyWorkbenchBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
