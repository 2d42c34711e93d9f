/*
 * Abstract data binding for the join-application screen. It exposes the organisation name text,
 * the reason input, the submit button and a nested title bar binding as final fields, and holds
 * one nullable userInfo variable. The static inflate and bind methods go through DataBindingUtil,
 * which returns the concrete implementation for this layout.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_apply_join_organization (the views the code reads). */
public abstract class ActivityApplyJoinOrganizationBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView organizationName;
  @NonNull
  public final android.widget.Button submitButton;
  @NonNull
  public final android.widget.EditText applyReasonInput;
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  /**
   * Written by the subclass's setUserInfo and returned by getUserInfo; null until set.
   */
  @Nullable
  protected com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo mUserInfo;

  protected ActivityApplyJoinOrganizationBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView organizationName, android.widget.Button submitButton, android.widget.EditText applyReasonInput, LayoutTitleBarBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.organizationName = organizationName;
    this.submitButton = submitButton;
    this.applyReasonInput = applyReasonInput;
    this.titleBar = titleBar;
  }

  public abstract void setUserInfo(@Nullable com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo userInfo);

  @Nullable
  public com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo getUserInfo() {
    return mUserInfo;
  }

  @NonNull
  public static ActivityApplyJoinOrganizationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_apply_join_organization, root, attachToRoot);
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static ActivityApplyJoinOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_apply_join_organization, null, false);
  }

  /**
   * view must be the root of this layout; DataBindingUtil returns the existing binding if the view
   * is already bound.
   */
  public static ActivityApplyJoinOrganizationBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
