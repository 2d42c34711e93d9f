/*
 * Declares the data-binding type for the binder_team_item layout and exposes its avatar view.
 * Callers get an instance from the static factories, which pass the layout id or an existing view
 * to DataBindingUtil.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout binder_team_item (the views the code reads). */
public abstract class BinderTeamItemBinding extends ViewDataBinding {
  /**
   * Set once by the subclass constructor from the view with this id. It is non-null only if the
   * layout contains that id.
   */
  @NonNull
  public final cn.carbs.android.avatarimageview.library.AvatarImageView avatarImage;

  protected BinderTeamItemBinding(Object _bindingComponent, View _root, int _localFieldCount, cn.carbs.android.avatarimageview.library.AvatarImageView avatarImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
  }

  @NonNull
  public static BinderTeamItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflating, and attaching to root when requested, are delegated to DataBindingUtil with this
    // layout id.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.binder_team_item, root, attachToRoot);
  }

  @NonNull
  public static BinderTeamItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied and the view is left detached.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.binder_team_item, null, false);
  }

  public static BinderTeamItemBinding bind(@NonNull View view) {
    // The view must be the root of a binder_team_item layout.
    return DataBindingUtil.bind(view);
  }
}
