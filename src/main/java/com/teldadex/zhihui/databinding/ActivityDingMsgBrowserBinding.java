/*
 * Exposes the ding-message browser layout's views as final fields: a MyWebView, a
 * SwipeRefreshLayout, a ProgressBar and the nested web title-bar binding. A subclass fills them
 * once through the protected constructor. Callers obtain instances from the static factories,
 * which inflate the layout resource or bind an existing view through DataBindingUtil.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_ding_msg_browser (the views the code reads). */
public abstract class ActivityDingMsgBrowserBinding extends ViewDataBinding {
  /**
   * Typed as MyWebView, so a layout view of another class fails the cast in the subclass.
   */
  @NonNull
  public final com.teldadex.zhihui.common.widget.MyWebView webView;
  /**
   * The standard androidx pull-to-refresh container; the binding sets no refresh listener.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
  @NonNull
  public final android.widget.ProgressBar progressBar;
  /**
   * Nested binding for the included web title bar; it is a binding type, not a view.
   */
  @NonNull
  public final LayoutWebTitleBarBinding titleBar;

  protected ActivityDingMsgBrowserBinding(Object _bindingComponent, View _root, int _localFieldCount, com.teldadex.zhihui.common.widget.MyWebView webView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, android.widget.ProgressBar progressBar, LayoutWebTitleBarBinding titleBar) {
    // Receives a local field count of 0 from the subclass, so nothing observable is registered.
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.refreshLayout = refreshLayout;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
  }

  /**
   * attachToRoot true also adds the inflated tree to root.
   */
  @NonNull
  public static ActivityDingMsgBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_ding_msg_browser, root, attachToRoot);
  }

  /**
   * Inflates without a parent, so the root gets no container layout parameters.
   */
  @NonNull
  public static ActivityDingMsgBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_ding_msg_browser, null, false);
  }

  /**
   * Binding a view from another layout throws ClassCastException on the cast at return.
   */
  public static ActivityDingMsgBrowserBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
