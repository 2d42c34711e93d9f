package com.ixtero.android.config;

import com.ixtero.android.retrofitnetwork.ApiGatewayUtils;

/**
 * Hosts of the SDK's servers.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    /** host[:port] of the file server: that of the API gateway. */
    public static String getFileServerHost() {
        String url = ApiGatewayUtils.getApiGatewayUrl();
        if (url == null) {
            return "";
        }
        return url.replaceFirst("^https?://", "").replaceAll("/.*$", "");
    }
}
