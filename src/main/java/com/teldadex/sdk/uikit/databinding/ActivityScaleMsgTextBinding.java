/*
 * Gives typed access to the single TextView of layout activity_scale_msg_text, got by inflating
 * through DataBindingUtil with or without a parent, or by binding a view already inflated from
 * that layout.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_scale_msg_text (the views the code reads). */
public abstract class ActivityScaleMsgTextBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView contentText;

  /**
   * Only the concrete binding calls this, passing the TextView it found by id under the root.
   */
  protected ActivityScaleMsgTextBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentText = contentText;
  }

  @NonNull
  public static ActivityScaleMsgTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_scale_msg_text, root, attachToRoot);
  }

  @NonNull
  public static ActivityScaleMsgTextBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_scale_msg_text, null, false);
  }

  /**
   * The view must still carry its layout tag so DataBindingUtil can choose the concrete binding.
   */
  public static ActivityScaleMsgTextBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
