/*
 * Holds one configure entry with item, key and value strings; setters chain on the same object,
 * and only key and value have getters.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * One configure item.
 */
public final class ConfigureProto {

    private ConfigureProto() {
    }

    public static class Configure implements Serializable {

        String item;
        String key;
        String value;

        public Configure setItem(String item) {
            this.item = item;
            return this;
        }

        public String getKey() {
            return key;
        }

        public Configure setKey(String key) {
            this.key = key;
            return this;
        }

        public String getValue() {
            return value;
        }

        public Configure setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Returns this object itself, so changing it after it was added to a request also changes
         * that request's entry.
         */
        public Configure build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a Configure; build() gives the same object. */
        public static final class Builder extends Configure {
        }
    }
}
