/*
 * Posts a queued-customer fetch on the given Handler, builds the request for the current SDK
 * account inside the posted task, sends it through ServiceOnlineService, and hands the response to
 * QueuingCustomersCallback, which passes it on to the listener together with the caller's tag.
 */
package com.teldadex.zhihui.main.helper;

import android.os.Handler;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersRes;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;

public class CustomerQueueLoader implements Tagged {

    public void fetch(Handler mainHandler, boolean delay, final String tag,
                      final QueuingCustomersListener callback) {
        // When delay is true the task waits 200 ms, otherwise 0; either way it is queued and runs
        // on a later Handler pass, not inline.
        mainHandler.postDelayed(() -> {
            FetchQueuingCustomersReq req = new FetchQueuingCustomersReq();
            req.setUsername(SDKGlobal.currAccount());
            req.setClentType(1);
            req.setLimit(0);
            req.setStart(0);
            req.setAllCustomers(false);

            SDKGlobal.getService(ServiceOnlineService.class)
                    .fetchServiceCustomerQueueList(req)
                    .setCallback(new QueuingCustomersCallback(CustomerQueueLoader.this, callback, tag));
        }, delay ? 200 : 0);

    }

    public interface QueuingCustomersListener<T> {
        void onCustomersLoaded(FetchQueuingCustomersRes res, String tag);
    }

}
