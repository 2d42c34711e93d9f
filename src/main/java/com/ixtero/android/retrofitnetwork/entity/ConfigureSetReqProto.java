package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConfigureSetReqProto {

    private ConfigureSetReqProto() {
    }

    public static class ConfigureSetReq implements Serializable {

        String username;
        boolean disableSyncOtherClient;
        List<ConfigureProto.Configure> configures;

        public String getUsername() {
            return username;
        }

        public ConfigureSetReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public boolean isDisableSyncOtherClient() {
            return disableSyncOtherClient;
        }

        public ConfigureSetReq setDisableSyncOtherClient(boolean disableSyncOtherClient) {
            this.disableSyncOtherClient = disableSyncOtherClient;
            return this;
        }

        public List<ConfigureProto.Configure> getConfigures() {
            return configures;
        }

        public ConfigureSetReq setConfigures(List<ConfigureProto.Configure> configures) {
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

        public ConfigureSetReq addConfigures(ConfigureProto.Configure value) {
            if (configures == null) {
                configures = new ArrayList<>();
            }
            configures.add(value);
            return this;
        }

        public ConfigureSetReq addAllConfigures(List<ConfigureProto.Configure> values) {
            if (configures == null) {
                configures = new ArrayList<>();
            }
            configures.addAll(values);
            return this;
        }

        public ConfigureSetReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a ConfigureSetReq; build() gives the same object. */
        public static final class Builder extends ConfigureSetReq {
        }
    }
}
