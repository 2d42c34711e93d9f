/*
 * Fills BinderWorkStatusBinding's fields by looking up the selection mark, logo and name views
 * under the root, then schedules one rebind. The dirty flag is read and written only under the
 * instance lock, so invalidateAll, hasPendingBindings and executeBindings see a consistent value.
 * Since the layout declares no variables, executeBindings just clears the flag.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** BinderWorkStatusBinding over the views of binder_work_status, found by id; the root carries the tag "layout/binder_work_status_0". */
public class BinderWorkStatusBindingImpl extends BinderWorkStatusBinding {

  private long mDirtyFlags = 1L;

  public BinderWorkStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.ivSelected)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.ivLogo)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvName)));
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
    // No variables exist, so every id is rejected and nothing is stored.
    return false;
  }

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
