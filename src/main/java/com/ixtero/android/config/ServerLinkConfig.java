package com.ixtero.android.config;

/**
 * The server environment in use; the release servers unless changed.
 */
public final class ServerLinkConfig {

    public static ServerLinkUtil.ServerLinkType linkType = ServerLinkUtil.ServerLinkType.REL;

    private ServerLinkConfig() {
    }
}
