/*
 * Concrete binding for bottom_dialog that finds the cancel view and the RecyclerView by id. With
 * no variables, the dirty flag only tracks whether a rebind is pending since the last
 * executeBindings.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** BottomDialogBinding over the views of bottom_dialog, found by id; the root carries the tag "layout/bottom_dialog_0". */
public class BottomDialogBindingImpl extends BottomDialogBinding {

  /**
   * Non-zero means pending. It starts dirty so the first pass runs.
   */
  private long mDirtyFlags = 1L;

  public BottomDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.cancel)),
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(com.ixtero.laiya.R.id.recyclerView)));
    // The tag is cleared, then setRootTag stores this binding on the root, then invalidateAll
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
    // No variables exist, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Only clearing the flag is needed here, which makes hasPendingBindings report false.
      mDirtyFlags = 0L;
    }
  }
}
