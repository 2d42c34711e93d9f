/*
 * Immutable holder that passes the hosting activity, peer account, session type and message
 * handler around together. Each field is final and assigned once in the constructor without null
 * checks.
 */
package com.teldadex.sdk.uikit.session.handler;

import android.app.Activity;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

public class SessionContainer {
  public final Activity activity;
  public final String account;
  public final SessionTypeEnum sessionType;
  public final MessageHandler eventHandler;

  public SessionContainer(Activity activity, String account,
                        SessionTypeEnum sessionType, MessageHandler eventHandler) {
    this.activity = activity;
    this.account = account;
    this.sessionType = sessionType;
    this.eventHandler = eventHandler;
  }


}
