/*
 * Holds the views of activity_verify_code_login in final fields: the phone and verify code inputs,
 * a text view for requesting a code, the login button, the password-login, forget-password and two
 * policy texts, and the agreement CheckBox. Instances come from the inflate overloads or bind,
 * which go through DataBindingUtil, and the subclass fills each field once.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_verify_code_login (the views the code reads). */
public abstract class ActivityVerifyCodeLoginBinding extends ViewDataBinding {
  /**
   * Typed as AppCompatEditText, unlike the plain EditText of etVerifyCode, so the two inputs are
   * not interchangeable where the exact type matters.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatEditText etPhone;
  @NonNull
  public final android.widget.TextView tvGetVerifyCode;
  @NonNull
  public final android.widget.Button btnLogin;
  @NonNull
  public final android.widget.EditText etVerifyCode;
  @NonNull
  public final android.widget.TextView tvPasswordLogin;
  @NonNull
  public final android.widget.TextView tvForgetPassword;
  @NonNull
  public final android.widget.TextView tvServicePolicy;
  @NonNull
  public final android.widget.TextView tvPrivacyPolicy;
  /**
   * A CheckBox, so callers read its checked state through isChecked.
   */
  @NonNull
  public final android.widget.CheckBox cbAgreement;

  /**
   * Takes nine views in a fixed order. etPhone and etVerifyCode differ in type, but the five
   * TextView arguments do not, so their order must match the subclass call.
   */
  protected ActivityVerifyCodeLoginBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatEditText etPhone, android.widget.TextView tvGetVerifyCode, android.widget.Button btnLogin, android.widget.EditText etVerifyCode, android.widget.TextView tvPasswordLogin, android.widget.TextView tvForgetPassword, android.widget.TextView tvServicePolicy, android.widget.TextView tvPrivacyPolicy, android.widget.CheckBox cbAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPhone = etPhone;
    this.tvGetVerifyCode = tvGetVerifyCode;
    this.btnLogin = btnLogin;
    this.etVerifyCode = etVerifyCode;
    this.tvPasswordLogin = tvPasswordLogin;
    this.tvForgetPassword = tvForgetPassword;
    this.tvServicePolicy = tvServicePolicy;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.cbAgreement = cbAgreement;
  }

  @NonNull
  public static ActivityVerifyCodeLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_verify_code_login, root, attachToRoot);
  }

  @NonNull
  public static ActivityVerifyCodeLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_verify_code_login, null, false);
  }

  public static ActivityVerifyCodeLoginBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
