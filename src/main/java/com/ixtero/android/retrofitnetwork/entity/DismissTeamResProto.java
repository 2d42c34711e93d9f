package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class DismissTeamResProto {

    private DismissTeamResProto() {
    }

    public static class DismissTeamRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }

        public DismissTeamRes setCode(int code) {
            this.code = code;
            return this;
        }

        public DismissTeamRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a DismissTeamRes; build() gives the same object. */
        public static final class Builder extends DismissTeamRes {
        }
    }
}
