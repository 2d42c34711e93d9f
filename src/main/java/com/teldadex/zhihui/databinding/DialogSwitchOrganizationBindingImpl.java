/*
 * Resolves the four dialog views by id under the root and passes them up to
 * DialogSwitchOrganizationBinding, then marks the root and queues a rebind. The dirty flag is the
 * only state; invalidateAll sets it to 1 and executeBindings clears it, both under the instance
 * lock.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** DialogSwitchOrganizationBinding over the views of dialog_switch_organization, found by id; the root carries the tag "layout/dialog_switch_organization_0". */
public class DialogSwitchOrganizationBindingImpl extends DialogSwitchOrganizationBinding {

  private long mDirtyFlags = 1L;

  public DialogSwitchOrganizationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The two text views are looked up by the ids tv_join and tv_new_create, while the fields that
    // receive them are named tvJoin and tvNewCreate.
    super(bindingComponent, root, 0,
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(com.ixtero.laiya.R.id.rvOrganization)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.ivClose)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tv_join)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tv_new_create)));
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change ever triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
