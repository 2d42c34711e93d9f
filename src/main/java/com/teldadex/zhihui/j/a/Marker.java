package com.teldadex.zhihui.j.a;

/**
 * Empty marker interface; it declares no methods to implement.
 */
public interface Marker {
}
