package com.ixtero.android.sdk.presence;

import java.util.List;

public interface PresenceService {

    /** Asks for the presences of these accounts; they arrive through PresenceObserver.observeGetPresence. */
    void getPresences(List<String> accounts);

    /** Later presence changes of these accounts arrive through PresenceObserver.observePresence. */
    void subscribePresences(List<String> accounts);
}
