package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class AudioToTextRes implements Serializable {

    int code;
    String data;

    public int getCode() {
        return code;
    }

    public AudioToTextRes setCode(int code) {
        this.code = code;
        return this;
    }

    public String getData() {
        return data;
    }

    public AudioToTextRes setData(String data) {
        this.data = data;
        return this;
    }

    public AudioToTextRes build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a AudioToTextRes; build() gives the same object. */
    public static final class Builder extends AudioToTextRes {
    }
}
