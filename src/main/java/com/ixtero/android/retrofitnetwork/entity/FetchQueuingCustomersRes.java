/*
 * Reads a queued-customer answer: a manager flag and a list of visitor states.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.util.List;
import java.io.Serializable;

public class FetchQueuingCustomersRes implements Serializable {

    private boolean manager;
    private List<IxteroVisitorStatue> customers;

    public boolean isManager() {
        return manager;
    }

    /**
     * Unlike the list getters in the proto classes, this returns null when no list was set.
     */
    public List<IxteroVisitorStatue> getCustomers() {
        return customers;
    }
}
