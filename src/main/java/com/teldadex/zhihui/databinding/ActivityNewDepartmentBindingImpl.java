/*
 * Fills the new-department binding by finding its seven views by id in the constructor, then links
 * itself to the root and marks itself dirty. invalidateAll sets one dirty bit and requests a
 * rebind, and executeBindings clears it. Both touch the bit only under the instance lock. No
 * variable or field is bound, so a rebind only resets the flag.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityNewDepartmentBinding over the views of activity_new_department, found by id; the root carries the tag "layout/activity_new_department_0". */
public class ActivityNewDepartmentBindingImpl extends ActivityNewDepartmentBinding {

  /**
   * Begins at 1 so hasPendingBindings is true before the first rebind.
   */
  private long mDirtyFlags = 1L;

  public ActivityNewDepartmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each id must exist with the cast type: missing gives null, and a mismatch throws
    // ClassCastException.
    super(bindingComponent, root, 0,
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.newDepartmentView)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvDelete)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.etDepartName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvParentDepart)),
        ((android.widget.LinearLayout) root.findViewById(com.ixtero.laiya.R.id.llSelectParent)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvSave)),
        ToolbarNormalBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    // Clears the plain tag before setRootTag stores this binding on the root.
    root.setTag(null);
    setRootTag(root);
    // Comes after all assignments so the requested rebind sees every field.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Schedules executeBindings for later instead of binding at once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for any id, since the layout declares no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Only the flag is reset; no view gets a bound value.
      mDirtyFlags = 0L;
    }
  }
}
