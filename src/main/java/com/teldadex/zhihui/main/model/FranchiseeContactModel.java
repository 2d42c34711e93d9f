/*
 * Pairs one BusinessMemberModel contact with two int counts. Nothing here checks that the counts
 * agree or that contact is non-null, and unset counts read as 0.
 */
package com.teldadex.zhihui.main.model;

import com.teldadex.zhihui.ally.model.BusinessMemberModel;

import java.io.Serializable;

public class FranchiseeContactModel implements Serializable {

    public BusinessMemberModel getContact() {
        return contact;
    }

    public int getContactCount() {
        return contactCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setContact(BusinessMemberModel contact) {
        this.contact = contact;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private int contactCount;
    private int totalCount;
    private BusinessMemberModel contact;
}
