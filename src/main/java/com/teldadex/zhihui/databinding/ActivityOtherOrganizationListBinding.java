/*
 * Gives typed access to the activity_other_organization_list views, a RecyclerView named
 * rvOrganization and the title bar, through instances that the static inflate overloads or bind
 * create via DataBindingUtil.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_other_organization_list (the views the code reads). */
public abstract class ActivityOtherOrganizationListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvOrganization;
  /**
   * Unlike on the organization list screen, the title bar here is a ToolbarNormalBinding over the
   * sub-view with id titleBar.
   */
  @NonNull
  public final ToolbarNormalBinding titleBar;

  /**
   * Only subclasses call this; _localFieldCount counts observed fields, and the subclass passes 0.
   */
  protected ActivityOtherOrganizationListBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rvOrganization, ToolbarNormalBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvOrganization = rvOrganization;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityOtherOrganizationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_other_organization_list, root, attachToRoot);
  }

  /**
   * Uses no parent view, so the root's layout_ attributes are not resolved until the root is
   * attached.
   */
  @NonNull
  public static ActivityOtherOrganizationListBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_other_organization_list, null, false);
  }

  public static ActivityOtherOrganizationListBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
