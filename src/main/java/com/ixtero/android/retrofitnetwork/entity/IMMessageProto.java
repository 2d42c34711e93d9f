package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * A message as the message REST and the link carry it.
 */
public final class IMMessageProto {

    private IMMessageProto() {
    }

    public static class IMMessage implements Serializable {

        long serverId;
        String uuid;
        int sessiontype;
        String fromAccount;
        String to;
        String sessionId;
        int msgtype;
        String content;
        String attachmentJson;
        String remoteext;
        String localext;
        String pushContent;
        String payload;
        String pushoption;
        String configJson;
        String time;
        int fromClientType;
        boolean needReceipt;

        public long getServerId() {
            return serverId;
        }

        public IMMessage setServerId(long serverId) {
            this.serverId = serverId;
            return this;
        }

        public String getUuid() {
            return uuid;
        }

        public IMMessage setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public int getSessiontype() {
            return sessiontype;
        }

        public IMMessage setSessiontype(int sessiontype) {
            this.sessiontype = sessiontype;
            return this;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public IMMessage setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
            return this;
        }

        public String getTo() {
            return to;
        }

        public IMMessage setTo(String to) {
            this.to = to;
            return this;
        }

        public String getSessionId() {
            return sessionId;
        }

        public IMMessage setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public int getMsgtype() {
            return msgtype;
        }

        public IMMessage setMsgtype(int msgtype) {
            this.msgtype = msgtype;
            return this;
        }

        public String getContent() {
            return content;
        }

        public IMMessage setContent(String content) {
            this.content = content;
            return this;
        }

        public String getAttachmentJson() {
            return attachmentJson;
        }

        public IMMessage setAttachmentJson(String attachmentJson) {
            this.attachmentJson = attachmentJson;
            return this;
        }

        public String getRemoteext() {
            return remoteext;
        }

        public IMMessage setRemoteext(String remoteext) {
            this.remoteext = remoteext;
            return this;
        }

        public String getLocalext() {
            return localext;
        }

        public IMMessage setLocalext(String localext) {
            this.localext = localext;
            return this;
        }

        public String getPushContent() {
            return pushContent;
        }

        public IMMessage setPushContent(String pushContent) {
            this.pushContent = pushContent;
            return this;
        }

        public String getPayload() {
            return payload;
        }

        public IMMessage setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public String getPushoption() {
            return pushoption;
        }

        public IMMessage setPushoption(String pushoption) {
            this.pushoption = pushoption;
            return this;
        }

        public String getConfigJson() {
            return configJson;
        }

        public IMMessage setConfigJson(String configJson) {
            this.configJson = configJson;
            return this;
        }

        public String getTime() {
            return time;
        }

        public IMMessage setTime(String time) {
            this.time = time;
            return this;
        }

        public int getFromClientType() {
            return fromClientType;
        }

        public IMMessage setFromClientType(int fromClientType) {
            this.fromClientType = fromClientType;
            return this;
        }

        public boolean isNeedReceipt() {
            return needReceipt;
        }

        public IMMessage setNeedReceipt(boolean needReceipt) {
            this.needReceipt = needReceipt;
            return this;
        }

        public IMMessage build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a IMMessage; build() gives the same object. */
        public static final class Builder extends IMMessage {
        }
    }
}
