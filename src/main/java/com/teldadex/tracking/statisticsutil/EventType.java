package com.teldadex.tracking.statisticsutil;

/**
 * Values of an action's event_type.
 */
public class EventType {
    public static final String CLICK = "click";
    public static final String NONE = "";
}
