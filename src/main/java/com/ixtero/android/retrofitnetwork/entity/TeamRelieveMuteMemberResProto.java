package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamRelieveMuteMemberResProto {

    private TeamRelieveMuteMemberResProto() {
    }

    public static class TeamRelieveMuteMemberRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }

        public TeamRelieveMuteMemberRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamRelieveMuteMemberRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamRelieveMuteMemberRes; build() gives the same object. */
        public static final class Builder extends TeamRelieveMuteMemberRes {
        }
    }
}
