package com.ixtero.android.sdk.settings;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.configure.SessionConfig;

import java.util.List;
import java.util.Map;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface SettingsServiceObserver {

    void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register);

    /** item -> (key -> value) of configure items changed by another client of the account. */
    void observeConfigNotify(Observer<Map<String, Map<String, String>>> observer, boolean register);

    void observeSessionConfigNotify(Observer<List<SessionConfig>> observer, boolean register);
}
