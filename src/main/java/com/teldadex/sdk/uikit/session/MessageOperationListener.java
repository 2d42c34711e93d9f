/*
 * Callback contract for a click or a long click on one message, given the context where it
 * happened.
 */
package com.teldadex.sdk.uikit.session;

import android.content.Context;

import com.ixtero.android.sdk.msg.model.IMMessage;

public interface MessageOperationListener {
    void onMessageClick(Context context, IMMessage message);

    void onMessageLongClick(Context context, IMMessage message);
}
