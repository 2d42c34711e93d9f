/*
 * Gives typed access to the queue_item layout: four text views, a head-image avatar view, and one
 * layout variable, the IxteroVisitorStatue item under BR.queue. The subclass finds the views by id
 * and passes them to the constructor, which stores them in final fields. Callers set the item with
 * setQueue and read it back with getQueue. The static inflate and bind methods create the binding
 * through DataBindingUtil.
 */
package com.teldadex.zhihui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** Binding of layout queue_item (the views the code reads). */
public abstract class QueueItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTime;
  @NonNull
  public final android.widget.TextView tvOnlineTime;
  @NonNull
  public final android.widget.TextView tvName;
  @NonNull
  public final android.widget.TextView tvStatus;
  /**
   * Uses the UI kit's HeadImageView type. Like the text views, it holds whatever view findViewById
   * returned for its id.
   */
  @NonNull
  public final com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView ivAvatar;

  /**
   * The current item. It is null until setQueue is called, and setQueue may set it back to null.
   */
  @Nullable
  protected com.ixtero.android.retrofitnetwork.entity.IxteroVisitorStatue mQueue;

  protected QueueItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvTime, android.widget.TextView tvOnlineTime, android.widget.TextView tvName, android.widget.TextView tvStatus, com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView ivAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTime = tvTime;
    this.tvOnlineTime = tvOnlineTime;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.ivAvatar = ivAvatar;
  }

  /**
   * The Impl stores the item, sets its dirty bit, notifies BR.queue observers and requests a
   * rebind.
   */
  public abstract void setQueue(@Nullable com.ixtero.android.retrofitnetwork.entity.IxteroVisitorStatue queue);

  @Nullable
  public com.ixtero.android.retrofitnetwork.entity.IxteroVisitorStatue getQueue() {
    return mQueue;
  }

  @NonNull
  public static QueueItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new row is added to root; passing root with false only uses
    // it to resolve layout parameters.
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.queue_item, root, attachToRoot);
  }

  @NonNull
  public static QueueItemBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, com.ixtero.laiya.R.layout.queue_item, null, false);
  }

  public static QueueItemBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
