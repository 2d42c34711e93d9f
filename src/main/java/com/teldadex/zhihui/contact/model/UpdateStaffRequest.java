/*
 * Write-only staff update: name, username, email, fkDomain and roleUri strings, departUri and
 * dutyUri lists, and a separate single duty string.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

public class UpdateStaffRequest implements Serializable {
    private List<String> departUri;
    /**
     * duty is one String kept apart from the dutyUri list; each setter stores only its own field.
     */
    private String duty;
    private List<String> dutyUri;
    private String email;
    private String fkDomain;
    private String name;
    private String roleUri;
    private String username;

    /**
     * Setters keep the given list object as is, so later changes the caller makes to it show up in
     * the request.
     */
    public void setDepartUri(List<String> departUri) {
        this.departUri = departUri;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setDutyUri(List<String> dutyUri) {
        this.dutyUri = dutyUri;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFkDomain(String fkDomain) {
        this.fkDomain = fkDomain;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoleUri(String roleUri) {
        this.roleUri = roleUri;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
