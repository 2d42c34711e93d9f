package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class FetchQueuingCustomersReq implements Serializable {

    private String username;
    private int clentType;
    private int start;
    private int limit;
    private boolean allCustomers;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getClentType() {
        return clentType;
    }

    public void setClentType(int clentType) {
        this.clentType = clentType;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isAllCustomers() {
        return allCustomers;
    }

    public void setAllCustomers(boolean allCustomers) {
        this.allCustomers = allCustomers;
    }
}
