package com.ixtero.android.biz.friend;

import com.ixtero.android.biz.serviceprovider.ServiceProvider;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.friend.FriendService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Friends of the account (from /v1/friend/fetchfriends, kept in memory).
 */
public class FriendServiceImpl extends BaseService implements FriendService {

    private final Set<String> friends = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean loaded;

    /** Loads the friend list on first use (on the calling thread). */
    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("updatetime", 0);
            ResponseBody res = ServiceProvider.api().fetchFriends(body).execute().body();
            if (res != null) {
                JSONArray list = new JSONObject(res.string()).optJSONArray("friends");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject f = list.optJSONObject(i);
                        if (f != null && f.optInt("flag") == 1) {
                            friends.add(f.optString("account"));
                        }
                    }
                }
                loaded = true;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isMyFriend(String account) {
        ensureLoaded();
        return friends.contains(account);
    }

    @Override
    public InvocationFuture<Void> deleteFriend(final String account) {
        final InvocationTx tx = getInvocationTx();
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        ServiceProvider.api().friendKickMember(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                try {
                    if (response.body() != null) {
                        int c = new JSONObject(response.body().string()).optInt("code", 0);
                        code = c == 0 ? 200 : c;
                    }
                } catch (Exception ignored) {
                }
                if (code == 200) {
                    friends.remove(account);
                }
                tx.setResultCode(code).processResult();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tx.withExc(t).processResult();
            }
        });
        return null;
    }
}
