/*
 * Builds the organization list binding by finding its four views under the root in the
 * constructor. It then keeps a single dirty flag for the rebind cycle: the flag is set on
 * construction and by invalidateAll, and cleared by executeBindings, which has nothing else to do
 * because the layout declares no variables.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityOrganizationListBinding over the views of activity_organization_list, found by id; the root carries the tag "layout/activity_organization_list_0". */
public class ActivityOrganizationListBindingImpl extends ActivityOrganizationListBinding {

  /**
   * Starts at 1, so hasPendingBindings reports true until the first executeBindings; 0 means
   * nothing is left to bind.
   */
  private long mDirtyFlags = 1L;

  public ActivityOrganizationListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((androidx.recyclerview.widget.RecyclerView) root.findViewById(com.ixtero.laiya.R.id.recyclerView)),
        ((android.widget.EditText) root.findViewById(com.ixtero.laiya.R.id.searchInput)),
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) root.findViewById(com.ixtero.laiya.R.id.refreshLayout)),
        LayoutTitleBarBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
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

  /**
   * Returns false for every id, telling the caller that no layout variable with that id exists
   * here.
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
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
