/*
 * Wraps one qualification entry of the organization list and exposes its only named view, the
 * qualification text. Inflating or binding goes through DataBindingUtil, which creates
 * ItemOrgaizationQualificationBindingImpl to look that view up by id.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout item_orgaization_qualification (the views the code reads). */
public abstract class ItemOrgaizationQualificationBinding extends ViewDataBinding {
  /**
   * Set once from the Impl's lookup and never reassigned.
   */
  @NonNull
  public final android.widget.TextView qualificationText;

  protected ItemOrgaizationQualificationBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView qualificationText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qualificationText = qualificationText;
  }

  @NonNull
  public static ItemOrgaizationQualificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false gives the view that parent's layout params without
    // adding the view to it.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.item_orgaization_qualification, root, attachToRoot);
  }

  @NonNull
  public static ItemOrgaizationQualificationBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.item_orgaization_qualification, null, false);
  }

  public static ItemOrgaizationQualificationBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
