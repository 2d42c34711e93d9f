/*
 * Plain view binding for a web page title bar, holding the title text, a menu container with its
 * text, and back and close buttons. Both static entry points end in bind. inflate creates the view
 * from the layout and optionally adds it to the parent. bind then looks up the five views by id
 * and stores them, with the root, through the private constructor.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/** Binding of the included layout layout_web_title_bar (the views the code reads). */
public final class LayoutWebTitleBarBinding implements ViewBinding {
  /**
   * Kept so getRoot returns the very view that was passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final android.widget.TextView titleText;
  @NonNull
  public final android.widget.LinearLayout menuContainer;
  @NonNull
  public final android.widget.TextView menuText;
  @NonNull
  public final android.widget.Button backButton;
  @NonNull
  public final android.widget.Button closeButton;

  private LayoutWebTitleBarBinding(@NonNull View rootView, android.widget.TextView titleText, android.widget.LinearLayout menuContainer, android.widget.TextView menuText, android.widget.Button backButton, android.widget.Button closeButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.menuContainer = menuContainer;
    this.menuText = menuText;
    this.backButton = backButton;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebTitleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; attaching is done by hand, so the returned view
    // is the bar's own root.
    View root = inflater.inflate(com.ixtero.laiya.R.layout.layout_web_title_bar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebTitleBarBinding bind(@NonNull View rootView) {
    return new LayoutWebTitleBarBinding(rootView, (android.widget.TextView) rootView.findViewById(com.ixtero.laiya.R.id.titleText), (android.widget.LinearLayout) rootView.findViewById(com.ixtero.laiya.R.id.menuContainer), (android.widget.TextView) rootView.findViewById(com.ixtero.laiya.R.id.menuText), (android.widget.Button) rootView.findViewById(com.ixtero.laiya.R.id.backButton), (android.widget.Button) rootView.findViewById(com.ixtero.laiya.R.id.closeButton));
  }
}
