/*
 * Response of a member nick update, holding only an int code with no setter here.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateMemberNickResProto {

    private TeamUpdateMemberNickResProto() {
    }

    public static class TeamUpdateMemberNickRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
