/*
 * Carries the int code of a member mute answer. getCode yields 0 when it was never filled.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamMuteMemberResProto {

    private TeamMuteMemberResProto() {
    }

    public static class TeamMuteMemberRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
