/*
 * Response of an extension update, holding only an int code that has no setter here.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateExtensionResProto {

    private TeamUpdateExtensionResProto() {
    }

    public static class TeamUpdateExtensionRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
