/*
 * Reads the int code of an invite answer, which is 0 if the field was never filled.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamInviteMemberResProto {

    private TeamInviteMemberResProto() {
    }

    public static class TeamInviteMemberRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
