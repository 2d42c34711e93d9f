/*
 * Builds the file-preview binding by finding the refresh layout, progress bar, web view and title
 * bar by id, then links itself to the root and requests a rebind. The one dirty bit is set by
 * invalidateAll, checked by hasPendingBindings and cleared by executeBindings, always under the
 * instance lock. Nothing is bound, so a rebind only clears the flag.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** ActivityFileOnlinePreviewBinding over the views of activity_file_online_preview, found by id; the root carries the tag "layout/activity_file_online_preview_0". */
public class ActivityFileOnlinePreviewBindingImpl extends ActivityFileOnlinePreviewBinding {

  /**
   * Begins at 1 so hasPendingBindings is true until the first rebind.
   */
  private long mDirtyFlags = 1L;

  public ActivityFileOnlinePreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each id must exist with the cast type: a missing id gives null, and a mismatch throws
    // ClassCastException.
    super(bindingComponent, root, 0,
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) root.findViewById(com.ixtero.laiya.R.id.refreshLayout)),
        ((android.widget.ProgressBar) root.findViewById(com.ixtero.laiya.R.id.progressBar)),
        ((com.teldadex.zhihui.common.widget.MyWebView) root.findViewById(com.ixtero.laiya.R.id.webView)),
        LayoutWebTitleBarBinding.bind(root.findViewById(com.ixtero.laiya.R.id.titleBar)));
    // Clears the plain tag before setRootTag records this binding on the root.
    root.setTag(null);
    setRootTag(root);
    // Follows all field assignments so the rebind it triggers has every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Schedules a rebind rather than running executeBindings directly.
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
    // Refuses every variable id, because none are declared.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Only the flag changes, since no view gets a bound value.
      mDirtyFlags = 0L;
    }
  }
}
