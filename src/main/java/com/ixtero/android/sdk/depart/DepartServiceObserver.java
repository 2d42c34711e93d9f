package com.ixtero.android.sdk.depart;

import com.ixtero.android.sdk.Observer;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface DepartServiceObserver {

    void observeDepartAndUserInfoUpdate(Observer<DepartAndUserWraper> observer, boolean register);
}
