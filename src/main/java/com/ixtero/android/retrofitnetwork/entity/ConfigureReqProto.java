package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConfigureReqProto {

    private ConfigureReqProto() {
    }

    public static class ConfigureReq implements Serializable {

        String username;
        List<String> keys;

        public String getUsername() {
            return username;
        }

        public ConfigureReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public List<String> getKeys() {
            return keys;
        }

        public ConfigureReq setKeys(List<String> keys) {
            this.keys = keys;
            return this;
        }

        public List<String> getKeysList() {
            return keys == null ? new ArrayList<String>() : keys;
        }

        public int getKeysCount() {
            return keys == null ? 0 : keys.size();
        }

        public String getKeys(int index) {
            return keys.get(index);
        }

        public ConfigureReq addKeys(String value) {
            if (keys == null) {
                keys = new ArrayList<>();
            }
            keys.add(value);
            return this;
        }

        public ConfigureReq addAllKeys(List<String> values) {
            if (keys == null) {
                keys = new ArrayList<>();
            }
            keys.addAll(values);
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
