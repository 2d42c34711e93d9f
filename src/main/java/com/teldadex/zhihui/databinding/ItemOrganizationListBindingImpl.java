/*
 * Resolves the nine views of an organization row by id under its root, casting each to the type
 * its field expects, and passes them to ItemOrganizationListBinding. It then marks the root and
 * queues one rebind. The single dirty flag, set by invalidateAll and cleared by executeBindings
 * under the instance lock, is the only state it keeps.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ItemOrganizationListBinding over the views of item_organization_list, found by id; the root carries the tag "layout/item_organization_list_0". */
public class ItemOrganizationListBindingImpl extends ItemOrganizationListBinding {

  private long mDirtyFlags = 1L;

  public ItemOrganizationListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The lookups cast to android.view.View cannot fail on type. The TextView, CardView and
    // RecyclerView casts throw ClassCastException if the layout puts a view of another class under
    // that id.
    super(bindingComponent, root, 0,
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.nameText)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.typeAView)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.typeMView)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.typeLView)),
        ((android.view.View) root.findViewById(com.ixtero.laiya.R.id.typeGView)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.areaText)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.joinText)),
        ((androidx.cardview.widget.CardView) root.findViewById(com.ixtero.laiya.R.id.joinButton)),
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(com.ixtero.laiya.R.id.qualificationList)));
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables are declared, so any id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
