/*
 * Keeps the account's friends in a static in-memory set filled by a background fetch, and deletes
 * friends through the server. Lookups call load, which starts a fetch only when none is running
 * and none has succeeded; the loaded and loading flags change only under the class lock.
 * Invalidate bumps the generation, resets both flags, empties the set and fetches again, and any
 * answer tagged with an older generation is thrown away. Lookups answer from whatever the set
 * holds, so before the first fetch succeeds they see it empty.
 */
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
 * Friends of the account (from /v1/friend/fetchfriends, kept in memory and fetched again when the
 * server says they changed).
 */
public class FriendServiceImpl extends BaseService implements FriendService {

    /**
     * A synchronized set; bulk work such as replacing or copying it also holds the set's own lock.
     */
    private static final Set<String> friends = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean loaded;
    private static volatile boolean loading;
    /** Counts the invalidations: the answer to a fetch asked before the last one is stale. */
    private static volatile int generation;

    /**
     * The friend list changed on the server (link push "friend") or another login began: it is
     * fetched again, whatever a fetch still under way answers.
     */
    public static void invalidate() {
        synchronized (FriendServiceImpl.class) {
            generation++;
            loading = false;
            loaded = false;
        }
        friends.clear();
        load();
    }

    /** Fetches the friend list in the background. */
    private static synchronized void load() {
        if (loaded || loading) {
            return;
        }
        loading = true;
        // Snapshot of the generation: if a fetch asked at 3 is answered after invalidate raised it
        // to 4, the answer is dropped and leaves the newer fetch's loading flag alone.
        final int asked = generation;
        Map<String, Object> body = new HashMap<>();
        body.put("updatetime", 0);
        ServiceProvider.api().fetchFriends(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (asked != generation) {
                    return;
                }
                try {
                    if (response.body() != null) {
                        JSONArray list = new JSONObject(response.body().string()).optJSONArray("friends");
                        Set<String> fresh = new HashSet<>();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject f = list.optJSONObject(i);
                            // Only entries whose flag is 1 go into the set.
                            if (f != null && f.optInt("flag") == 1) {
                                fresh.add(f.optString("account"));
                            }
                        }
                        synchronized (FriendServiceImpl.class) {
                            // Checked again under the lock because invalidate may have run between
                            // the first check and here.
                            if (asked != generation) {
                                return;
                            }
                            // Clear and add happen under the set's lock, so a copy in
                            // getFriendAccounts never sees a half-replaced set.
                            synchronized (friends) {
                                friends.clear();
                                friends.addAll(fresh);
                            }
                            loaded = true;
                        }
                    }
                } catch (Exception ignored) {
                }
                // Reached after an empty body or a parse error as well, so loading drops while
                // loaded stays false and the next lookup fetches again.
                synchronized (FriendServiceImpl.class) {
                    if (asked == generation) {
                        loading = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                synchronized (FriendServiceImpl.class) {
                    if (asked == generation) {
                        loading = false;
                    }
                }
            }
        });
    }

    @Override
    public boolean isMyFriend(String account) {
        // answers from what is known; the first call starts the fetch
        load();
        return friends.contains(account);
    }

    @Override
    public java.util.List<String> getFriendAccounts() {
        load();
        synchronized (friends) {
            // Copied under the set's lock; the caller gets a snapshot that later fetches do not
            // change.
            return new java.util.ArrayList<>(friends);
        }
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
                        // The body's "code" overrides the HTTP status, with 0 or absent meaning
                        // 200: body {"code":404} gives 404, while an unparsable body keeps the
                        // HTTP status.
                        code = c == 0 ? 200 : c;
                    }
                } catch (Exception ignored) {
                }
                if (code == 200) {
                    // Only the local set is updated; no fetch follows the deletion.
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
