package com.ixtero.android.sdk.team.model;

import com.ixtero.android.sdk.msg.model.IMMessage;

/**
 * Decides which received messages the SDK leaves out (neither stored nor counted).
 */
public interface IMMessageFilter {

    boolean shouldIgnore(IMMessage message);
}
