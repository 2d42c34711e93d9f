/*
 * Adapts the SDK request callback to a QueuingCustomersListener, pairing each result with the tag
 * given when the fetch was made.
 */
package com.teldadex.zhihui.main.helper;

import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersRes;
import com.ixtero.android.sdk.RequestCallbackWrapper;

class QueuingCustomersCallback extends RequestCallbackWrapper<FetchQueuingCustomersRes> {

    final CustomerQueueLoader.QueuingCustomersListener callback;
    final String tag;

    QueuingCustomersCallback(CustomerQueueLoader loader,
                             CustomerQueueLoader.QueuingCustomersListener callback, String tag) {
        this.callback = callback;
        this.tag = tag;
    }


    @Override
    public void onResult(int i, FetchQueuingCustomersRes fetchQueuingCustomersRes, Throwable throwable) {
        // The result code and throwable are not passed on; the listener sees only the response
        // object and the stored tag.
        callback.onCustomersLoaded(fetchQueuingCustomersRes, tag);
    }

    @Override
    public void onException(Throwable e) {
        // Exceptions and failures go only to the base wrapper's handling; the listener is not
        // called on these paths.
        super.onException(e);

    }

    @Override
    public void onFailed(int code) {
        super.onFailed(code);

    }
}
