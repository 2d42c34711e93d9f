/*
 * Holds five integer counts as a plain serializable data holder, each with a getter and setter
 * that store and return the value unchanged. Every count starts at 0 until a setter or a
 * deserializer fills it in.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class AllPagerMenuCount implements Serializable {

    /**
     * externalContacts : 0
     * myFranchisee : 0
     * myUpstreamOrg : 0
     */

    private int externalContacts;
    private int myFranchisee;
    private int myUpstreamOrg;
    private int franchiseeTotalNumber; //加盟商总数
    private int upstreamOrgTotalNumber; //上级组织总数

    public int getExternalContacts() {
        return externalContacts;
    }

    public int getFranchiseeTotalNumber() {
        return franchiseeTotalNumber;
    }

    public int getMyFranchisee() {
        return myFranchisee;
    }

    public int getMyUpstreamOrg() {
        return myUpstreamOrg;
    }

    public int getUpstreamOrgTotalNumber() {
        return upstreamOrgTotalNumber;
    }

    public void setExternalContacts(int externalContacts) {
        this.externalContacts = externalContacts;
    }

    public void setFranchiseeTotalNumber(int franchiseeTotalNumber) {
        this.franchiseeTotalNumber = franchiseeTotalNumber;
    }

    public void setMyFranchisee(int myFranchisee) {
        this.myFranchisee = myFranchisee;
    }

    public void setMyUpstreamOrg(int myUpstreamOrg) {
        this.myUpstreamOrg = myUpstreamOrg;
    }

    public void setUpstreamOrgTotalNumber(int upstreamOrgTotalNumber) {
        this.upstreamOrgTotalNumber = upstreamOrgTotalNumber;
    }

    /**
     * The text form carries externalContacts, myFranchisee and myUpstreamOrg; the two total counts
     * are read through their getters.
     */
    @Override
    public String toString() {
        return "AllPagerMenuCount{" +
                "externalContacts=" + externalContacts +
                ", myFranchisee=" + myFranchisee +
                ", myUpstreamOrg=" + myUpstreamOrg +
                '}';
    }
}
