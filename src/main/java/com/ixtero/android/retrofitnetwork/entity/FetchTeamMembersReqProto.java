/*
 * Requests the members of a team by team id, type and an update time. newBuilder() returns a
 * subclass whose inherited setters return the base type, so a chain ends typed as
 * FetchTeamMembersReq.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class FetchTeamMembersReqProto {

    private FetchTeamMembersReqProto() {
    }

    public static class FetchTeamMembersReq implements Serializable {

        String teamId;
        int type;
        /**
         * Defaults to 0 when setUpdatetime is skipped, so the request then carries zero.
         */
        long updatetime;

        public FetchTeamMembersReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public FetchTeamMembersReq setType(int type) {
            this.type = type;
            return this;
        }

        public FetchTeamMembersReq setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
            return this;
        }

        public FetchTeamMembersReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchTeamMembersReq; build() gives the same object. */
        public static final class Builder extends FetchTeamMembersReq {
        }
    }
}
