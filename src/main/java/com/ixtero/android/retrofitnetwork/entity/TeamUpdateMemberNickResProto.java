package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateMemberNickResProto {

    private TeamUpdateMemberNickResProto() {
    }

    public static class TeamUpdateMemberNickRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }

        public TeamUpdateMemberNickRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamUpdateMemberNickRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateMemberNickRes; build() gives the same object. */
        public static final class Builder extends TeamUpdateMemberNickRes {
        }
    }
}
