package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FetchDepartResProto {

    private FetchDepartResProto() {
    }

    public static class FetchDepartRes implements Serializable {

        int res;
        List<DepartProto.Depart> departs;
        List<UserProto.User> users;

        public int getRes() {
            return res;
        }

        public FetchDepartRes setRes(int res) {
            this.res = res;
            return this;
        }

        public List<DepartProto.Depart> getDeparts() {
            return departs;
        }

        public FetchDepartRes setDeparts(List<DepartProto.Depart> departs) {
            this.departs = departs;
            return this;
        }

        public List<DepartProto.Depart> getDepartsList() {
            return departs == null ? new ArrayList<DepartProto.Depart>() : departs;
        }

        public int getDepartsCount() {
            return departs == null ? 0 : departs.size();
        }

        public DepartProto.Depart getDeparts(int index) {
            return departs.get(index);
        }

        public FetchDepartRes addDeparts(DepartProto.Depart value) {
            if (departs == null) {
                departs = new ArrayList<>();
            }
            departs.add(value);
            return this;
        }

        public FetchDepartRes addAllDeparts(List<DepartProto.Depart> values) {
            if (departs == null) {
                departs = new ArrayList<>();
            }
            departs.addAll(values);
            return this;
        }

        public List<UserProto.User> getUsers() {
            return users;
        }

        public FetchDepartRes setUsers(List<UserProto.User> users) {
            this.users = users;
            return this;
        }

        public List<UserProto.User> getUsersList() {
            return users == null ? new ArrayList<UserProto.User>() : users;
        }

        public int getUsersCount() {
            return users == null ? 0 : users.size();
        }

        public UserProto.User getUsers(int index) {
            return users.get(index);
        }

        public FetchDepartRes addUsers(UserProto.User value) {
            if (users == null) {
                users = new ArrayList<>();
            }
            users.add(value);
            return this;
        }

        public FetchDepartRes addAllUsers(List<UserProto.User> values) {
            if (users == null) {
                users = new ArrayList<>();
            }
            users.addAll(values);
            return this;
        }

        public FetchDepartRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchDepartRes; build() gives the same object. */
        public static final class Builder extends FetchDepartRes {
        }
    }
}
