/*
 * Exposes the views of activity_password_change as final fields: the old and new password inputs
 * with their ImageView toggles, an error tip, a forget-password link, the confirm button, three
 * strength views and a ToolbarNormalBinding for the title bar. A concrete subclass fills every
 * field once in its constructor. Callers obtain an instance from the inflate overloads or bind,
 * which all go through DataBindingUtil.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_password_change (the views the code reads). */
public abstract class ActivityPasswordChangeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvErrorTip;
  @NonNull
  public final android.widget.EditText etOldPassword;
  @NonNull
  public final android.widget.EditText etNewPassword;
  @NonNull
  public final android.widget.ImageView ivOldPasswordShow;
  @NonNull
  public final android.widget.ImageView ivNewPasswordShow;
  @NonNull
  public final android.widget.TextView tvForgetPassword;
  @NonNull
  public final android.widget.Button btnConfirm;
  /**
   * Plain View instances, not text views. Together with viewStrengthMedium and viewStrengthStrong
   * they form three separate views that callers can style or show one at a time.
   */
  @NonNull
  public final android.view.View viewStrengthWeak;
  @NonNull
  public final android.view.View viewStrengthMedium;
  @NonNull
  public final android.view.View viewStrengthStrong;
  @NonNull
  public final ToolbarNormalBinding titleBar;

  /**
   * Takes the eleven views in the order the subclass finds them. Swapping two arguments of the
   * same type, such as the two EditText views, would still compile but would store the wrong view
   * in each field.
   */
  protected ActivityPasswordChangeBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvErrorTip, android.widget.EditText etOldPassword, android.widget.EditText etNewPassword, android.widget.ImageView ivOldPasswordShow, android.widget.ImageView ivNewPasswordShow, android.widget.TextView tvForgetPassword, android.widget.Button btnConfirm, android.view.View viewStrengthWeak, android.view.View viewStrengthMedium, android.view.View viewStrengthStrong, ToolbarNormalBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvErrorTip = tvErrorTip;
    this.etOldPassword = etOldPassword;
    this.etNewPassword = etNewPassword;
    this.ivOldPasswordShow = ivOldPasswordShow;
    this.ivNewPasswordShow = ivNewPasswordShow;
    this.tvForgetPassword = tvForgetPassword;
    this.btnConfirm = btnConfirm;
    this.viewStrengthWeak = viewStrengthWeak;
    this.viewStrengthMedium = viewStrengthMedium;
    this.viewStrengthStrong = viewStrengthStrong;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActivityPasswordChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_password_change, root, attachToRoot);
  }

  /**
   * Uses no parent and no attach, so the caller places the returned root itself.
   */
  @NonNull
  public static ActivityPasswordChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_password_change, null, false);
  }

  public static ActivityPasswordChangeBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
