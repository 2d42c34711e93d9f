/*
 * Reply to a team dismissal carrying only an int code, 0 unless set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class DismissTeamResProto {

    private DismissTeamResProto() {
    }

    public static class DismissTeamRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
