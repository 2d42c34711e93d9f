package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class ConfigureSetResProto {

    private ConfigureSetResProto() {
    }

    public static class ConfigureSetRes implements Serializable {

        int res;

        public int getRes() {
            return res;
        }

        public ConfigureSetRes setRes(int res) {
            this.res = res;
            return this;
        }

        public ConfigureSetRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a ConfigureSetRes; build() gives the same object. */
        public static final class Builder extends ConfigureSetRes {
        }
    }
}
