/*
 * Groups the sub-departments and users found under one department id, as returned by
 * DepartService's fetch and get methods.
 */
package com.ixtero.android.sdk.depart;

import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sub-departments and users of one department.
 */
public class DepartAndUserWraper implements Serializable {

    /**
     * The id of the department whose contents these lists hold.
     */
    public final String pid;
    /**
     * Public and mutable; it starts empty, so it is never null unless reassigned.
     */
    public List<IxteRoDepartInfo> departs = new ArrayList<>();
    public List<IxteRoUserInfo> users = new ArrayList<>();

    public DepartAndUserWraper(String departId) {
        this.pid = departId;
    }
}
