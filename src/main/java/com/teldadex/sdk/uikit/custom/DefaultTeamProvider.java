/*
 * TeamProvider whose startP2PSession passes context and account unchanged to
 * UIKitManager.startP2PSession, adding no checks of its own.
 */
package com.teldadex.sdk.uikit.custom;

import android.content.Context;

import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.provider.TeamProvider;

/**
 * 默认实现：走 UIKitManager 的单聊入口。
 */
public class DefaultTeamProvider implements TeamProvider {

    @Override
    public void startP2PSession(Context context, String account) {
        UIKitManager.startP2PSession(context, account);
    }
}
