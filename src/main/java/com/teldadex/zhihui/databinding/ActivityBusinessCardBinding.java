/*
 * Abstract data binding for the business card screen, with no binding variables. It exposes save
 * and share views, a tab layout, the front and back card views, and a nested toolbar binding. For
 * each face it also exposes a QR code, logo, name, mobile, group name, duty, email and address
 * view. Each front view has a back twin of the same type, and the static inflate and bind methods
 * go through DataBindingUtil, which returns the concrete implementation for this layout.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_business_card (the views the code reads). */
public abstract class ActivityBusinessCardBinding extends ViewDataBinding {
  /**
   * saveCard and shareCard are typed as plain View, so only View methods, such as setting click
   * listeners, are available without a cast.
   */
  @NonNull
  public final android.view.View saveCard;
  @NonNull
  public final android.view.View shareCard;
  @NonNull
  public final com.google.android.material.tabs.TabLayout cardTabs;
  /**
   * frontCard and backCard are plain Views, so anything beyond View methods needs a cast.
   */
  @NonNull
  public final android.view.View frontCard;
  @NonNull
  public final android.view.View backCard;
  @NonNull
  public final android.widget.ImageView frontQrCode;
  @NonNull
  public final android.widget.ImageView backQrCode;
  @NonNull
  public final android.widget.TextView frontName;
  @NonNull
  public final android.widget.TextView backName;
  @NonNull
  public final android.widget.TextView frontMobile;
  @NonNull
  public final android.widget.TextView backMobile;
  /**
   * backLogo comes before frontLogo, the only pair listed back first, both here and in the
   * constructor.
   */
  @NonNull
  public final android.widget.ImageView backLogo;
  @NonNull
  public final android.widget.ImageView frontLogo;
  @NonNull
  public final android.widget.TextView frontGroupName;
  @NonNull
  public final android.widget.TextView backGroupName;
  @NonNull
  public final android.widget.TextView frontDuty;
  @NonNull
  public final android.widget.TextView backDuty;
  @NonNull
  public final android.widget.TextView frontEmail;
  @NonNull
  public final android.widget.TextView backEmail;
  @NonNull
  public final android.widget.TextView frontAddress;
  @NonNull
  public final android.widget.TextView backAddress;
  /**
   * titleBar is the binding of an included toolbar layout, so the toolbar's views are reached
   * through it.
   */
  @NonNull
  public final ToolbarNormalBinding titleBar;

  /**
   * The implementing subclass passes the views in exactly this parameter order, so reordering the
   * parameters here mismatches every view after the change.
   */
  protected ActivityBusinessCardBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View saveCard, android.view.View shareCard, com.google.android.material.tabs.TabLayout cardTabs, android.view.View frontCard, android.view.View backCard, android.widget.ImageView frontQrCode, android.widget.ImageView backQrCode, android.widget.TextView frontName, android.widget.TextView backName, android.widget.TextView frontMobile, android.widget.TextView backMobile, android.widget.ImageView backLogo, android.widget.ImageView frontLogo, android.widget.TextView frontGroupName, android.widget.TextView backGroupName, android.widget.TextView frontDuty, android.widget.TextView backDuty, android.widget.TextView frontEmail, android.widget.TextView backEmail, android.widget.TextView frontAddress, android.widget.TextView backAddress, ToolbarNormalBinding titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveCard = saveCard;
    this.shareCard = shareCard;
    this.cardTabs = cardTabs;
    this.frontCard = frontCard;
    this.backCard = backCard;
    this.frontQrCode = frontQrCode;
    this.backQrCode = backQrCode;
    this.frontName = frontName;
    this.backName = backName;
    this.frontMobile = frontMobile;
    this.backMobile = backMobile;
    this.backLogo = backLogo;
    this.frontLogo = frontLogo;
    this.frontGroupName = frontGroupName;
    this.backGroupName = backGroupName;
    this.frontDuty = frontDuty;
    this.backDuty = backDuty;
    this.frontEmail = frontEmail;
    this.backEmail = backEmail;
    this.frontAddress = frontAddress;
    this.backAddress = backAddress;
    this.titleBar = titleBar;
  }

  /**
   * Inflates and optionally attaches to root; when given, root also supplies the layout params.
   */
  @NonNull
  public static ActivityBusinessCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_business_card, root, attachToRoot);
  }

  @NonNull
  public static ActivityBusinessCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_business_card, null, false);
  }

  /**
   * view must be the root of this layout; DataBindingUtil returns the existing binding if one is
   * already attached.
   */
  public static ActivityBusinessCardBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
