/*
 * Resolves the pager directly and the tab bar by binding the included view with
 * ItemTablayoutBinding.bind, then marks the root and queues one rebind. Since there are no
 * variables and no observed fields, executeBindings only clears the dirty flag.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** FragmentMyWorkbenchBinding over the views of fragment_my_workbench, found by id; the root carries the tag "layout/fragment_my_workbench_0". */
public class FragmentMyWorkbenchBindingImpl extends FragmentMyWorkbenchBinding {

  private long mDirtyFlags = 1L;

  public FragmentMyWorkbenchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The included tab layout is wrapped through DataBindingUtil.bind, so it gets its own binding
    // with its own dirty flag, separate from this one.
    super(bindingComponent, root, 0,
        ((com.teldadex.sdk.uikit.common.ui.widget.NoScrollViewPager) root.findViewById(com.ixtero.laiya.R.id.viewPager)),
        ItemTablayoutBinding.bind(root.findViewById(com.ixtero.laiya.R.id.tabBar)));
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so this always reports no change.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
