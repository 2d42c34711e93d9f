/*
 * Holds a request for queued customers: a user name, a client type, a start and limit window, and
 * an all-customers flag. The setters return void, so calls cannot be chained.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class FetchQueuingCustomersReq implements Serializable {

    private String username;
    private int clentType;
    private int start;
    private int limit;
    /**
     * Stays false unless setAllCustomers(true) is called.
     */
    private boolean allCustomers;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setClentType(int clentType) {
        this.clentType = clentType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAllCustomers(boolean allCustomers) {
        this.allCustomers = allCustomers;
    }
}
