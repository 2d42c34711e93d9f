/*
 * Declares the data-binding type for the bottom_dialog layout and exposes its cancel view and its
 * RecyclerView. Callers inflate or bind through the static methods, which go through
 * DataBindingUtil with this layout's id.
 */
package com.teldadex.sdk.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout bottom_dialog (the views the code reads). */
public abstract class BottomDialogBinding extends ViewDataBinding {
  /**
   * Typed only as View, so any kind of view with this id fits.
   */
  @NonNull
  public final android.view.View cancel;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  protected BottomDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View cancel, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static BottomDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflating and optional attaching are both done by DataBindingUtil.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.bottom_dialog, root, attachToRoot);
  }

  @NonNull
  public static BottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied and the view stays detached.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.bottom_dialog, null, false);
  }

  public static BottomDialogBinding bind(@NonNull View view) {
    // The view must be the root of a bottom_dialog layout.
    return DataBindingUtil.bind(view);
  }
}
