/*
 * View binding for layout_uikit_title_bar that keeps the back icon and the title text found by id.
 * inflate inflates without attaching, adds the root to the parent itself when asked, then calls
 * bind.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/** Binding of the included layout layout_uikit_title_bar (the views the code reads). */
public final class LayoutUikitTitleBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final android.widget.ImageView ivBack;
  @NonNull
  public final android.widget.TextView tvTitle;

  private LayoutUikitTitleBarBinding(@NonNull View rootView, android.widget.ImageView ivBack, android.widget.TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUikitTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the view, while a non-null parent still
    // gives layout params.
    View root = inflater.inflate(com.ixtero.laiya.R.layout.layout_uikit_title_bar, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUikitTitleBarBinding bind(@NonNull View rootView) {
    // A missing id leaves that field null. A wrong view class at an id throws ClassCastException.
    return new LayoutUikitTitleBarBinding(rootView, (android.widget.ImageView) rootView.findViewById(com.ixtero.laiya.R.id.ivBack), (android.widget.TextView) rootView.findViewById(com.ixtero.laiya.R.id.tvTitle));
  }
}
