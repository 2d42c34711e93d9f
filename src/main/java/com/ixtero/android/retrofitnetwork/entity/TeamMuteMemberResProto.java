package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamMuteMemberResProto {

    private TeamMuteMemberResProto() {
    }

    public static class TeamMuteMemberRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }

        public TeamMuteMemberRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamMuteMemberRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamMuteMemberRes; build() gives the same object. */
        public static final class Builder extends TeamMuteMemberRes {
        }
    }
}
