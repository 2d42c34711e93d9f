package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FetchMessageReq implements Serializable {

    String username;
    List<String> sessionIds;
    long beginTime;
    int offset;
    int limit;

    public String getUsername() {
        return username;
    }

    public FetchMessageReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public List<String> getSessionIds() {
        return sessionIds;
    }

    public FetchMessageReq setSessionIds(List<String> sessionIds) {
        this.sessionIds = sessionIds;
        return this;
    }

    public List<String> getSessionIdsList() {
        return sessionIds == null ? new ArrayList<String>() : sessionIds;
    }

    public int getSessionIdsCount() {
        return sessionIds == null ? 0 : sessionIds.size();
    }

    public String getSessionIds(int index) {
        return sessionIds.get(index);
    }

    public FetchMessageReq addSessionIds(String value) {
        if (sessionIds == null) {
            sessionIds = new ArrayList<>();
        }
        sessionIds.add(value);
        return this;
    }

    public FetchMessageReq addAllSessionIds(List<String> values) {
        if (sessionIds == null) {
            sessionIds = new ArrayList<>();
        }
        sessionIds.addAll(values);
        return this;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public FetchMessageReq setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public FetchMessageReq setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    public FetchMessageReq setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public FetchMessageReq build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a FetchMessageReq; build() gives the same object. */
    public static final class Builder extends FetchMessageReq {
    }
}
