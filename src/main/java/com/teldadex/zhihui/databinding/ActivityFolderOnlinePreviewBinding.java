/*
 * Exposes the folder-preview layout's views as final fields: a MyWebView, a refresh container
 * stored as swipeRefreshLayout, a ProgressBar and the nested web title-bar binding. A subclass
 * fills them once in the protected constructor. The static factories obtain instances through
 * DataBindingUtil, by inflating the layout resource or by binding an existing view.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_folder_online_preview (the views the code reads). */
public abstract class ActivityFolderOnlinePreviewBinding extends ViewDataBinding {
  /**
   * Typed as MyWebView, so the subclass cast fails if the layout has another view class here.
   */
  @NonNull
  public final com.teldadex.zhihui.common.widget.MyWebView webView;
  /**
   * Named swipeRefreshLayout, unlike refreshLayout in the two other browser bindings, so shared
   * code must use each name as it stands.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
  @NonNull
  public final android.widget.ProgressBar progressBar;
  /**
   * Nested binding for the included web title bar, not a plain view.
   */
  @NonNull
  public final LayoutWebTitleBarBinding titleBar;

  protected ActivityFolderOnlinePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, com.teldadex.zhihui.common.widget.MyWebView webView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, android.widget.ProgressBar progressBar, LayoutWebTitleBarBinding titleBar) {
    // The subclass passes 0 local fields, so no observable is tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
  }

  /**
   * With attachToRoot true, the tree is also added to root.
   */
  @NonNull
  public static ActivityFolderOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_folder_online_preview, root, attachToRoot);
  }

  /**
   * Inflates with no parent, so no container layout parameters reach the root.
   */
  @NonNull
  public static ActivityFolderOnlinePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_folder_online_preview, null, false);
  }

  /**
   * A view of a different binding layout makes the return cast throw ClassCastException.
   */
  public static ActivityFolderOnlinePreviewBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
