/*
 * Lets pages open a one-to-one chat with an account through the supplied implementation.
 */
package com.teldadex.sdk.uikit.provider;

import android.content.Context;

/**
 * 由 UIKitManager.getSessionProviderTwo() 取得，用来从通讯录类页面打开单聊。
 */
public interface TeamProvider {

    void startP2PSession(Context context, String account);
}
