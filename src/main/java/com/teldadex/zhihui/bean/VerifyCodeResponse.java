/*
 * Serializable reply that carries a message and a boolean result; result reads false and message
 * null until set from outside.
 */
package com.teldadex.zhihui.bean;

import java.io.Serializable;

public class VerifyCodeResponse implements Serializable {
    private String message;
    private boolean result;

    public String getMessage() {
        return message;
    }

    public boolean isResult() {
        return result;
    }
}
