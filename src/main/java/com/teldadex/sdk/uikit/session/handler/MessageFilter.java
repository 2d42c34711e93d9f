/*
 * Single-method contract that decides whether a given message is ignored.
 */
package com.teldadex.sdk.uikit.session.handler;

import com.ixtero.android.sdk.msg.model.IMMessage;

public interface MessageFilter {
  public boolean shouldIgnore(IMMessage message);
}
