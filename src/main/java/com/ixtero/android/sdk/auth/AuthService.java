package com.ixtero.android.sdk.auth;

import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.InvocationFuture;

public interface AuthService {

    /** Logs in with a token already held (stored login, SDK token login). */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    /** Logs in with account and password at the auth server. */
    AbortableFuture<LoginInfo> login2(String authServerUrl, String account, String password);

    /** Logs in (and with extension autoRegist registers) with a phone number and an SMS code. */
    AbortableFuture<LoginInfo> login3(String authServerUrl, String account, String code, String extension);

    void logout();

    InvocationFuture<Void> kickOtherClient(OnlineClient client);

    /** The client type of the client that kicked this one out (0 when none). */
    int getKickedClientType();

    /** Result 0 = changed; else the server's code. */
    InvocationFuture<Integer> changePassword(String account, String oldPassword, String newPassword);
}
