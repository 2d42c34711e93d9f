/*
 * Fills the create-organization binding by finding each view by id in the constructor, then ties
 * itself to the root and marks itself dirty. The single dirty bit is set by invalidateAll, tested
 * by hasPendingBindings and cleared by executeBindings, always under the instance lock. There are
 * no variables or observed fields, so a rebind only resets the flag.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityCreateOrganizationBinding over the views of activity_create_organization, found by id; the root carries the tag "layout/activity_create_organization_0". */
public class ActivityCreateOrganizationBindingImpl extends ActivityCreateOrganizationBinding {

  /**
   * Starts as 1 so a new binding reports pending work before its first rebind.
   */
  private long mDirtyFlags = 1L;

  public ActivityCreateOrganizationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // A missing id yields null in the matching field; a view of another type throws
    // ClassCastException here.
    super(bindingComponent, root, 0,
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.organizationNameInput)),
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.createButton)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.joinOrganization)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.logoImage)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.descriptionInput)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.descriptionCount)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.shortNameInput)),
        LayoutTitleBarBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    // Clears the plain tag, then setRootTag records this binding on the root for later lookup.
    root.setTag(null);
    setRootTag(root);
    // Comes after every field is assigned, so the rebind it requests sees every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Schedules executeBindings rather than running it at once.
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
    // Returns false for any id, because nothing is declared to bind.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Only resets the flag, since no view gets a bound value.
      mDirtyFlags = 0L;
    }
  }
}
