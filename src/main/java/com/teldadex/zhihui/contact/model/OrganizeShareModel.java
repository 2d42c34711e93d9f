/*
 * Read-only share data with three strings: domainName, invitorName and link. They are filled from
 * outside normal calls, such as by deserialization.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class OrganizeShareModel implements Serializable {
    private String domainName;
    private String invitorName;
    private String link;

    public String getDomainName() {
        return domainName;
    }

    public String getInvitorName() {
        return invitorName;
    }

    public String getLink() {
        return link;
    }
}
