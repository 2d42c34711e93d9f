/*
 * Holds one int code, read by getCode and 0 if never set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class TeamChangeToAdvanceResProto implements Serializable {

    int code;

    public int getCode() {
        return code;
    }
}
