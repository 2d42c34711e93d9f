/*
 * Empty interface; implementing it adds no methods.
 */
package com.teldadex.zhihui.main.helper;

public interface Marker {
}
