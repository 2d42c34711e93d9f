/*
 * Gives typed access to the toolbar_normal layout: a title text, a back FrameLayout, a right-menu
 * text and its FrameLayout. These are held as final fields that the subclass constructor sets
 * once. The static inflate methods build the binding from the layout resource through
 * DataBindingUtil, and bind wraps a view already inflated from it; the binding has no layout
 * variables.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout toolbar_normal (the views the code reads). */
public abstract class ToolbarNormalBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTitle;
  /**
   * Found under the layout id fl_back, not flBack.
   */
  @NonNull
  public final android.widget.FrameLayout flBack;
  @NonNull
  public final android.widget.TextView tvRightMenu;
  /**
   * Found under fl_right_menu. The text inside it is held separately in tvRightMenu.
   */
  @NonNull
  public final android.widget.FrameLayout flRightMenu;

  protected ToolbarNormalBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvTitle, android.widget.FrameLayout flBack, android.widget.TextView tvRightMenu, android.widget.FrameLayout flRightMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.flBack = flBack;
    this.tvRightMenu = tvRightMenu;
    this.flRightMenu = flRightMenu;
  }

  @NonNull
  public static ToolbarNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the toolbar view is added to root right away.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.toolbar_normal, root, attachToRoot);
  }

  @NonNull
  public static ToolbarNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.toolbar_normal, null, false);
  }

  public static ToolbarNormalBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
