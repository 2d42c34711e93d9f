/*
 * No-argument callback signalling completion, used by WorkStatusManager.setWorkStatus.
 */
package com.teldadex.zhihui.main.helper;

public interface SuccessCallback {
    public void invoke();
}
