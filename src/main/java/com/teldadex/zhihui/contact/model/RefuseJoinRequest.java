/*
 * Refusal of a join application, filled through setters only: auditResult text, auditTime text,
 * statue and the application's uri. Unlike AgreeJoinRequest, it carries no duty or group lists.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class RefuseJoinRequest implements Serializable {
    private String auditResult;
    private String auditTime;
    private int statue;
    private String uri;

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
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
