/*
 * Serializable pair of two application-number fields kept as strings, with getters only; nothing
 * here parses or sets them.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;

public class ListNumModel implements Serializable {
    private String franchiseeApplyNumber;
    private String orgApplyNumber;

    public String getFranchiseeApplyNumber() {
        return franchiseeApplyNumber;
    }

    public String getOrgApplyNumber() {
        return orgApplyNumber;
    }
}
