/*
 * Typed handle on the browser-session fragment layout, which gives code no named views, only the
 * root. The two inflate overloads differ in whether a parent supplies layout params and receives
 * the view. Both overloads, like bind, go through DataBindingUtil, which returns
 * FragmentFromBrowserSessionBindingImpl.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_from_browser_session (the views the code reads). */
public abstract class FragmentFromBrowserSessionBinding extends ViewDataBinding {

  /**
   * Only forwards to ViewDataBinding; there are no view fields to store.
   */
  protected FragmentFromBrowserSessionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentFromBrowserSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.fragment_from_browser_session, root, attachToRoot);
  }

  @NonNull
  public static FragmentFromBrowserSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is returned detached.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.fragment_from_browser_session, null, false);
  }

  public static FragmentFromBrowserSessionBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
