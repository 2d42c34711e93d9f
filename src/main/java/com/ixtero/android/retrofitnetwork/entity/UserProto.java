/*
 * User record in which every getter returns its stored value unchanged: null for an unset string
 * and 0 for an unset number. username is the only field with a setter. newBuilder gives a Builder
 * subclass whose build returns the same object, so a User made in code can only be given a
 * username; the other package-private fields have no setter in this class.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * A user as the REST calls answer it.
 */
public final class UserProto {

    private UserProto() {
    }

    public static class User implements Serializable {

        String username;
        String name;
        String label;
        /**
         * sex, priority, type and bits read 0 when absent; this class assigns their numbers no
         * meaning.
         */
        int sex;
        String email;
        String mobile;
        String phone;
        long priority;
        int type;
        String pid;
        String up;
        long bits;
        String domain;
        String path;
        String password;
        String bizrole;
        String extension;
        String abcname;
        String show;
        String voipphone;
        String vpp;

        public String getUsername() {
            return username;
        }

        /**
         * Returns this so it can be chained on the object from newBuilder.
         */
        public User setUsername(String username) {
            this.username = username;
            return this;
        }

        /**
         * Like the other string getters, this can return null; callers must check before use.
         */
        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public int getSex() {
            return sex;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhone() {
            return phone;
        }

        public long getPriority() {
            return priority;
        }

        public int getType() {
            return type;
        }

        public String getPid() {
            return pid;
        }

        public String getUp() {
            return up;
        }

        public long getBits() {
            return bits;
        }

        public String getDomain() {
            return domain;
        }

        public String getPath() {
            return path;
        }

        public String getPassword() {
            return password;
        }

        public String getBizrole() {
            return bizrole;
        }

        public String getExtension() {
            return extension;
        }

        public String getAbcname() {
            return abcname;
        }

        public String getShow() {
            return show;
        }

        public String getVoipphone() {
            return voipphone;
        }

        public String getVpp() {
            return vpp;
        }

        /**
         * Returns this without copying or checking any field.
         */
        public User build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a User; build() gives the same object. */
        public static final class Builder extends User {
        }
    }
}
