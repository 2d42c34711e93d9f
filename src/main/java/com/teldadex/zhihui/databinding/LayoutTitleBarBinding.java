/*
 * Plain view binding, without data binding, for a title bar. It holds the root plus the title
 * text, the back view, the right-side container and the right-side text. inflate builds the view
 * and hands it to bind, which does the id lookups and calls the private constructor, so bind is
 * the only place the fields get filled.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/** Binding of the included layout layout_title_bar (the views the code reads). */
public final class LayoutTitleBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final android.widget.TextView title;
  @NonNull
  public final android.view.View back;
  @NonNull
  public final android.widget.LinearLayout rightLayout;
  @NonNull
  public final android.widget.TextView rightText;

  private LayoutTitleBarBinding(@NonNull View rootView, android.widget.TextView title, android.view.View back, android.widget.LinearLayout rightLayout, android.widget.TextView rightText) {
    this.rootView = rootView;
    this.title = title;
    this.back = back;
    this.rightLayout = rightLayout;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand below, so the result is always
    // the inflated root rather than the parent.
    View root = inflater.inflate(com.ixtero.laiya.R.layout.layout_title_bar, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBarBinding bind(@NonNull View rootView) {
    return new LayoutTitleBarBinding(rootView, (android.widget.TextView) rootView.findViewById(com.ixtero.laiya.R.id.title), (android.view.View) rootView.findViewById(com.ixtero.laiya.R.id.back), (android.widget.LinearLayout) rootView.findViewById(com.ixtero.laiya.R.id.rightLayout), (android.widget.TextView) rootView.findViewById(com.ixtero.laiya.R.id.rightText));
  }
}
