package com.ixtero.android.retrofitnetwork.entity;

import java.util.List;
import java.io.Serializable;

public class FetchQueuingCustomersRes implements Serializable {

    private int code;
    private boolean manager;
    private List<IxteroVisitorStatue> customers;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public List<IxteroVisitorStatue> getCustomers() {
        return customers;
    }

    public void setCustomers(List<IxteroVisitorStatue> customers) {
        this.customers = customers;
    }
}
