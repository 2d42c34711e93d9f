/*
 * Agent-side customer-service calls. Setting presence and answering invite or transfer requests
 * return nothing. Fetching queues, taking customers, stopping or quitting a session and applying
 * to invite or transfer each return an InvocationFuture of the response. The replies answer a
 * CooperateNotifiction of the kind that ServiceOnlineServiceObserver delivers for invite and
 * transfer requests.
 */
package com.ixtero.android.sdk.serviceonline;

import com.ixtero.android.retrofitnetwork.entity.AgentOperateReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuesRes;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersRes;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.presence.constant.PresenceEnum;
import com.ixtero.android.sdk.serviceonline.model.CooperateNotifiction;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;

/**
 * Customer service: the agent's presence, the visitor queue and the agent's sessions.
 */
public interface ServiceOnlineService {

    /**
     * status is free text sent alongside the enum, and PresenceEnum.toServiceOnlineString gives
     * the agent-state name of each presence.
     */
    void setSelfPresence(PresenceEnum presence, String status);

    InvocationFuture<FetchQueuesRes> fetchServiceQueues();

    InvocationFuture<FetchQueuingCustomersRes> fetchServiceCustomerQueueList(FetchQueuingCustomersReq req);

    InvocationFuture<SessionResponse> takeQueuingCustomer(AgentOperateReq req);

    InvocationFuture<SessionResponse> takeChatingCustomer(AgentOperateReq req);

    InvocationFuture<SessionResponse> stopServiceSession(String sessionId);

    InvocationFuture<SessionResponse> quitServiceSession(String sessionId);

    InvocationFuture<SessionResponse> inviteAgentApply(CooperateNotifiction info);

    InvocationFuture<SessionResponse> transferAgentApply(CooperateNotifiction info);

    /**
     * agree chooses between accepting and refusing, and the asking agent learns the outcome as a
     * SessionResponse through its reply observer.
     */
    void inviteAgentReply(CooperateNotifiction notification, boolean agree);

    void transferAgentReply(CooperateNotifiction notification, boolean agree);
}
