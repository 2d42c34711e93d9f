/*
 * Process-wide holder for the signed-in user's permission codes and manager flag, filled by an
 * asynchronous request. fetchPermissions does nothing without an access token. A 200 reply with a
 * result replaces the list, sets manager and posts a bus event, while other replies and failures
 * change only responseCode. Until a fetch succeeds, hasPermission is false for every code and
 * responseCode stays 500.
 */
package com.teldadex.zhihui.utils;

import android.text.TextUtils;

import com.blankj.rxbus.RxBus;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.UserPermission;
import com.ixtero.android.SDKSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PermissionManager {
    private static PermissionManager instance;

    //用户接口权限
    private List<String> permissions = new ArrayList<>();

    public boolean manager;


    /**
     * 500 before any reply; afterwards the server's code, or 500 again after a network failure.
     */
    public int responseCode = 500;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * 获取权限列表
     */
    public void fetchPermissions() {
        String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        ApiServices.getRetrofitService()
                .getUserPermission()
                .enqueue(new Callback<BaseResponse<UserPermission>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserPermission>> call, Response<BaseResponse<UserPermission>> response) {
                        // Raw type, so body.result has to be cast to UserPermission below.
                        BaseResponse body = response.body();
                        if (body == null) {
                            return;
                        }
                        // Recorded even for non-200 replies, so callers can tell an error reply
                        // from no reply at all.
                        responseCode = body.code;
                        if (responseCode != 200 || body.result == null) {
                            return;
                        }

                        // A null list keeps the previous permissions rather than clearing them,
                        // but manager is still updated.
                        if (((UserPermission) body.result).getPermissions() != null) {
                            permissions.clear();
                            permissions.addAll(((UserPermission) body.result).getPermissions());
                        }
                        manager = ((UserPermission) body.result).isManager();


                        // Listeners on tag "switch_organization" receive "2" after each successful
                        // refresh.
                        RxBus.getDefault().post("2", "switch_organization");
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserPermission>> call, Throwable t) {
                        responseCode = 500;
                    }
                });
    }

    public boolean hasPermission(String code) {
        // Exact, case-sensitive match against the last successfully fetched list.
        return permissions.contains(code);
    }
}
