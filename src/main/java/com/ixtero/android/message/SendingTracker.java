package com.ixtero.android.message;

import com.ixtero.android.sdk.msg.attachment.MsgAttachmentParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The messages being sent right now (by uuid), and the parsers of custom attachments.
 */
public final class SendingTracker {

    /** Attachment parsers by message type. */
    public static final class AttachmentParsers {
        private final Map<Integer, MsgAttachmentParser> parsers = new HashMap<>();

        public synchronized void register(int msgType, MsgAttachmentParser parser) {
            parsers.put(msgType, parser);
        }

        public synchronized MsgAttachmentParser get(int msgType) {
            return parsers.get(msgType);
        }
    }

    private static final SendingTracker INSTANCE = new SendingTracker();

    private final Set<String> sending = Collections.synchronizedSet(new HashSet<String>());
    private final AttachmentParsers parsers = new AttachmentParsers();

    private SendingTracker() {
    }

    public static SendingTracker getInstance() {
        return INSTANCE;
    }

    public void add(String uuid) {
        sending.add(uuid);
    }

    public void remove(String uuid) {
        sending.remove(uuid);
    }

    /** A message stored as failed that is still on its way (shown as sending). */
    public boolean isRetryable(String uuid) {
        return sending.contains(uuid);
    }

    /** A message whose attachment is still being uploaded. */
    public boolean isTransferring(String uuid) {
        return sending.contains(uuid);
    }

    public AttachmentParsers getAttachmentParsers() {
        return parsers;
    }
}
