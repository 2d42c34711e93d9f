/*
 * Holds the business-card screen's views and a one-bit dirty flag. The constructor looks each view
 * up by id once and passes them to the parent. It then swaps the root's plain tag for a link to
 * this binding and marks everything dirty, which requests a rebind. invalidateAll sets the flag
 * and executeBindings clears it. There are no variables and no observed fields, so a rebind binds
 * nothing and only resets the flag.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityBusinessCardBinding over the views of activity_business_card, found by id; the root carries the tag "layout/activity_business_card_0". */
public class ActivityBusinessCardBindingImpl extends ActivityBusinessCardBinding {

  /**
   * Bit 0 stands for the whole layout. Starting at 1 means a new instance reports pending bindings
   * until its first executeBindings.
   */
  private long mDirtyFlags = 1L;

  public ActivityBusinessCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The local field count of 0 agrees with onFieldChange, which observes nothing. Each id must
    // name a view of the cast type: a missing id gives null, and a view of another type throws
    // ClassCastException.
    super(bindingComponent, root, 0,
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.saveCard)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.shareCard)),
        ((com.google.android.material.tabs.TabLayout) root.findViewById(com.ixtero.laiya.R.id.cardTabs)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.frontCard)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.backCard)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.frontQrCode)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.backQrCode)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.frontName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.backName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.frontMobile)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.backMobile)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.backLogo)),
        ((android.widget.ImageView) root.findViewById(com.ixtero.laiya.R.id.frontLogo)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.frontGroupName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.backGroupName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.frontDuty)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.backDuty)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.frontEmail)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.backEmail)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.frontAddress)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.backAddress)),
        ToolbarNormalBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    // Clears the plain tag first, so after construction the root no longer holds the layout string
    // in its tag.
    root.setTag(null);
    // Stores this binding on the root, so DataBindingUtil can find this instance from the view
    // later.
    setRootTag(root);
    // Called last, after every field is set, so the requested rebind sees a complete binding.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The flag is read and written only under this instance's lock. A call from another thread
    // therefore cannot race with the scheduled rebind.
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Every variable id is refused with false, because the layout declares no variables.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Resetting to 0 is the whole rebind; afterwards hasPendingBindings returns false until the
    // next invalidateAll.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
