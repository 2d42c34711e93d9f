/*
 * Empty marker interface with no methods, usable only as a type tag.
 */
package com.teldadex.sdk.uikit.session.handler;

public interface SessionMarker {
}
