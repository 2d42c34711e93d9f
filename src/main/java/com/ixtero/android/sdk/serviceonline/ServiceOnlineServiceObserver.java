package com.ixtero.android.sdk.serviceonline;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.serviceonline.model.CooperateNotifiction;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;

/**
 * Customer-service events another agent causes (register=false removes); events come on the main
 * thread.
 */
public interface ServiceOnlineServiceObserver {

    /** Another agent asks this one to join its session. */
    void observeInviteAgentApply(Observer<CooperateNotifiction> observer, boolean register);

    /** Another agent asks this one to take its session over. */
    void observeTransferAgentApply(Observer<CooperateNotifiction> observer, boolean register);

    /** The agent this one invited answered: code 0 joined (msg its name), else msg tells why not. */
    void observeInviteAgentReply(Observer<SessionResponse> observer, boolean register);

    /** The agent this one asked to take over answered, as observeInviteAgentReply. */
    void observeTransferAgentReply(Observer<SessionResponse> observer, boolean register);
}
