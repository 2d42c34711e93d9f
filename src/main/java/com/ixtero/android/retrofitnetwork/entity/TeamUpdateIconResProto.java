/*
 * Response of an icon update, carrying only an int code without a setter here.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateIconResProto {

    private TeamUpdateIconResProto() {
    }

    public static class TeamUpdateIconRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
