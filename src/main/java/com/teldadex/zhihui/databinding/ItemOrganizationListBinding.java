/*
 * Exposes an organization list row: its name, four type marker views, the area text, the join
 * label with its card button, and a nested list of qualifications. The constructor only stores
 * what it receives. DataBindingUtil, reached through the static inflate overloads and bind,
 * creates ItemOrganizationListBindingImpl, which does the id lookups.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout item_organization_list (the views the code reads). */
public abstract class ItemOrganizationListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView nameText;
  /**
   * The four type views are plain Views, so without a cast only View-level state such as
   * visibility can be changed on them.
   */
  @NonNull
  public final android.view.View typeAView;
  @NonNull
  public final android.view.View typeMView;
  @NonNull
  public final android.view.View typeLView;
  @NonNull
  public final android.view.View typeGView;
  @NonNull
  public final android.widget.TextView areaText;
  @NonNull
  public final android.widget.TextView joinText;
  /**
   * joinText is a separate field from this card, so the label text and the card can be handled
   * independently.
   */
  @NonNull
  public final androidx.cardview.widget.CardView joinButton;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView qualificationList;

  /**
   * Nine views come in a fixed order, and the Impl must pass them in that same order. Several of
   * them share the View type, so a swap among those would still compile.
   */
  protected ItemOrganizationListBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView nameText, android.view.View typeAView, android.view.View typeMView, android.view.View typeLView, android.view.View typeGView, android.widget.TextView areaText, android.widget.TextView joinText, androidx.cardview.widget.CardView joinButton, androidx.recyclerview.widget.RecyclerView qualificationList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameText = nameText;
    this.typeAView = typeAView;
    this.typeMView = typeMView;
    this.typeLView = typeLView;
    this.typeGView = typeGView;
    this.areaText = areaText;
    this.joinText = joinText;
    this.joinButton = joinButton;
    this.qualificationList = qualificationList;
  }

  @NonNull
  public static ItemOrganizationListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.item_organization_list, root, attachToRoot);
  }

  @NonNull
  public static ItemOrganizationListBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.item_organization_list, null, false);
  }

  public static ItemOrganizationListBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
