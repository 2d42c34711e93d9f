/*
 * Concrete binding for msg_ding_pop, which has no variables or observed fields. The constructor
 * tags the root and marks everything dirty. invalidateAll and executeBindings set and clear a
 * single dirty bit under the instance lock, and hasPendingBindings reports whether that bit is
 * still set.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** MsgDingPopBinding over the views of msg_ding_pop, found by id; the root carries the tag "layout/msg_ding_pop_0". */
public class MsgDingPopBindingImpl extends MsgDingPopBinding {

  /**
   * Bit 1 means a full rebind is due; it starts set, so bindings count as pending from creation
   * until the first executeBindings.
   */
  private long mDirtyFlags = 1L;

  public MsgDingPopBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // The root's tag is cleared first, and setRootTag then records this binding on the root view.
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Runs outside the lock, after the flag is set, so the rebind it schedules sees the dirty bit.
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
    // There are no layout variables, so every id is reported as unknown.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is written to views; clearing the flags is the whole rebind.
      mDirtyFlags = 0L;
    }
  }
}
