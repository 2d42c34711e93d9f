package com.teldadex.zhihui.j.b;

/**
 * No-argument callback; setWorkStatus invokes it whenever a response body arrives.
 */
public interface SuccessCallback {
    public void invoke();
}
