package com.ixtero.android.sdk.msg;

import com.ixtero.android.sdk.Observer;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface EditMessageService {

    /** The account id of a session whose messages were edited (MsgService.editMessageServiceObserve). */
    void observeEditMessage(Observer<String> observer, boolean register);
}
