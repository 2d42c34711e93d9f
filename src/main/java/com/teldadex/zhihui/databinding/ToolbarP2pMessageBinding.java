/*
 * Gives typed access to the toolbar_p2p_message layout, which exposes no views or variables, so
 * the binding carries only its root. The two inflate methods load the layout through
 * DataBindingUtil, with or without a parent, and bind wraps a view already inflated from it.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout toolbar_p2p_message (the views the code reads). */
public abstract class ToolbarP2pMessageBinding extends ViewDataBinding {

  protected ToolbarP2pMessageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ToolbarP2pMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view is added to root; with false, root only supplies
    // layout parameters.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.toolbar_p2p_message, root, attachToRoot);
  }

  @NonNull
  public static ToolbarP2pMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout_ attributes on the layout's root element are not applied until
    // the view is added somewhere.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.toolbar_p2p_message, null, false);
  }

  public static ToolbarP2pMessageBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
