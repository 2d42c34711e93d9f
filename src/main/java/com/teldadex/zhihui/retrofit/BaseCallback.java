/*
 * Adapts Retrofit callbacks for BaseResponse bodies into two hooks that subclasses implement.
 * handleData runs only for an HTTP success whose body code is 200. handleError gets a display
 * message for every other outcome: a transport failure, an empty body, a non-200 body code or an
 * HTTP error status.
 */
package com.teldadex.zhihui.retrofit;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络返回解析，状态码200为成功
 */

public abstract class BaseCallback<T> implements Callback<BaseResponse<T>> {

    /**
     * Timeout, unknown host and the three parse exception types each map to a fixed message; any
     * other throwable passes its toString, for example an IOException's class name and message.
     */
    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        handleError(t instanceof SocketTimeoutException ? "网络异常，请稍后再试"
                : t instanceof UnknownHostException ? "没有网络连接，请稍后再试"
                : t instanceof JsonParseException || t instanceof JSONException || t instanceof ParseException ? "数据解析失败"
                : t.toString());
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        // isSuccessful covers HTTP 200–299, while the body code is a separate application status,
        // so an HTTP 200 reply with body code 500 and message "x" reaches handleError as "500-x".
        if (response.isSuccessful()) {
            BaseResponse<T> baseResponse = response.body();
            if (baseResponse != null) {
                if (200 == baseResponse.getCode()) {
                    T data = baseResponse.getResult();
                    // data is passed on without a null check, so handleData can receive null when
                    // code is 200 but result is absent.
                    handleData(data);
                } else {
                    handleError(baseResponse.getCode() + "-" + baseResponse.getMessage());
                }
            } else {
                handleError("返回数据为空");
            }
        } else {
            String err = response.code() + "-";
            int code = response.code();
            // For example, 404 gets the bad-request text, 503 the server-error text, and any other
            // unsuccessful status gets the generic text.
            if (code >= 400 && code < 500) {
                err += "请求有误，请稍后再试";
            } else if (code >= 500 && code < 600) {
                err += "服务器出错，请稍后再试";
            } else {
                err += "请求失败，请稍后再试";
            }
            handleError(err);
        }
    }

    protected abstract void handleData(T data);

    protected abstract void handleError(String msg);
}
