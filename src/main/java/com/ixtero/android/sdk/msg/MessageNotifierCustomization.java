package com.ixtero.android.sdk.msg;

import com.ixtero.android.sdk.msg.model.IMMessage;

/**
 * Lets the app word the status bar notification of a message; null keeps the SDK's text.
 */
public interface MessageNotifierCustomization {

    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}
