/*
 * Resolves the eleven password change views in one pass during construction: ten through
 * findViewById and the title bar through ToolbarNormalBinding.bind. After that it manages only a
 * dirty flag. The constructor and invalidateAll set the flag and request a rebind; executeBindings
 * clears it without touching any view, because the layout declares no variables.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityPasswordChangeBinding over the views of activity_password_change, found by id; the root carries the tag "layout/activity_password_change_0". */
public class ActivityPasswordChangeBindingImpl extends ActivityPasswordChangeBinding {

  private long mDirtyFlags = 1L;

  public ActivityPasswordChangeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each findViewById returns null if the id is missing from the layout, and the cast passes
    // that null through to the field.
    super(bindingComponent, root, 0,
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvErrorTip)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.etOldPassword)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.etNewPassword)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.ivOldPasswordShow)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.ivNewPasswordShow)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvForgetPassword)),
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.btnConfirm)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.viewStrengthWeak)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.viewStrengthMedium)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.viewStrengthStrong)),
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

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Refuses every id by returning false, since the layout declares no variables to store.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * Never asks for a rebind, because no observable fields are registered (count 0).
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
