/*
 * Reply carrying one string, read back only through getData.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class AudioToTextRes implements Serializable {

    String data;

    public String getData() {
        return data;
    }
}
