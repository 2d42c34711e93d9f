/*
 * Carries the departments and users of one response, each read through a getter that never returns
 * null.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FetchDepartResProto {

    private FetchDepartResProto() {
    }

    public static class FetchDepartRes implements Serializable {

        List<DepartProto.Depart> departs;
        List<UserProto.User> users;

        /**
         * Both getters follow one rule: null becomes a fresh empty list that is not saved, so
         * edits to that list are lost.
         */
        public List<DepartProto.Depart> getDepartsList() {
            return departs == null ? new ArrayList<DepartProto.Depart>() : departs;
        }

        public List<UserProto.User> getUsersList() {
            return users == null ? new ArrayList<UserProto.User>() : users;
        }
    }
}
