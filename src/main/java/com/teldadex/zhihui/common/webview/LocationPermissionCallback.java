package com.teldadex.zhihui.common.webview;

import com.blankj.utilcode.util.PermissionUtils;
import com.tencent.liteav.GlobalToastUtils;

/**
 * Answer to the location permission asked for a page's location(): granted starts the lookup.
 */
class LocationPermissionCallback implements PermissionUtils.SimpleCallback {

    private final WebViewJsBridge bridge;

    LocationPermissionCallback(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onGranted() {
        if (bridge.locationHelper != null) {
            bridge.locationHelper.start();
        }
    }

    @Override
    public void onDenied() {
        GlobalToastUtils.showNormalShort("未获得定位权限");
    }
}
