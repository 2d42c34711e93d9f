package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class IxteroVisitorStatue implements Serializable {

    private String sessionid;
    private String username;
    private String name;
    private int statueType;
    private String checkSeat;
    private String checkSeatName;
    private String onlineTime;
    private String lastChatTime;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatueType() {
        return statueType;
    }

    public void setStatueType(int statueType) {
        this.statueType = statueType;
    }

    public String getCheckSeat() {
        return checkSeat;
    }

    public void setCheckSeat(String checkSeat) {
        this.checkSeat = checkSeat;
    }

    public String getCheckSeatName() {
        return checkSeatName;
    }

    public void setCheckSeatName(String checkSeatName) {
        this.checkSeatName = checkSeatName;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(String lastChatTime) {
        this.lastChatTime = lastChatTime;
    }
}
