/*
 * Builds the organization-success binding by finding its two buttons and title bar by id, then
 * ties the binding to the root and marks it dirty. invalidateAll sets the one dirty bit and
 * requests a rebind; executeBindings clears it, and both run under the instance lock. Nothing is
 * bound, so a rebind only resets the flag.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityCreateOrganizationSuccessBinding over the views of activity_create_organization_success, found by id; the root carries the tag "layout/activity_create_organization_success_0". */
public class ActivityCreateOrganizationSuccessBindingImpl extends ActivityCreateOrganizationSuccessBinding {

  /**
   * 1 means dirty, so hasPendingBindings is true from construction until the first rebind.
   */
  private long mDirtyFlags = 1L;

  public ActivityCreateOrganizationSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each id must exist with the cast type: missing gives null, and a wrong type throws
    // ClassCastException.
    super(bindingComponent, root, 0,
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.addMemberButton)),
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.backHomeButton)),
        LayoutTitleBarBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    // Drops the plain tag before setRootTag stores this binding on the root.
    root.setTag(null);
    setRootTag(root);
    // Runs last so every field is set before the rebind it requests.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * No variables exist, so every id is refused.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The lock keeps the reset from interleaving with a concurrent invalidateAll.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
