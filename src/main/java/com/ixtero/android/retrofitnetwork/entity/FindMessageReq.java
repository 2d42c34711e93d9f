/*
 * Asks for specific messages of a user by their uuids, set through chaining setters.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.List;

public class FindMessageReq implements Serializable {

    String username;
    List<String> uuids;

    public FindMessageReq setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public FindMessageReq setUuids(List<String> uuids) {
        this.uuids = uuids;
        return this;
    }
}
