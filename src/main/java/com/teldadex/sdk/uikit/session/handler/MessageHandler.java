package com.teldadex.sdk.uikit.session.handler;

import com.ixtero.android.sdk.msg.model.IMMessage;

/**
 * Per-message hook for a session, attached and detached with it.
 */
public interface MessageHandler {

  public boolean isEnabled();

  public boolean interceptMessage(IMMessage message);

  public void onAttach();
  public void onDetach();

  /** Collapses the input panel, e.g. when the message list is touched. */
  default void collapseInputPanel() {
  }
}
