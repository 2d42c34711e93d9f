/*
 * Read-only record of an application to join: the applicant's mobile, name, photo, reason and
 * time, plus the record's uri. applyTime is a String, so any date parsing is left to callers.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class JoinRequestModel implements Serializable {
    private String applyMobile;
    private String applyName;
    private String applyPhoto;
    private String applyReason;
    private String applyTime;
    private String uri;

    public String getApplyMobile() {
        return applyMobile;
    }

    public String getApplyName() {
        return applyName;
    }

    public String getApplyPhoto() {
        return applyPhoto;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getUri() {
        return uri;
    }
}
