/*
 * Serializable value object of seven string fields with getters only. No code here assigns the
 * fields, so each getter returns null unless something outside this class fills them.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;

public class AllyHandleModel implements Serializable {
    private String applyUserName;
    private String createBy;
    private String createDate;
    private String franchiseeName;
    private String mobile;
    private String reason;
    private String uri;

    public String getApplyUserName() {
        return applyUserName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFranchiseeName() {
        return franchiseeName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReason() {
        return reason;
    }

    public String getUri() {
        return uri;
    }
}
