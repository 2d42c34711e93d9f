/*
 * Response of a team rename, carrying only an int code with no setter here.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateNameResProto {

    private TeamUpdateNameResProto() {
    }

    public static class TeamUpdateNameRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
