/*
 * Describes a message fetch for one user: which sessions, from what begin time, and an offset and
 * limit window. Each setter returns this, so calls can be chained.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.List;

public class FetchMessageReq implements Serializable {

    String username;
    /**
     * setSessionIds stores the caller's list itself, not a copy, so later changes to that list
     * show up in this request.
     */
    List<String> sessionIds;
    long beginTime;
    int offset;
    int limit;

    public FetchMessageReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public FetchMessageReq setSessionIds(List<String> sessionIds) {
        this.sessionIds = sessionIds;
        return this;
    }

    public FetchMessageReq setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public FetchMessageReq setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public FetchMessageReq setLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
