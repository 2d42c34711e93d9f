/*
 * Implements the customer-service calls. Most of them go out as REST calls through
 * ServiceProvider.api() and complete the InvocationTx from getInvocationTx through the retrofit
 * callback built by complete, while setSelfPresence goes on the IM link as "servicePresence".
 * Calls that start or end a session tell ServiceOnlineSessionManager before sending, so the local
 * change does not wait for the server. onPush turns serviceSession pushes into observer events:
 * apply events go out as they come, and invite or transfer answers only to the agent who asked.
 * Each future-returning method returns null, so the outcome comes only through the transaction.
 */
package com.ixtero.android.biz.serviceonline;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.LinkConnection;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.serviceprovider.ServiceProvider;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.message.ServiceOnlineSessionManager;
import com.ixtero.android.retrofitnetwork.entity.AgentOperateReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuesRes;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersRes;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.presence.PresenceObserver;
import com.ixtero.android.sdk.presence.constant.PresenceEnum;
import com.ixtero.android.sdk.presence.model.Presence;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineServiceObserver;
import com.ixtero.android.sdk.serviceonline.model.CooperateNotifiction;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;
import com.ixtero.android.serviceonline.CooperateInfoImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Customer service through the /v2/uccall/imservice REST calls; the agent's presence goes on the
 * IM link.
 */
public class ServiceOnlineServiceImpl extends BaseService implements ServiceOnlineService {

    /** Completes tx with the body (code 200) or the HTTP code. */
    private static <T> Callback<T> complete(final InvocationTx tx) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit gives a body only for a successful HTTP status. Any other status, or a
                // success with an empty body, completes the transaction with the HTTP code, for
                // example 404.
                if (response.body() != null) {
                    tx.setSuccessResult(response.body()).processResult();
                } else {
                    tx.setResultCode(response.code()).processResult();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network or conversion failures complete it with the throwable instead of a code.
                tx.withExc(t).processResult();
            }
        };
    }

    private static AgentOperateReq sessionReq(String sessionId) {
        AgentOperateReq req = new AgentOperateReq();
        req.setSessionId(sessionId);
        // The current account is always the sender of session requests.
        req.setFromUsername(SDKGlobal.currAccount());
        return req;
    }

    private static AgentOperateReq cooperateReq(CooperateNotifiction info) {
        AgentOperateReq req = sessionReq(info.getSessionId());
        // Adds the other agent as receiver on top of the session request.
        req.setToUsername(info.getToUsername());
        return req;
    }

    /**
     * In a reply the roles turn around: the requester stays fromUsername, and the current account,
     * the one answering, is toUsername.
     */
    private static Map<String, Object> reply(CooperateNotifiction notification, boolean agree) {
        Map<String, Object> body = new HashMap<>();
        body.put("sessionId", notification.getSessionId());
        body.put("fromUsername", notification.getFromUsername());
        body.put("toUsername", SDKGlobal.currAccount());
        body.put("agree", agree);
        return body;
    }

    /** A serviceSession push: another agent's request to this one, or the answer to this one's request. */
    public static void onPush(JSONObject body) {
        // Example: "inviteApply" builds the key .../observeInviteAgent and, because it ends in
        // Apply, notifies .../observeInviteAgentApply. "transfer" builds .../observeTransferAgent
        // and, if this account made the request, notifies .../observeTransferAgentReply.
        String event = body.optString("event");
        String key = ServiceOnlineServiceObserver.class.getSimpleName() + "/observe"
                + ("inviteApply".equals(event) || "invite".equals(event) ? "InviteAgent" : "TransferAgent");
        CooperateInfoImpl info = new CooperateInfoImpl();
        info.setSessionId(body.optString("sessionId"));
        info.setFromUsername(body.optString("fromUsername"));
        info.setToUsername(body.optString("toUsername"));
        // Apply events are forwarded without comparing toUsername with the current account.
        if (event.endsWith("Apply")) {
            ObserverDispatcher.notifyObservers(key + "Apply", info);
        } else if (("invite".equals(event) || "transfer".equals(event)) && info.getFromUsername().equals(SDKGlobal.currAccount())) {
            SessionResponse response = new SessionResponse();
            // An absent code or msg reads as 0 or an empty string.
            response.setCode(body.optInt("code"));
            response.setMsg(body.optString("msg"));
            response.setSessionId(info.getSessionId());
            ObserverDispatcher.notifyObservers(key + "Reply", response);
        }
    }

    @Override
    public void setSelfPresence(final PresenceEnum presence, final String status) {
        LinkConnection link = RequestDispatcher.getInstance().getLink();
        // No link means no request and no observer event.
        if (link == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("presence", presence.getValue());
            // If status is null, put removes the key, and the body goes out without status.
            body.put("status", status);
        } catch (JSONException ignored) {
        }
        link.request("servicePresence", body, new LinkConnection.FrameCallback() {
            @Override
            public void onFrame(int code, JSONObject answer) {
                // Observers hear only of success. The presence they get is the requested one, not
                // read from the answer.
                if (code == 200) {
                    ObserverDispatcher.notifyObservers(PresenceObserver.class.getSimpleName() + "/observeServiceOnlinePresence",
                            new Presence(SDKGlobal.currAccount(), presence, status));
                }
            }
        });
    }

    @Override
    public InvocationFuture<FetchQueuesRes> fetchServiceQueues() {
        // An empty parameter map goes out as the request.
        ServiceProvider.api().fetchQueues(new HashMap<String, Object>()).enqueue(ServiceOnlineServiceImpl.<FetchQueuesRes>complete(getInvocationTx()));
        // The future is null; the outcome reaches the caller through the transaction.
        return null;
    }

    @Override
    public InvocationFuture<FetchQueuingCustomersRes> fetchServiceCustomerQueueList(FetchQueuingCustomersReq req) {
        ServiceProvider.api().fetchQueuingCustomers(req).enqueue(ServiceOnlineServiceImpl.<FetchQueuingCustomersRes>complete(getInvocationTx()));
        return null;
    }

    @Override
    public InvocationFuture<SessionResponse> takeQueuingCustomer(AgentOperateReq req) {
        // The session is marked started locally before the request is sent, and a failed answer
        // does not undo this here.
        ServiceOnlineSessionManager.get().onSessionStart(req.getSessionId());
        ServiceProvider.api().takeQueuingCustomer(req).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
        return null;
    }

    @Override
    public InvocationFuture<SessionResponse> takeChatingCustomer(AgentOperateReq req) {
        // Same order as taking a queued customer: local start first, then the request.
        ServiceOnlineSessionManager.get().onSessionStart(req.getSessionId());
        ServiceProvider.api().takeChatingCustomer(req).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
        return null;
    }

    @Override
    public InvocationFuture<SessionResponse> stopServiceSession(String sessionId) {
        // The session is ended locally before the request, and a failed stop does not reopen it
        // here.
        ServiceOnlineSessionManager.get().onSessionEnd(sessionId);
        ServiceProvider.api().stopSession(sessionReq(sessionId)).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
        return null;
    }

    @Override
    public InvocationFuture<SessionResponse> quitServiceSession(String sessionId) {
        // Quitting ends the local session the same way as stopping does, before the server
        // answers.
        ServiceOnlineSessionManager.get().onSessionEnd(sessionId);
        ServiceProvider.api().quitSession(sessionReq(sessionId)).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
        return null;
    }

    @Override
    public InvocationFuture<SessionResponse> inviteAgentApply(CooperateNotifiction info) {
        // Invite and transfer requests change no local session state until an answer arrives
        // through onPush.
        ServiceProvider.api().inviteApply(cooperateReq(info)).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
        return null;
    }

    @Override
    public InvocationFuture<SessionResponse> transferAgentApply(CooperateNotifiction info) {
        ServiceProvider.api().transferApply(cooperateReq(info)).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
        return null;
    }

    @Override
    public void inviteAgentReply(CooperateNotifiction notification, boolean agree) {
        // Only an accepted invite joins the session locally; a refusal is just reported to the
        // server.
        if (agree) {
            ServiceOnlineSessionManager.get().onInvited(notification.getSessionId());
        }
        // There is no future here, but the outcome still completes the transaction.
        ServiceProvider.api().invite(reply(notification, agree)).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
    }

    @Override
    public void transferAgentReply(CooperateNotifiction notification, boolean agree) {
        // Transfer replies change no local session state here, whether accepted or not.
        ServiceProvider.api().transfer(reply(notification, agree)).enqueue(ServiceOnlineServiceImpl.<SessionResponse>complete(getInvocationTx()));
    }
}
