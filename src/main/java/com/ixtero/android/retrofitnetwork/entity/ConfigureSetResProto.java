/*
 * Reply to a configure write carrying one int result, 0 unless set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class ConfigureSetResProto {

    private ConfigureSetResProto() {
    }

    public static class ConfigureSetRes implements Serializable {

        int res;

        public int getRes() {
            return res;
        }
    }
}
