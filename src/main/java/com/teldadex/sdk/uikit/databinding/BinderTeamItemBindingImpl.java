/*
 * Concrete binding for binder_team_item that looks the avatar up by id. Because the layout has no
 * variables, the dirty flag only records whether a rebind was requested since the last
 * executeBindings.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** BinderTeamItemBinding over the views of binder_team_item, found by id; the root carries the tag "layout/binder_team_item_0". */
public class BinderTeamItemBindingImpl extends BinderTeamItemBinding {

  /**
   * A non-zero value means bindings are pending. It starts dirty so the first pass runs.
   */
  private long mDirtyFlags = 1L;

  public BinderTeamItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((cn.carbs.android.avatarimageview.library.AvatarImageView) root.findViewById(com.ixtero.laiya.R.id.avatarImage)));
    // The tag is cleared before setRootTag stores this binding on the root. invalidateAll then
    // schedules the first bind.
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
    // No variables exist, so every id is reported as not accepted.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There is nothing to write to views. Clearing the flag is what makes hasPendingBindings
      // return false.
      mDirtyFlags = 0L;
    }
  }
}
