package com.ixtero.android.sdk.msg.attachment;

/**
 * The attachment of a message that asks the app to show one of its own screens; it carries the
 * message's attachment text as is.
 */
public class FlutterAttachment implements MsgAttachment {

    private final String json;

    public FlutterAttachment(String json) {
        this.json = json;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
