/*
 * Reads users from the local UserInfoStore and fetches them from the gateway, reusing the
 * department reply type. Both fetch forms send {usernames: accounts}, convert each returned user
 * with IxteRoUserInfoImpl.fromProto and save the batch before handing it back. The asynchronous
 * form reports through the caller's InvocationTx; the blocking one returns null on any failure.
 */
package com.ixtero.android.biz.user;

import com.ixtero.android.biz.serviceprovider.ServiceProvider;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.retrofitnetwork.entity.FetchDepartResProto;
import com.ixtero.android.retrofitnetwork.entity.UserProto;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.uinfo.UserService;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.ixtero.android.user.UserInfoStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Users: read from the local database, fetched from /v1/organization/fetchuserinfolist and stored.
 */
public class UserServiceImpl extends BaseService implements UserService {

    @Override
    public IxteRoUserInfo getUserInfo(String account) {
        // A null account returns null without touching the store.
        return account == null ? null : UserInfoStore.getUserInfo(account);
    }

    private static Map<String, Object> request(List<String> accounts) {
        Map<String, Object> body = new HashMap<>();
        body.put("usernames", accounts);
        return body;
    }

    /**
     * Saving happens before the return, so callers get users already stored; the list is copied
     * because Java generics do not let a List<IxteRoUserInfoImpl> be returned as
     * List<IxteRoUserInfo>.
     */
    private static List<IxteRoUserInfo> store(FetchDepartResProto.FetchDepartRes res) {
        List<IxteRoUserInfoImpl> users = new ArrayList<>();
        for (UserProto.User u : res.getUsersList()) {
            users.add(IxteRoUserInfoImpl.fromProto(u));
        }
        UserInfoStore.saveUsers(null, users);
        return new ArrayList<IxteRoUserInfo>(users);
    }

    @Override
    public InvocationFuture<List<IxteRoUserInfo>> fetchUserInfo(List<String> accounts) {
        // Taken now, on the calling thread, and captured so the callback that runs later completes
        // this call's transaction.
        final InvocationTx tx = getInvocationTx();
        ServiceProvider.api().fetchUserInfoList(request(accounts)).enqueue(new Callback<FetchDepartResProto.FetchDepartRes>() {
            @Override
            public void onResponse(Call<FetchDepartResProto.FetchDepartRes> call, Response<FetchDepartResProto.FetchDepartRes> response) {
                // Retrofit leaves body() null for non-2xx replies, so e.g. a 404 ends the
                // transaction with result code 404 and nothing is stored.
                if (response.body() == null) {
                    tx.setResultCode(response.code()).processResult();
                    return;
                }
                tx.setSuccessResult(store(response.body())).processResult();
            }

            @Override
            public void onFailure(Call<FetchDepartResProto.FetchDepartRes> call, Throwable t) {
                tx.withExc(t).processResult();
            }
        });
        return null;
    }

    @Override
    public List<IxteRoUserInfo> fetchUserInfoSync(List<String> accounts) {
        try {
            FetchDepartResProto.FetchDepartRes res = ServiceProvider.api().fetchUserInfoList(request(accounts)).execute().body();
            return res == null ? null : store(res);
        } catch (Exception e) {
            return null;
        }
    }
}
