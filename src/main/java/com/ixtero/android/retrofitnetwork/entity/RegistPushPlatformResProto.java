/*
 * Returns the int code of a push registration answer, or 0 when it was never set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class RegistPushPlatformResProto {

    private RegistPushPlatformResProto() {
    }

    public static class RegistPushPlatformRes implements Serializable {

        int code;

        public int getCode() {
            return code;
        }
    }
}
