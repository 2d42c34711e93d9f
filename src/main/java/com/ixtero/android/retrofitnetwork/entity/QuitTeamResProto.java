/*
 * Carries the single int code of a quit-team answer. getCode returns 0 if the code was never set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class QuitTeamResProto {

    private QuitTeamResProto() {
    }

    public static class QuitTeamRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
