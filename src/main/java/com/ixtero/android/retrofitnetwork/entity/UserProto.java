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
        String nickname;
        String label;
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
        String icon;
        String duty;
        String departId;

        public String getUsername() {
            return username;
        }

        public User setUsername(String username) {
            this.username = username;
            return this;
        }

        public String getName() {
            return name;
        }

        public User setName(String name) {
            this.name = name;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public User setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public User setLabel(String label) {
            this.label = label;
            return this;
        }

        public int getSex() {
            return sex;
        }

        public User setSex(int sex) {
            this.sex = sex;
            return this;
        }

        public String getEmail() {
            return email;
        }

        public User setEmail(String email) {
            this.email = email;
            return this;
        }

        public String getMobile() {
            return mobile;
        }

        public User setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public String getPhone() {
            return phone;
        }

        public User setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public long getPriority() {
            return priority;
        }

        public User setPriority(long priority) {
            this.priority = priority;
            return this;
        }

        public int getType() {
            return type;
        }

        public User setType(int type) {
            this.type = type;
            return this;
        }

        public String getPid() {
            return pid;
        }

        public User setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public String getUp() {
            return up;
        }

        public User setUp(String up) {
            this.up = up;
            return this;
        }

        public long getBits() {
            return bits;
        }

        public User setBits(long bits) {
            this.bits = bits;
            return this;
        }

        public String getDomain() {
            return domain;
        }

        public User setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public String getPath() {
            return path;
        }

        public User setPath(String path) {
            this.path = path;
            return this;
        }

        public String getPassword() {
            return password;
        }

        public User setPassword(String password) {
            this.password = password;
            return this;
        }

        public String getBizrole() {
            return bizrole;
        }

        public User setBizrole(String bizrole) {
            this.bizrole = bizrole;
            return this;
        }

        public String getExtension() {
            return extension;
        }

        public User setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public String getAbcname() {
            return abcname;
        }

        public User setAbcname(String abcname) {
            this.abcname = abcname;
            return this;
        }

        public String getShow() {
            return show;
        }

        public User setShow(String show) {
            this.show = show;
            return this;
        }

        public String getVoipphone() {
            return voipphone;
        }

        public User setVoipphone(String voipphone) {
            this.voipphone = voipphone;
            return this;
        }

        public String getVpp() {
            return vpp;
        }

        public User setVpp(String vpp) {
            this.vpp = vpp;
            return this;
        }

        public String getIcon() {
            return icon;
        }

        public User setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public String getDuty() {
            return duty;
        }

        public User setDuty(String duty) {
            this.duty = duty;
            return this;
        }

        public String getDepartId() {
            return departId;
        }

        public User setDepartId(String departId) {
            this.departId = departId;
            return this;
        }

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
