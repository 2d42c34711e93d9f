/*
 * View binding for layout_team_info_item, a row with a title, a detail text, an arrow, a switch
 * and an extra view. It holds references found once by id, so callers avoid repeated lookups.
 * inflate never lets the inflater attach the view; it adds the root to the parent itself when
 * asked, then hands it to bind for the lookups.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/** Binding of the included layout layout_team_info_item (the views the code reads). */
public final class LayoutTeamInfoItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchButton;
  @NonNull
  public final android.widget.TextView tvDetail;
  @NonNull
  public final android.view.View extraView;
  @NonNull
  public final android.widget.TextView tvTitle;
  @NonNull
  public final android.widget.ImageView ivArrow;

  private LayoutTeamInfoItemBinding(@NonNull View rootView, androidx.appcompat.widget.SwitchCompat switchButton, android.widget.TextView tvDetail, android.view.View extraView, android.widget.TextView tvTitle, android.widget.ImageView ivArrow) {
    this.rootView = rootView;
    this.switchButton = switchButton;
    this.tvDetail = tvDetail;
    this.extraView = extraView;
    this.tvTitle = tvTitle;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTeamInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, but a non-null parent still supplies layout
    // params.
    View root = inflater.inflate(com.ixtero.laiya.R.layout.layout_team_info_item, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTeamInfoItemBinding bind(@NonNull View rootView) {
    // An id missing from the view leaves its field null. A view of another class at one of these
    // ids throws ClassCastException here.
    return new LayoutTeamInfoItemBinding(rootView, (androidx.appcompat.widget.SwitchCompat) rootView.findViewById(com.ixtero.laiya.R.id.switchButton), (android.widget.TextView) rootView.findViewById(com.ixtero.laiya.R.id.tvDetail), (android.view.View) rootView.findViewById(com.ixtero.laiya.R.id.extraView), (android.widget.TextView) rootView.findViewById(com.ixtero.laiya.R.id.tvTitle), (android.widget.ImageView) rootView.findViewById(com.ixtero.laiya.R.id.ivArrow));
  }
}
