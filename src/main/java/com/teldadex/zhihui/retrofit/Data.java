package com.teldadex.zhihui.retrofit;

import java.io.Serializable;

/**
 * Answer of the calls that report only a code and a message, with an optional result.
 */
public class Data<T> implements Serializable {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
