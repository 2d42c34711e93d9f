/*
 * Serializable record of an engineering company with an id, a name, a link type and an optional
 * alias. The id and name getters return "" for null, and the alias getter falls back to the name
 * when the alias is empty.
 */
package com.teldadex.zhihui.ally.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 工程公司实体
 */
public class EngineeringCompanyModel implements Serializable {

    private String companyId;
    private String companyName;
    private int linkType;
    private String asname;

    /**
     * The fallback reads the raw companyName field. When both fields are unset this returns null,
     * even though getCompanyName would return "".
     */
    public String getAsname() {
        return TextUtils.isEmpty(asname) ? companyName : asname;
    }

    public String getCompanyId() {
        return companyId == null ? "" : companyId;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setAsname(String asname) {
        this.asname = asname;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
