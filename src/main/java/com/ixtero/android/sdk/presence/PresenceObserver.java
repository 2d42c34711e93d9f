package com.ixtero.android.sdk.presence;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.presence.model.Presence;

import java.util.List;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface PresenceObserver {

    void observePresence(Observer<Presence> observer, boolean register);

    void observeGetPresence(Observer<List<Presence>> observer, boolean register);

    void observeServiceOnlinePresence(Observer<Presence> observer, boolean register);
}
