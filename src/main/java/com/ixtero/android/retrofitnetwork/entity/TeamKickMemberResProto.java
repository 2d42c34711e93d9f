package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamKickMemberResProto {

    private TeamKickMemberResProto() {
    }

    public static class TeamKickMemberRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }

        public TeamKickMemberRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamKickMemberRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamKickMemberRes; build() gives the same object. */
        public static final class Builder extends TeamKickMemberRes {
        }
    }
}
