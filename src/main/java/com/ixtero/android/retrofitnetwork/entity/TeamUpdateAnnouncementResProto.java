/*
 * Response of an announcement update, holding only an int code that has no setter here.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateAnnouncementResProto {

    private TeamUpdateAnnouncementResProto() {
    }

    public static class TeamUpdateAnnouncementRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
