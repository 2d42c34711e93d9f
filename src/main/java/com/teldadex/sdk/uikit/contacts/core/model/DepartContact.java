/*
 * Adapts an IxteRoDepartInfo into a ContactInfo: the department id is the contact id, its name is
 * the display name, and the contact type is whatever the caller passes, 0 or 7 in
 * ContactLoadOptions.
 */
package com.teldadex.sdk.uikit.contacts.core.model;

import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;

/**
 * 部门（联系类型 0 或 7）。
 */
public class DepartContact implements ContactInfo {

    private final IxteRoDepartInfo depart;

    private final int contactType;

    public DepartContact(IxteRoDepartInfo depart, int contactType) {
        this.depart = depart;
        this.contactType = contactType;
    }

    @Override
    public String getContactId() {
        return depart.getId();
    }

    @Override
    public int getContactType() {
        return contactType;
    }

    @Override
    public String getDisplayName() {
        return depart.getName();
    }
}
