/*
 * Holds a push platform registration: user name, token, device id, push platform name, int
 * platform and action codes, and a user domain. newBuilder() gives a Builder subclass whose
 * inherited setters each return the same object typed as RegistPushPlatformReq. build() returns
 * that object unchanged, so one object is both the builder and the request.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class RegistPushPlatformReqProto {

    private RegistPushPlatformReqProto() {
    }

    public static class RegistPushPlatformReq implements Serializable {

        String username;
        String token;
        String deviceid;
        /**
         * pushplatform is a String while platform is an int. They are separate fields set by
         * separate setters.
         */
        String pushplatform;
        /**
         * platform and action are int codes that stay 0 unless set, and their meanings are not
         * defined here.
         */
        int platform;
        int action;
        String userdomain;

        public RegistPushPlatformReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public RegistPushPlatformReq setToken(String token) {
            this.token = token;
            return this;
        }

        public RegistPushPlatformReq setDeviceid(String deviceid) {
            this.deviceid = deviceid;
            return this;
        }

        public RegistPushPlatformReq setPushplatform(String pushplatform) {
            this.pushplatform = pushplatform;
            return this;
        }

        public RegistPushPlatformReq setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public RegistPushPlatformReq setAction(int action) {
            this.action = action;
            return this;
        }

        public RegistPushPlatformReq setUserdomain(String userdomain) {
            this.userdomain = userdomain;
            return this;
        }

        public RegistPushPlatformReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a RegistPushPlatformReq; build() gives the same object. */
        public static final class Builder extends RegistPushPlatformReq {
        }
    }
}
