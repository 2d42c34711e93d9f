/*
 * Exposes the new-department layout's views as final fields: a container view, a delete TextView,
 * the name EditText, the parent-department TextView and LinearLayout, a save TextView and a nested
 * toolbar binding. A subclass fills them once through the protected constructor. The static
 * factories obtain instances through DataBindingUtil, by inflating the layout resource or binding
 * an existing view.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_new_department (the views the code reads). */
public abstract class ActivityNewDepartmentBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View newDepartmentView;
  /**
   * A plain TextView, so a click action must be attached by the caller.
   */
  @NonNull
  public final android.widget.TextView tvDelete;
  @NonNull
  public final android.widget.EditText etDepartName;
  @NonNull
  public final android.widget.TextView tvParentDepart;
  /**
   * The container typed as LinearLayout next to tvParentDepart; the binding wires no interaction
   * itself.
   */
  @NonNull
  public final android.widget.LinearLayout llSelectParent;
  @NonNull
  public final android.widget.TextView tvSave;
  /**
   * Typed as ToolbarNormalBinding, not the LayoutTitleBarBinding of the organization layouts, so
   * title-bar code cannot be shared across these bindings unchanged.
   */
  @NonNull
  public final ToolbarNormalBinding titleBar;

  protected ActivityNewDepartmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View newDepartmentView, android.widget.TextView tvDelete, android.widget.EditText etDepartName, android.widget.TextView tvParentDepart, android.widget.LinearLayout llSelectParent, android.widget.TextView tvSave, ToolbarNormalBinding titleBar) {
    // The subclass passes 0 local fields, so no observable is registered.
    super(_bindingComponent, _root, _localFieldCount);
    this.newDepartmentView = newDepartmentView;
    this.tvDelete = tvDelete;
    this.etDepartName = etDepartName;
    this.tvParentDepart = tvParentDepart;
    this.llSelectParent = llSelectParent;
    this.tvSave = tvSave;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityNewDepartmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated views are also added to root.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_new_department, root, attachToRoot);
  }

  @NonNull
  public static ActivityNewDepartmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout parameters apply.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_new_department, null, false);
  }

  public static ActivityNewDepartmentBinding bind(@NonNull View view) {
    // Binding a view from another layout throws ClassCastException on the return cast.
    return DataBindingUtil.bind(view);
  }
}
