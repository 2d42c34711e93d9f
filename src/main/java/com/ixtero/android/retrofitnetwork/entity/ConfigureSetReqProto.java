/*
 * Request to write configure entries for a user, with a disableSyncOtherClient flag. Entries are
 * appended one at a time through chained setters on one object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ConfigureSetReqProto {

    private ConfigureSetReqProto() {
    }

    public static class ConfigureSetReq implements Serializable {

        String username;
        /**
         * Stays false unless set.
         */
        boolean disableSyncOtherClient;
        List<ConfigureProto.Configure> configures;

        public ConfigureSetReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public ConfigureSetReq setDisableSyncOtherClient(boolean disableSyncOtherClient) {
            this.disableSyncOtherClient = disableSyncOtherClient;
            return this;
        }

        public ConfigureSetReq addConfigures(ConfigureProto.Configure value) {
            // The list is created on the first add, so a request with no adds keeps configures
            // null rather than empty.
            if (configures == null) {
                configures = new ArrayList<>();
            }
            // Duplicates and null values are kept as given, in call order.
            configures.add(value);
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
