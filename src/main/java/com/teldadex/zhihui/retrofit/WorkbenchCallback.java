/*
 * Mirrors BaseCallback for WorkbenchBaseResponse bodies, routing each Retrofit outcome to
 * handleData or handleError. Success here means the body's code equals the string "1", and the
 * payload comes from getData rather than getResult. Transport failures and HTTP error statuses map
 * to the same messages as in BaseCallback.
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
 * 工作台网络返回解析方案
 */

public abstract class WorkbenchCallback<T> implements Callback<WorkbenchBaseResponse<T>> {

    @Override
    public void onFailure(Call<WorkbenchBaseResponse<T>> call, Throwable t) {
        // Timeout, unknown host and the three parse exception types map to fixed texts; any other
        // throwable passes its own toString as the message.
        handleError(t instanceof SocketTimeoutException ? "网络异常，请稍后再试"
                : t instanceof UnknownHostException ? "没有网络连接，请稍后再试"
                : t instanceof JsonParseException || t instanceof JSONException || t instanceof ParseException ? "数据解析失败"
                : t.toString());
    }

    @Override
    public void onResponse(Call<WorkbenchBaseResponse<T>> call, Response<WorkbenchBaseResponse<T>> response) {
        if (response.isSuccessful()) {
            WorkbenchBaseResponse<T> baseResponse = response.body();
            if (baseResponse != null) {
                // The comparison is written as "1".equals so that a missing code does not throw:
                // it goes to handleError as "null-" followed by the message.
                if ("1".equals(baseResponse.getCode())) {//返回状态码
                    T data = baseResponse.getData();
                    // handleData can receive null, because getData is not checked before the call.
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
            // Status 400–499 gets the bad-request text and 500–599 the server-error text; anything
            // else, for example a 3xx status, gets the generic failure text, each prefixed with
            // the code and "-".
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
