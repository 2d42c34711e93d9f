/*
 * Holds the int code of a kick answer, read through getCode and 0 when never set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamKickMemberResProto {

    private TeamKickMemberResProto() {
    }

    public static class TeamKickMemberRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
