/*
 * Exposes the create-organization layout's views as final fields. The constructor fills them once
 * from views that a subclass passes in. Instances come from the static factories, which defer to
 * DataBindingUtil. Two factories inflate the layout resource, with or without a parent, and bind
 * wraps a view that is already inflated.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_create_organization (the views the code reads). */
public abstract class ActivityCreateOrganizationBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText organizationNameInput;
  @NonNull
  public final android.widget.Button createButton;
  @NonNull
  public final android.view.View joinOrganization;
  @NonNull
  public final android.widget.ImageView logoImage;
  @NonNull
  public final android.widget.EditText descriptionInput;
  /**
   * Shown next to descriptionInput; the binding holds only the view and does no counting itself.
   */
  @NonNull
  public final android.widget.TextView descriptionCount;
  @NonNull
  public final android.widget.EditText shortNameInput;
  /**
   * Nested binding for the included title bar. The subclass builds it from the view with id
   * titleBar rather than storing a plain view.
   */
  @NonNull
  public final LayoutTitleBarBinding titleBar;

  protected ActivityCreateOrganizationBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.EditText organizationNameInput, android.widget.Button createButton, android.view.View joinOrganization, android.widget.ImageView logoImage, android.widget.EditText descriptionInput, android.widget.TextView descriptionCount, android.widget.EditText shortNameInput, LayoutTitleBarBinding titleBar) {
    // Passes the component and local field count through unchanged; the subclass passes 0, so no
    // observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.organizationNameInput = organizationNameInput;
    this.createButton = createButton;
    this.joinOrganization = joinOrganization;
    this.logoImage = logoImage;
    this.descriptionInput = descriptionInput;
    this.descriptionCount = descriptionCount;
    this.shortNameInput = shortNameInput;
    this.titleBar = titleBar;
  }

  /**
   * When attachToRoot is true, the inflated views are added to root as well as returned through
   * the binding.
   */
  @NonNull
  public static ActivityCreateOrganizationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_create_organization, root, attachToRoot);
  }

  /**
   * Inflates with no parent and leaves the views detached, so the root gets no layout parameters
   * from a container.
   */
  @NonNull
  public static ActivityCreateOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.activity_create_organization, null, false);
  }

  /**
   * The result carries no non-null annotation. A view of another binding layout yields another
   * binding type, and the cast on return throws ClassCastException.
   */
  public static ActivityCreateOrganizationBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
