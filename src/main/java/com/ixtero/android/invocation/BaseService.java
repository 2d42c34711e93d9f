package com.ixtero.android.invocation;

/**
 * Base of the service implementations. UcSTARSDKClient's proxy binds a fresh InvocationTx to the
 * calling thread for each service call; the implementation completes it with processResult.
 */
public class BaseService {

    private static final ThreadLocal<InvocationTx> CURRENT = new ThreadLocal<>();

    public static InvocationTx getInvocationTx() {
        InvocationTx tx = CURRENT.get();
        // a call made directly on an implementation (not through the proxy) still gets one
        return tx != null ? tx : new InvocationTx("direct");
    }

    static void bind(InvocationTx tx) {
        if (tx == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(tx);
        }
    }
}
