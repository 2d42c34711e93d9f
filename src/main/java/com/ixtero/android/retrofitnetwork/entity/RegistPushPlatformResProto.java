package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class RegistPushPlatformResProto {

    private RegistPushPlatformResProto() {
    }

    public static class RegistPushPlatformRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }

        public RegistPushPlatformRes setCode(int code) {
            this.code = code;
            return this;
        }

        public RegistPushPlatformRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a RegistPushPlatformRes; build() gives the same object. */
        public static final class Builder extends RegistPushPlatformRes {
        }
    }
}
