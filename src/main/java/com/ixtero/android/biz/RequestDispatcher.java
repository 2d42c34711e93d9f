/*
 * Is the single way SDK requests reach the IM link. Each public entry turns a request, handler or
 * message packet into its request and an answer target. The private send() builds the body and the
 * response object, then either fills the response with an error code at once or sends on the
 * current link and fills it from the answer frame. AuthServiceImpl sets and clears the link; until
 * a login succeeds, every send is answered locally with 415.
 */
package com.ixtero.android.biz;

import com.ixtero.android.biz.constant.SendPriority;
import com.ixtero.android.biz.handler.BaseResponseHandler;
import com.ixtero.android.biz.packet.message.MessagePacketWrapper;
import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.log.LogWrapper;

import org.json.JSONObject;

/**
 * Sends the SDK's requests and message packets over the current IM link and hands each answer to
 * its request or handler. Without a link the answer is code 415 (link broken).
 */
public final class RequestDispatcher {

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    /**
     * Set by AuthServiceImpl only after a link login succeeded, and cleared on logout, kick-out,
     * link loss and before a new login.
     */
    private volatile LinkConnection link;

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Another name for getInstance(); both return the same object.
     */
    public static RequestDispatcher getDispatcher() {
        return INSTANCE;
    }

    public void setLink(LinkConnection link) {
        this.link = link;
    }

    public LinkConnection getLink() {
        return link;
    }

    /**
     * Copied into a local first, so the null check and isClosed() look at the same link.
     */
    public boolean isConnected() {
        LinkConnection l = link;
        return l != null && !l.isClosed();
    }

    /** A request that completes its own transaction. */
    public void dispatch(final BaseRequest request) {
        send(request, new Answer() {
            @Override
            public void onAnswer(Response response) {
                request.onResponse(response);
            }
        });
    }

    public void dispatch(BaseRequest request, SendPriority priority) {
        // Sends just as dispatch(request) does; the priority is taken but not read.
        dispatch(request);
    }

    public void sendRequest(BaseRequest request) {
        dispatch(request);
    }

    public void dispatch(final BaseResponseHandler handler) {
        // The handler's getRequest() supplies type and body; the answer goes to the handler, not
        // to the request.
        send(handler.getRequest(), new Answer() {
            @Override
            public void onAnswer(Response response) {
                handler.onResponse(response);
            }
        });
    }

    public void send(BaseRequest request) {
        dispatch(request);
    }

    public void execute(BaseResponseHandler handler) {
        dispatch(handler);
    }

    public void send(BaseResponseHandler handler) {
        dispatch(handler);
    }

    public void dispatch(final MessagePacketWrapper wrapper) {
        send(wrapper.getPacket(), new Answer() {
            @Override
            public void onAnswer(Response response) {
                wrapper.onResponse(response);
            }
        });
    }

    private interface Answer {
        void onAnswer(Response response);
    }

    /**
     * The answer target is called exactly once: either here on the caller's thread with 414 or
     * 415, or later on the link's reader thread with the frame's code and body.
     */
    private void send(final BaseRequest request, final Answer answer) {
        JSONObject body;
        try {
            body = request.toBody();
        } catch (Exception e) {
            LogWrapper.err("dispatch", "bad request " + request.getType() + ": " + e);
            // A body that throws while it is built is treated like a missing body.
            body = null;
        }
        final Response response = request.createResponse();
        LinkConnection l = link;
        if (body == null || l == null || l.isClosed()) {
            // The body is checked first. A request without a body gets 414 even when there is no
            // link; otherwise a missing or closed link gives 415. The body passed to init is null
            // in both cases.
            response.init(body == null ? 414 : LinkConnection.CODE_LINK_BROKEN, null);
            answer.onAnswer(response);
            return;
        }
        l.request(request.getType(), body, new LinkConnection.FrameCallback() {
            @Override
            public void onFrame(int code, JSONObject frameBody) {
                response.init(code, frameBody);
                // A failing answer handler is only logged. Because this runs on the reader thread,
                // an escaping exception would otherwise end the read loop and close the link.
                try {
                    answer.onAnswer(response);
                } catch (RuntimeException e) {
                    LogWrapper.err("dispatch", request.getType() + " answer failed: " + e);
                }
            }
        });
    }
}
