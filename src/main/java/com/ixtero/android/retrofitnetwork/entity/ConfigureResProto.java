package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConfigureResProto {

    private ConfigureResProto() {
    }

    public static class ConfigureRes implements Serializable {

        int res;
        List<ConfigureProto.Configure> configures;

        public int getRes() {
            return res;
        }

        public ConfigureRes setRes(int res) {
            this.res = res;
            return this;
        }

        public List<ConfigureProto.Configure> getConfigures() {
            return configures;
        }

        public ConfigureRes setConfigures(List<ConfigureProto.Configure> configures) {
            this.configures = configures;
            return this;
        }

        public List<ConfigureProto.Configure> getConfiguresList() {
            return configures == null ? new ArrayList<ConfigureProto.Configure>() : configures;
        }

        public int getConfiguresCount() {
            return configures == null ? 0 : configures.size();
        }

        public ConfigureProto.Configure getConfigures(int index) {
            return configures.get(index);
        }

        public ConfigureRes addConfigures(ConfigureProto.Configure value) {
            if (configures == null) {
                configures = new ArrayList<>();
            }
            configures.add(value);
            return this;
        }

        public ConfigureRes addAllConfigures(List<ConfigureProto.Configure> values) {
            if (configures == null) {
                configures = new ArrayList<>();
            }
            configures.addAll(values);
            return this;
        }

        public ConfigureRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a ConfigureRes; build() gives the same object. */
        public static final class Builder extends ConfigureRes {
        }
    }
}
