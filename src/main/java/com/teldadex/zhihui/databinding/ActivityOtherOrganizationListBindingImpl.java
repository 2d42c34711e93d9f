/*
 * Looks up rvOrganization and wraps titleBar in a ToolbarNormalBinding once, at construction.
 * After that the only state is a dirty flag that invalidateAll raises and executeBindings lowers,
 * each under the object's lock.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityOtherOrganizationListBinding over the views of activity_other_organization_list, found by id; the root carries the tag "layout/activity_other_organization_list_0". */
public class ActivityOtherOrganizationListBindingImpl extends ActivityOtherOrganizationListBinding {

  private long mDirtyFlags = 1L;

  public ActivityOtherOrganizationListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(com.ixtero.laiya.R.id.rvOrganization)),
        ToolbarNormalBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Reads the flag under the same lock that invalidateAll and executeBindings hold when they write
   * it, so a caller on another thread sees a settled value.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * Returns false because the binding observes no fields (0 local fields), so no field change ever
   * triggers a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
