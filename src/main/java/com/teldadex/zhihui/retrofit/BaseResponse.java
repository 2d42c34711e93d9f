/*
 * Generic envelope for server replies. BaseCallback reads code to decide success and result to get
 * the payload, and builds its error text from code and getMessage. The public fields and the
 * accessors can both be used to read or write the same values.
 */
package com.teldadex.zhihui.retrofit;

import com.blankj.utilcode.util.StringUtils;

import java.io.Serializable;

/**
 * 接口返回Base数据
 */
public class BaseResponse<T> implements Serializable {
    //错误信息
    public String stack;
    //实际返回的数据对象
    public T result;
    //时间戳
    public String date;
    //状态
    public int status;
    //状态码，200=成功
    public int code;
    //返回的信息
    public String message;
    /**
     * Alternative text field: getMessage falls back to it when message is empty, and getMsg turns
     * null into an empty string.
     */
    public String msg;

    /**
     * Holds 0 when never set, and BaseCallback treats any value other than 200 as a failure.
     */
    public int getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns msg instead of message whenever StringUtils.isEmpty accepts message. In that case the result can be
     * null, unlike getMsg.
     */
    public String getMessage() {
        return StringUtils.isEmpty((CharSequence) message) ? msg : message;
    }

    public String getMsg() {
        // Never returns null, unlike getMessage.
        return msg == null ? "" : msg;
    }

    public T getResult() {
        return result;
    }

    public String getStack() {
        return stack;
    }

    public int getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
