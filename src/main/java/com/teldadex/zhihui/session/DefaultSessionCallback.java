/*
 * Provides one shared, stateless SessionMarker through INSTANCE, and the private constructor
 * blocks other instances.
 */
package com.teldadex.zhihui.session;

import com.teldadex.sdk.uikit.session.handler.SessionMarker;

public final class DefaultSessionCallback implements SessionMarker {

    public static final DefaultSessionCallback INSTANCE = new DefaultSessionCallback();

    private DefaultSessionCallback() {
    }
}
