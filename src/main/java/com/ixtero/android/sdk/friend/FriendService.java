package com.ixtero.android.sdk.friend;

import com.ixtero.android.sdk.InvocationFuture;

public interface FriendService {

    boolean isMyFriend(String account);

    /** Accounts of the friends known now; the first call starts the fetch. */
    java.util.List<String> getFriendAccounts();

    InvocationFuture<Void> deleteFriend(String account);
}
