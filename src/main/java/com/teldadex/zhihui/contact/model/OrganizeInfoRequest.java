/*
 * Write-only organisation profile request. Its nine fields match the like-named String fields of
 * OrganizeInfoModel; it leaves out the region, the admin and the int fields.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class OrganizeInfoRequest implements Serializable {
    private String address;
    private String asname;
    private String contact;
    private String contactMobile;
    private String departUri;
    private String description;
    private String logo;
    private String name;
    private String tags;

    /**
     * Each setter only stores its value; fields left unset stay null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAsname(String asname) {
        this.asname = asname;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setDepartUri(String departUri) {
        this.departUri = departUri;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
