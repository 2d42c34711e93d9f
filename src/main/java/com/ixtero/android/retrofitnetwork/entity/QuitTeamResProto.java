package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class QuitTeamResProto {

    private QuitTeamResProto() {
    }

    public static class QuitTeamRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }

        public QuitTeamRes setCode(int code) {
            this.code = code;
            return this;
        }

        public QuitTeamRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a QuitTeamRes; build() gives the same object. */
        public static final class Builder extends QuitTeamRes {
        }
    }
}
