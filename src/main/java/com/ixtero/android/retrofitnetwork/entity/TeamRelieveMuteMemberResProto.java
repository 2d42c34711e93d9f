/*
 * Reads the int code of a mute-lifting answer through getCode, which gives 0 if the code was never
 * set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamRelieveMuteMemberResProto {

    private TeamRelieveMuteMemberResProto() {
    }

    public static class TeamRelieveMuteMemberRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
