package com.ixtero.android.sdk.msg.attachment;

import java.io.Serializable;

/**
 * The attachment of a message; toJson gives the text stored and sent with it.
 */
public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}
