/*
 * Looks up the radio group and the two tab buttons under the tab bar root and passes them to
 * ItemTablayoutBinding, then marks the root and queues one rebind. The same steps run whether the
 * bar was inflated alone or bound as an include inside the workbench fragment.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ItemTablayoutBinding over the views of item_tablayout, found by id; the root carries the tag "layout/item_tablayout_0". */
public class ItemTablayoutBindingImpl extends ItemTablayoutBinding {

  private long mDirtyFlags = 1L;

  public ItemTablayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each lookup is a casting lookup: a view of another class under any of these ids throws
    // ClassCastException here.
    super(bindingComponent, root, 0,
        ((android.widget.RadioGroup) root.findViewById(com.ixtero.laiya.R.id.tabGroup)),
        ((android.widget.RadioButton) root.findViewById(com.ixtero.laiya.R.id.sessionTab)),
        ((android.widget.RadioButton) root.findViewById(com.ixtero.laiya.R.id.queueTab)));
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
    // Rejects every id, since no variables are declared.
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
