package com.ixtero.android.sdk.friend;

import com.ixtero.android.sdk.InvocationFuture;

public interface FriendService {

    boolean isMyFriend(String account);

    InvocationFuture<Void> deleteFriend(String account);
}
