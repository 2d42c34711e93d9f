/*
 * Holds the views of activity_out_side_login in final fields: a WebView, a SmartRefreshLayout and
 * a ProgressBar. Instances come from the inflate overloads or bind, each delegating to
 * DataBindingUtil with this layout's resource id.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_out_side_login (the views the code reads). */
public abstract class ActivityOutSideLoginBinding extends ViewDataBinding {
  /**
   * Typed as the SDK WebView class declared here rather than android.webkit.WebView, so code using
   * it calls that class's API.
   */
  @NonNull
  public final com.tencent.smtt.sdk.WebView webView;
  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
  @NonNull
  public final android.widget.ProgressBar progressBar;

  protected ActivityOutSideLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, com.tencent.smtt.sdk.WebView webView, com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout, android.widget.ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.refreshLayout = refreshLayout;
    this.progressBar = progressBar;
  }

  /**
   * Inflates under root; with attachToRoot false, root only provides layout parameters.
   */
  @NonNull
  public static ActivityOutSideLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_out_side_login, root, attachToRoot);
  }

  @NonNull
  public static ActivityOutSideLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_out_side_login, null, false);
  }

  /**
   * Returns the binding already on view or creates one; view must be this layout's root.
   */
  public static ActivityOutSideLoginBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
