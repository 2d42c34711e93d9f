/*
 * One invitee. name and mobile can be both set and read, while fkDomain can only be set;
 * InviteMessageRequest carries a list of these.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class InviteStaffModel implements Serializable {
    private String mobile;
    private String name;
    private String fkDomain;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setFkDomain(String fkDomain) {
        this.fkDomain = fkDomain;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
