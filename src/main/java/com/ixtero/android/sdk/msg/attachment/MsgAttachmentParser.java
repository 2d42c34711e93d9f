package com.ixtero.android.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Turns the attachment text of a custom message back into its attachment.
 */
public interface MsgAttachmentParser extends Serializable {

    MsgAttachment parse(String attach);
}
