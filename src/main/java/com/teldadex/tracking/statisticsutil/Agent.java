/*
 * Declares the tracking operations an app calls: binding identifiers, reading the agent's context
 * and default header values, recording events with optional algorithm, extra info, type or
 * duration, and marking the start and end of pages.
 */
package com.teldadex.tracking.statisticsutil;

import android.content.Context;

import java.util.HashMap;

public interface Agent {
    void bindFkdomain(String domain);

    void bindOaid(String oaid);

    void bindUserID(String userID);

    Context getContext();

    HashMap<String, String> getHeaders();

    void onEvent(String action, String refer, String eventType, String eventValue);

    void onEvent(String action, String refer, String eventType, String eventValue, String algorithm, String otherInfo);

    void onEvent(String action, String refer, String eventType, String eventValue, String type, long duration);

    void onPageEnd(String pid, String refer, String from);

    void onPageEnd(String pid, String refer, String from, String eventType, String eventValue);

    void onPageStart(String pid);
}
