/*
 * Exposes the two buttons and the nested title-bar binding of the organization-success layout as
 * final fields. A subclass fills them once through the protected constructor. Instances come from
 * DataBindingUtil through the static inflate and bind factories.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_create_organization_success (the views the code reads). */
public abstract class ActivityCreateOrganizationSuccessBinding extends ViewDataBinding {
  /**
   * Button with id addMemberButton; the binding attaches no click handling of its own.
   */
  @NonNull
  public final android.widget.Button addMemberButton;
  @NonNull
  public final android.widget.Button backHomeButton;
  /**
   * Nested binding for the included title bar, not a plain view.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  protected ActivityCreateOrganizationSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button addMemberButton, android.widget.Button backHomeButton, LayoutTitleBarBinding titleBar) {
    // The subclass passes a local field count of 0, so nothing observable is tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.addMemberButton = addMemberButton;
    this.backHomeButton = backHomeButton;
    this.titleBar = titleBar;
  }

  /**
   * With attachToRoot true, the inflated tree is also added to root.
   */
  @NonNull
  public static ActivityCreateOrganizationSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_create_organization_success, root, attachToRoot);
  }

  /**
   * Inflates without a parent, so no container layout parameters apply to the root.
   */
  @NonNull
  public static ActivityCreateOrganizationSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_create_organization_success, null, false);
  }

  /**
   * A view of a different binding layout makes the cast on return throw ClassCastException.
   */
  public static ActivityCreateOrganizationSuccessBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
