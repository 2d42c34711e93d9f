/*
 * Exposes the activity_show_service_address views as final fields: two TextViews for the server ip
 * and port and a ToolbarNormalBinding title bar. Instances come from the inflate overloads or bind
 * through DataBindingUtil, and the subclass sets each field once.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_show_service_address (the views the code reads). */
public abstract class ActivityShowServiceAddressBinding extends ViewDataBinding {
  /**
   * Exposed as a plain TextView; this class sets no text, so whatever shows here is written by the
   * caller.
   */
  @NonNull
  public final android.widget.TextView tvServerIp;
  @NonNull
  public final android.widget.TextView tvServerPort;
  @NonNull
  public final ToolbarNormalBinding titleBar;

  protected ActivityShowServiceAddressBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvServerIp, android.widget.TextView tvServerPort, ToolbarNormalBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvServerIp = tvServerIp;
    this.tvServerPort = tvServerPort;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityShowServiceAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_show_service_address, root, attachToRoot);
  }

  /**
   * Uses no parent view, so the caller must attach the returned root.
   */
  @NonNull
  public static ActivityShowServiceAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_show_service_address, null, false);
  }

  public static ActivityShowServiceAddressBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
