/*
 * Serializable holder for a contact's business card, made up entirely of string fields. Every
 * getter returns an empty string in place of null, so callers never get null back. Most setters
 * also turn null into an empty string. setDomainLogo and setGroupName store null as given, and the
 * getters hide that null.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class BusinessCardModel implements Serializable {
    private String address;
    private String domainLogo;// 图片
    private String domainName;
    private String groupName;
    private String email;
    private String outDuty;// 职务
    private String workArea;

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getDomainLogo() {
        return domainLogo == null ? "" : domainLogo;
    }

    public String getDomainName() {
        return domainName == null ? "" : domainName;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    public String getOutDuty() {
        return outDuty == null ? "" : outDuty;
    }

    public String getWorkArea() {
        return workArea == null ? "" : workArea;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    public void setDomainLogo(String domainLogo) {
        // Null is stored as is here, and getDomainLogo still returns an empty string for it.
        this.domainLogo = domainLogo;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName == null ? "" : domainName;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    public void setGroupName(String groupName) {
        // As with setDomainLogo, null is kept, and getGroupName maps it to an empty string.
        this.groupName = groupName;
    }

    public void setOutDuty(String outDuty) {
        this.outDuty = outDuty == null ? "" : outDuty;
    }

    public void setWorkArea(String workArea) {
        this.workArea = workArea == null ? "" : workArea;
    }
}
