/*
 * Exposes the file-preview layout's views as final fields: a SwipeRefreshLayout, a ProgressBar, a
 * MyWebView and the nested web title-bar binding. A subclass fills them once through the protected
 * constructor. The static factories defer to DataBindingUtil, either inflating the layout resource
 * or binding a view that already exists.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_file_online_preview (the views the code reads). */
public abstract class ActivityFileOnlinePreviewBinding extends ViewDataBinding {
  /**
   * Standard androidx refresh container; the binding attaches no listener to it.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
  @NonNull
  public final android.widget.ProgressBar progressBar;
  /**
   * Typed as MyWebView, so the subclass cast fails if the layout holds another view class here.
   */
  @NonNull
  public final com.teldadex.zhihui.common.widget.MyWebView webView;
  /**
   * Nested binding for the included web title bar rather than a plain view.
   */
  @NonNull
  public final LayoutWebTitleBarBinding titleBar;

  protected ActivityFileOnlinePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, android.widget.ProgressBar progressBar, com.teldadex.zhihui.common.widget.MyWebView webView, LayoutWebTitleBarBinding titleBar) {
    // A local field count of 0 comes from the subclass, so nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.progressBar = progressBar;
    this.webView = webView;
    this.titleBar = titleBar;
  }

  /**
   * When attachToRoot is true, the inflated views are also added to root.
   */
  @NonNull
  public static ActivityFileOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_file_online_preview, root, attachToRoot);
  }

  /**
   * Parentless inflation gives the root no container layout parameters.
   */
  @NonNull
  public static ActivityFileOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_file_online_preview, null, false);
  }

  /**
   * A view from another layout makes the cast on return throw ClassCastException.
   */
  public static ActivityFileOnlinePreviewBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
