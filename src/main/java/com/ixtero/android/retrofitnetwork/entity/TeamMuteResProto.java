/*
 * Holds the int code of a team mute answer, read by getCode and 0 when unset.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamMuteResProto {

    private TeamMuteResProto() {
    }

    public static class TeamMuteRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
