/*
 * Fills the ding-message browser binding by looking up the web view, refresh layout, progress bar
 * and title bar by id in the constructor. It then ties itself to the root and requests a first
 * rebind. One dirty bit, guarded by the instance lock, is set by invalidateAll and cleared by
 * executeBindings. No variable or field is bound.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityDingMsgBrowserBinding over the views of activity_ding_msg_browser, found by id; the root carries the tag "layout/activity_ding_msg_browser_0". */
public class ActivityDingMsgBrowserBindingImpl extends ActivityDingMsgBrowserBinding {

  /**
   * Nonzero from the start, so the binding counts as pending before its first rebind.
   */
  private long mDirtyFlags = 1L;

  public ActivityDingMsgBrowserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // A missing id leaves null in that field; a wrong view type throws ClassCastException.
    super(bindingComponent, root, 0,
        ((com.teldadex.zhihui.common.widget.MyWebView) root.findViewById(com.ixtero.laiya.R.id.webView)),
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) root.findViewById(com.ixtero.laiya.R.id.refreshLayout)),
        ((android.widget.ProgressBar) root.findViewById(com.ixtero.laiya.R.id.progressBar)),
        LayoutWebTitleBarBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    // Removes the plain tag; setRootTag then links this binding to the root view.
    root.setTag(null);
    setRootTag(root);
    // Placed after all assignments so the requested rebind sees every field.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Asks for executeBindings to run later instead of binding inline.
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
    // Always false: the layout has no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // The reset is all executeBindings does, since no views receive values.
      mDirtyFlags = 0L;
    }
  }
}
