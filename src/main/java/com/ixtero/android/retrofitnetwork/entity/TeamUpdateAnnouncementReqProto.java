/*
 * Request body for changing a team's announcement. The object from newBuilder is filled by chained
 * setters, each returning the same instance, and build returns that instance unchanged. Fields
 * never set stay null, and type stays 0.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateAnnouncementReqProto {

    private TeamUpdateAnnouncementReqProto() {
    }

    public static class TeamUpdateAnnouncementReq implements Serializable {

        String username;
        String teamId;
        /**
         * Plain int with no range check; any value passed to setType is sent.
         */
        int type;
        String announcement;

        public TeamUpdateAnnouncementReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamUpdateAnnouncementReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamUpdateAnnouncementReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamUpdateAnnouncementReq setAnnouncement(String announcement) {
            this.announcement = announcement;
            return this;
        }

        /**
         * No field is checked or copied here, so missing values reach the request as null.
         */
        public TeamUpdateAnnouncementReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateAnnouncementReq; build() gives the same object. */
        public static final class Builder extends TeamUpdateAnnouncementReq {
        }
    }
}
