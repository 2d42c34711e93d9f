/*
 * Read-only external contact with contact, contactName, labelName and uri, all strings. No setter
 * or constructor sets them, so they are filled from outside normal calls, such as by
 * deserialization.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class ExternalContactsModel implements Serializable {
    private String contact;
    private String contactName;
    private String labelName;
    private String uri;

    public String getContact() {
        return contact;
    }

    public String getContactName() {
        return contactName;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getUri() {
        return uri;
    }
}
