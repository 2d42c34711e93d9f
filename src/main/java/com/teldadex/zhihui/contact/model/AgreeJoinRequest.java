/*
 * Approval of a join application, filled through setters only: duty and group lists, the audit
 * time as text, statue and the application's uri.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

public class AgreeJoinRequest implements Serializable {
    private List<String> applyDuty;
    private List<String> applyGroup;
    private String auditTime;
    /**
     * statue is an int, so an unset value reads as 0.
     */
    private int statue;
    private String uri;

    public void setApplyDuty(List<String> applyDuty) {
        this.applyDuty = applyDuty;
    }

    public void setApplyGroup(List<String> applyGroup) {
        this.applyGroup = applyGroup;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
