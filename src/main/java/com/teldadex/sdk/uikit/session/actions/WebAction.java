/*
 * Opens the configured web address in the general web view screen with forced_closure set, doing
 * nothing when the address is null or empty.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

public class WebAction extends BaseAction {
    private String mWebUrl;

    public WebAction(int iconResId, int textResId, String webUrl) {
        super(iconResId, textResId);
        this.mWebUrl = webUrl;
    }

    @Override
    public void onClick() {
        if (!TextUtils.isEmpty(mWebUrl)) {
            ARouter.getInstance().build("/app/WebViewGeneralActivity")
                    .withString("url", mWebUrl)
                    .withBoolean("forced_closure", true)
                    .navigation();
        }

    }
}
