/*
 * Request body for changing a team's extension field. It carries teamId, type and extension but no
 * username, unlike the other team update requests here. Setters chain on one instance, and build
 * returns that same instance.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateExtensionReqProto {

    private TeamUpdateExtensionReqProto() {
    }

    public static class TeamUpdateExtensionReq implements Serializable {

        String teamId;
        /**
         * 0 until setType is called.
         */
        int type;
        String extension;

        public TeamUpdateExtensionReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamUpdateExtensionReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamUpdateExtensionReq setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Returns this, so editing the object after build also edits the request.
         */
        public TeamUpdateExtensionReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateExtensionReq; build() gives the same object. */
        public static final class Builder extends TeamUpdateExtensionReq {
        }
    }
}
