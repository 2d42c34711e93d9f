/*
 * Finds the one TextView by id, clears the root's layout tag, stores this binding on the root and
 * schedules a first pass. The layout has no variables or observed fields, so a pass only clears
 * the single pending flag and writes no view.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityScaleMsgTextBinding over the views of activity_scale_msg_text, found by id; the root carries the tag "layout/activity_scale_msg_text_0". */
public class ActivityScaleMsgTextBindingImpl extends ActivityScaleMsgTextBinding {

  /**
   * Starts at 1, so the binding is pending from construction; it is read and written only under
   * this object's lock.
   */
  private long mDirtyFlags = 1L;

  public ActivityScaleMsgTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.contentText)));
    // Clearing the layout tag and calling setRootTag makes later lookups on this root return this
    // instance.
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
    // No variables exist in this layout, so every id is rejected with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing to bind, so executing only marks the binding clean until the next invalidateAll.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
