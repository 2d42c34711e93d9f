package com.ixtero.android.sdk.auth;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.StatusCode;

import java.util.List;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface AuthServiceObserver {

    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);
}
