/*
 * Search result for one organization: name, area, address, a list of qualifications, four type
 * codes and an apply status. Only the apply status can be changed locally, through setApplyStatue.
 */
package com.teldadex.zhihui.organization.model;

import java.io.Serializable;
import java.util.List;

public class SearchOrganizeModel implements Serializable {
    private int applyStatue;
    private String area;
    private String name;
    /**
     * The field name is kept as spelled. The list is null when no value is filled in, so callers
     * must check before looping.
     */
    private List<Qualifications> qualifcations;
    private int typea;
    private int typeg;
    private int typel;
    private int typem;
    private String uri;

    public int getApplyStatue() {
        return applyStatue;
    }

    public String getArea() {
        return area;
    }

    public String getName() {
        return name;
    }

    public List<Qualifications> getQualifcations() {
        return qualifcations;
    }

    public int getTypea() {
        return typea;
    }

    public int getTypeg() {
        return typeg;
    }

    public int getTypel() {
        return typel;
    }

    public int getTypem() {
        return typem;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The only setter, so the apply status is the one value a caller can change after a search.
     */
    public void setApplyStatue(int applyStatue) {
        this.applyStatue = applyStatue;
    }
}
