/*
 * Describes one visitor in a queued-customer answer. It holds a session id, user name, display
 * name, a status type code, checkSeat and checkSeatName, and online and last-chat times, all
 * read-only through getters.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class IxteroVisitorStatue implements Serializable {

    private String sessionid;
    private String username;
    private String name;
    /**
     * Reads as 0 when never filled, because int fields default to zero.
     */
    private int statueType;
    private String checkSeat;
    private String checkSeatName;
    /**
     * Both times are Strings, not numbers, so any ordering by them needs parsing first.
     */
    private String onlineTime;
    private String lastChatTime;

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public int getStatueType() {
        return statueType;
    }

    public String getCheckSeat() {
        return checkSeat;
    }

    public String getCheckSeatName() {
        return checkSeatName;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }
}
