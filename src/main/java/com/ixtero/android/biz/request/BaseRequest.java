package com.ixtero.android.biz.request;

import com.ixtero.android.biz.response.Response;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.invocation.InvocationTx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request on the IM link: its frame type and body. A request dispatched on its own completes
 * its transaction with the server's code (and result) when the answer comes.
 */
public abstract class BaseRequest {

    private Object transaction;
    protected MessageProps props = new MessageProps();

    public abstract String getType();

    /** The frame body; built from the props by each request. */
    public abstract JSONObject toBody() throws JSONException;

    public void setProps(MessageProps props) {
        this.props = props;
    }

    public MessageProps getProps() {
        return props;
    }

    public void setTransaction(Object transaction) {
        this.transaction = transaction;
    }

    public Object getTransaction() {
        return transaction;
    }

    /** The Response subclass the answer is read into. */
    public Response createResponse() {
        return new Response();
    }

    /** The result handed to the transaction on success. */
    protected Object parseResult(Response response) {
        return null;
    }

    public void onResponse(Response response) {
        if (transaction instanceof InvocationTx) {
            InvocationTx tx = (InvocationTx) transaction;
            tx.setResultCode(response.getResCode());
            if (response.isSuccess()) {
                tx.setResult(parseResult(response));
            }
            tx.processResult();
        }
    }
}
