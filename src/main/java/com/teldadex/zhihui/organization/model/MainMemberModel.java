/*
 * Member record with duty, name, username and an address. Only duty can be changed after the
 * object is filled, through setDuty.
 */
package com.teldadex.zhihui.organization.model;

import java.io.Serializable;

public class MainMemberModel implements Serializable {
    private String duty;
    private String name;
    private String uri;
    private String username;

    public String getDuty() {
        return duty;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The only setter, so duty is the one field a caller can change locally.
     */
    public void setDuty(String duty) {
        this.duty = duty;
    }
}
