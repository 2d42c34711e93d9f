/*
 * Binds queue_item to an IxteroVisitorStatue item. The constructor finds the five views by id,
 * hands them up, and then invalidateAll marks a full rebind. setQueue, or setVariable with
 * BR.queue, stores the item, sets dirty bit 2, notifies BR.queue observers and requests a rebind.
 * executeBindings only clears the flags, so no item value is written to the views here.
 */
package com.teldadex.zhihui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** QueueItemBinding over the views of queue_item, found by id; the root carries the tag "layout/queue_item_0". */
public class QueueItemBindingImpl extends QueueItemBinding {

  /**
   * Bit 1 marks a full rebind and bit 2 a changed queue item; any set bit means bindings are
   * pending.
   */
  private long mDirtyFlags = 1L;

  public QueueItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each view is looked up under root by its id. A view of another type throws
    // ClassCastException, and a missing id leaves the field null.
    super(bindingComponent, root, 0,
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvTime)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvOnlineTime)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvName)),
        ((android.widget.TextView) root.findViewById(com.ixtero.laiya.R.id.tvStatus)),
        ((com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView) root.findViewById(com.ixtero.laiya.R.id.ivAvatar)));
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
    // Only BR.queue is accepted, and any other id returns false. The cast throws
    // ClassCastException if the object is not an IxteroVisitorStatue.
    if (com.teldadex.zhihui.BR.queue == variableId) {
      setQueue((com.ixtero.android.retrofitnetwork.entity.IxteroVisitorStatue) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setQueue(@Nullable com.ixtero.android.retrofitnetwork.entity.IxteroVisitorStatue queue) {
    // The field is written outside the lock; only the dirty flags are guarded.
    this.mQueue = queue;
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    // Observers of the BR.queue property are told before the rebind is scheduled.
    notifyPropertyChanged(com.teldadex.zhihui.BR.queue);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clears both bits at once, so hasPendingBindings returns false until the next setQueue or
      // invalidateAll.
      mDirtyFlags = 0L;
    }
  }
}
