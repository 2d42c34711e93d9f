/*
 * Concrete binding for toolbar_normal. The constructor finds the four toolbar views by id, passes
 * them to the abstract class, tags the root and requests a full rebind. With no variables or
 * observed fields, setVariable and onFieldChange always return false. executeBindings only clears
 * the single dirty bit that hasPendingBindings checks.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ToolbarNormalBinding over the views of toolbar_normal, found by id; the root carries the tag "layout/toolbar_normal_0". */
public class ToolbarNormalBindingImpl extends ToolbarNormalBinding {

  /**
   * Starts at 1, so bindings count as pending from creation until the first executeBindings.
   */
  private long mDirtyFlags = 1L;

  public ToolbarNormalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The containers use the ids fl_back and fl_right_menu, while the text views use tvTitle and
    // tvRightMenu. An id missing from the layout leaves its field null.
    super(bindingComponent, root, 0,
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvTitle)),
        ((android.widget.FrameLayout) root.findViewById(com.ixtero.laiya.R.id.fl_back)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvRightMenu)),
        ((android.widget.FrameLayout) root.findViewById(com.ixtero.laiya.R.id.fl_right_menu)));
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // The rebind request happens outside the lock, after the flag is set.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
