/*
 * Finds the web view, refresh layout and progress bar under the root once, at construction, and
 * keeps them for the life of the binding. The dirty flag moves between 1, set by the constructor
 * and invalidateAll, and 0, set by executeBindings.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityOutSideLoginBinding over the views of activity_out_side_login, found by id; the root carries the tag "layout/activity_out_side_login_0". */
public class ActivityOutSideLoginBindingImpl extends ActivityOutSideLoginBinding {

  private long mDirtyFlags = 1L;

  public ActivityOutSideLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ((com.tencent.smtt.sdk.WebView) root.findViewById(com.ixtero.laiya.R.id.webView)),
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) root.findViewById(com.ixtero.laiya.R.id.refreshLayout)),
        ((android.widget.ProgressBar) root.findViewById(com.ixtero.laiya.R.id.progressBar)));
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
    return false;
  }

  /**
   * Has no expressions to evaluate, so it only clears the flag: for example, after invalidateAll
   * sets the flag to 1, this drops it to 0 and hasPendingBindings turns false.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
