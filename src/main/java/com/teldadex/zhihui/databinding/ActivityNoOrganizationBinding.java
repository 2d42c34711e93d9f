/*
 * Holds typed references to the views of activity_no_organization. The inflate overloads and bind
 * obtain an instance through DataBindingUtil, and its concrete subclass looks the views up once
 * and stores them in these final fields.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_no_organization (the views the code reads). */
public abstract class ActivityNoOrganizationBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View createOrganization;
  /**
   * Wraps the sub-view with id titleBar in its own binding, so the title bar's views are read
   * through it.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  protected ActivityNoOrganizationBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View createOrganization, LayoutTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createOrganization = createOrganization;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityNoOrganizationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_no_organization, root, attachToRoot);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add the returned root view
   * to a window or container.
   */
  @NonNull
  public static ActivityNoOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_no_organization, null, false);
  }

  public static ActivityNoOrganizationBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
