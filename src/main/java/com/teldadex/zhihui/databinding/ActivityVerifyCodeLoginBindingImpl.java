/*
 * Resolves the nine login views by id under the root at construction, and afterwards holds only a
 * dirty flag. The constructor and invalidateAll set the flag to 1 and request a rebind;
 * executeBindings sets it to 0 and writes no view, because the layout declares no variables or
 * observed fields.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityVerifyCodeLoginBinding over the views of activity_verify_code_login, found by id; the root carries the tag "layout/activity_verify_code_login_0". */
public class ActivityVerifyCodeLoginBindingImpl extends ActivityVerifyCodeLoginBinding {

  private long mDirtyFlags = 1L;

  /**
   * The arguments follow the constructor's parameter order exactly; each cast throws
   * ClassCastException if the view under that id has a different type.
   */
  public ActivityVerifyCodeLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((androidx.appcompat.widget.AppCompatEditText) root.findViewById(com.ixtero.laiya.R.id.etPhone)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvGetVerifyCode)),
        ((android.widget.Button) root.findViewById(com.ixtero.laiya.R.id.btnLogin)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.etVerifyCode)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvPasswordLogin)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvForgetPassword)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvServicePolicy)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvPrivacyPolicy)),
        ((android.widget.CheckBox) root.findViewById(com.ixtero.laiya.R.id.cbAgreement)));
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

  /**
   * True while the flag is nonzero: right after construction the flag is 1, so this returns true
   * until executeBindings runs.
   */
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

  /**
   * Never requests a rebind, since no fields are observed.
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
