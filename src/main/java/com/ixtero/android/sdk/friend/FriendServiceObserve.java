package com.ixtero.android.sdk.friend;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.friend.model.MuteListChangedNotify;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface FriendServiceObserve {

    void observeMuteListChangedNotify(Observer<MuteListChangedNotify> observer, boolean register);
}
