package com.teldadex.zhihui.retrofit;

import java.io.Serializable;

/**
 * Body of the workbench (PMS) and buyer services: code "1" means success.
 */
public class WorkbenchBaseResponse<T> implements Serializable {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
