/*
 * Empty interface; TeamMessageFragment implements it and registers itself through
 * setMessageListener.
 */
package com.teldadex.sdk.uikit.session.listener;

public interface SessionListener {
}
