/*
 * Empty interface; CustomerQueueLoader and WorkStatusManager implement it without gaining methods.
 */
package com.teldadex.zhihui.main.helper;

public interface Tagged {
}
