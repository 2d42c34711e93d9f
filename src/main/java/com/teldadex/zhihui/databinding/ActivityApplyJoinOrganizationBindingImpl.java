/*
 * Concrete binding that finds the four views by id and marks the root as bound. It tracks pending
 * work in mDirtyFlags, where value 1 means everything and value 2 means userInfo changed;
 * executeBindings clears the flags.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityApplyJoinOrganizationBinding over the views of activity_apply_join_organization, found by id; the root carries the tag "layout/activity_apply_join_organization_0". */
public class ActivityApplyJoinOrganizationBindingImpl extends ActivityApplyJoinOrganizationBinding {

  /**
   * Starts at 1, so a fresh binding reports pending work before its first executeBindings.
   */
  private long mDirtyFlags = 1L;

  public ActivityApplyJoinOrganizationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.organizationName)),
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.submitButton)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.applyReasonInput)),
        LayoutTitleBarBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    // Clears the layout tag first; setRootTag then stores this binding on the root.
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

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only the userInfo id is accepted; any other id returns false and changes nothing.
    if (com.teldadex.zhihui.BR.userInfo == variableId) {
      setUserInfo((com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setUserInfo(@Nullable com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo userInfo) {
    this.mUserInfo = userInfo;
    synchronized (this) {
      // Locked like every other mDirtyFlags access, so hasPendingBindings always sees a consistent
      // value.
      mDirtyFlags |= 2L;
    }
    notifyPropertyChanged(com.teldadex.zhihui.BR.userInfo);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed (the local field count is 0), so no field change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
