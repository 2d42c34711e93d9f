/*
 * Holds one message record read through plain getters. It covers uuid, session type and id, sender
 * account and client type, message type and content, plus string fields for attachments,
 * extensions, push content, payload, push options, config and time. Nothing in the class assigns
 * its fields, so a new instance returns null or 0 from every getter.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * A message as the message REST and the link carry it.
 */
public final class IMMessageProto {

    private IMMessageProto() {
    }

    public static class IMMessage implements Serializable {

        String uuid;
        int sessiontype;
        String fromAccount;
        String sessionId;
        int msgtype;
        String content;
        /**
         * Attachment and config data are returned as raw strings, and no parsing happens here.
         */
        String attachmentJson;
        String remoteext;
        String localext;
        String pushContent;
        String payload;
        String pushoption;
        String configJson;
        /**
         * Kept as a String rather than a long, unlike the long timestamps in TeamProto, so
         * ordering messages by it needs parsing first.
         */
        String time;
        int fromClientType;

        public String getUuid() {
            return uuid;
        }

        public int getSessiontype() {
            return sessiontype;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public String getSessionId() {
            return sessionId;
        }

        public int getMsgtype() {
            return msgtype;
        }

        public String getContent() {
            return content;
        }

        public String getAttachmentJson() {
            return attachmentJson;
        }

        public String getRemoteext() {
            return remoteext;
        }

        public String getLocalext() {
            return localext;
        }

        public String getPushContent() {
            return pushContent;
        }

        public String getPayload() {
            return payload;
        }

        public String getPushoption() {
            return pushoption;
        }

        public String getConfigJson() {
            return configJson;
        }

        public String getTime() {
            return time;
        }

        public int getFromClientType() {
            return fromClientType;
        }
    }
}
