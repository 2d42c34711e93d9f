/*
 * Request naming a user and the configure keys to read, set through chained setters; neither field
 * has a getter.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.List;

public final class ConfigureReqProto {

    private ConfigureReqProto() {
    }

    public static class ConfigureReq implements Serializable {

        String username;
        List<String> keys;

        public ConfigureReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public ConfigureReq setKeys(List<String> keys) {
            // Stores the caller's list itself, so later changes to that list show in the request.
            this.keys = keys;
            return this;
        }

        public ConfigureReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a ConfigureReq; build() gives the same object. */
        public static final class Builder extends ConfigureReq {
        }
    }
}
