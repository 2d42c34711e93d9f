package com.teldadex.zhihui.user.info;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.Data;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.uinfo.constant.UserInfoFieldEnum;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes one field of the signed-in user's own profile on the server (R.updateByKeyUserInfo,
 * keyed by the field's stored name). The callback gets the server's code (200 = done), or the
 * failure.
 */
public class UserInfoUpdater {

    public static void updateField(UserInfoFieldEnum field, Object value, RequestCallbackWrapper<Void> callback) {
        updateByKey(field.getValue(), String.valueOf(value), callback);
    }

    /**
     * The same for a field by its stored name (e.g. "signature").
     */
    public static void updateByKey(String key, String value, RequestCallbackWrapper<Void> callback) {
        ApiServices.getRetrofitService().updateByKeyUserInfo(key, value, null, UserPrefs.getAccount())
                .enqueue(new Callback<Data>() {
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        Data data = response.body();
                        callback.onResult(data == null ? response.code() : data.getCode(), null, null);
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        callback.onResult(-1, null, t);
                    }
                });
    }
}
