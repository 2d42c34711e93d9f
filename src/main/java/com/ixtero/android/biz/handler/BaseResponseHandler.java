package com.ixtero.android.biz.handler;

import com.ixtero.android.biz.constant.SendPriority;
import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;

/**
 * A request plus what to do with its answer (onResponse, overridden by callers).
 */
public class BaseResponseHandler {

    /** The request (also under this name for the anonymous handlers that read it). */
    protected final BaseRequest req;
    private final BaseRequest request;
    private final SendPriority priority;

    public BaseResponseHandler(BaseRequest request) {
        this(request, SendPriority.NORMAL);
    }

    public BaseResponseHandler(BaseRequest request, SendPriority priority) {
        this.request = request;
        this.req = request;
        this.priority = priority;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public SendPriority getPriority() {
        return priority;
    }

    public void onResponse(Response response) {
    }
}
