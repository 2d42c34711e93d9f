/*
 * Request body for adding an employee by mobile number, filled through setters; the class has no
 * getters.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

public class AddEmployeeMobileRequest implements Serializable {
    /**
     * departUri and dutyUri are lists, so one employee can be given several departments and duties
     * at once.
     */
    private List<String> departUri;
    private List<String> dutyUri;
    private String fkDomain;
    private String mobile;
    private String name;

    public void setDepartUri(List<String> departUri) {
        this.departUri = departUri;
    }

    public void setDutyUri(List<String> dutyUri) {
        this.dutyUri = dutyUri;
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
