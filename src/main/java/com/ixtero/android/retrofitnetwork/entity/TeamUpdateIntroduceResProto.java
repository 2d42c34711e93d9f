/*
 * Response of an introduction update, holding only an int code that has no setter here.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateIntroduceResProto {

    private TeamUpdateIntroduceResProto() {
    }

    public static class TeamUpdateIntroduceRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
