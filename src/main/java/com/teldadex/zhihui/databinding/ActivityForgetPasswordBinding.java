/*
 * Exposes the forgot-password layout's views as final fields: a web view from the
 * com.tencent.smtt.sdk package, a ProgressBar and the nested web title-bar binding. A subclass
 * fills them once through the protected constructor. The static factories defer to DataBindingUtil
 * to inflate the layout or bind an existing view.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_forget_password (the views the code reads). */
public abstract class ActivityForgetPasswordBinding extends ViewDataBinding {
  /**
   * Typed as com.tencent.smtt.sdk.WebView rather than MyWebView, so code shared with the other
   * browser bindings cannot treat these fields alike.
   */
  @NonNull
  public final com.tencent.smtt.sdk.WebView webView;
  @NonNull
  public final android.widget.ProgressBar progressBar;
  /**
   * Nested binding for the included web title bar.
   */
  @NonNull
  public final LayoutWebTitleBarBinding titleBar;

  protected ActivityForgetPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount, com.tencent.smtt.sdk.WebView webView, android.widget.ProgressBar progressBar, LayoutWebTitleBarBinding titleBar) {
    // A local field count of 0 comes from the subclass, so nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true also adds the inflated tree to root.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_forget_password, root, attachToRoot);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation leaves the root without container layout parameters.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_forget_password, null, false);
  }

  public static ActivityForgetPasswordBinding bind(@NonNull View view) {
    // A view from another layout makes the cast on return throw ClassCastException.
    return DataBindingUtil.bind(view);
  }
}
