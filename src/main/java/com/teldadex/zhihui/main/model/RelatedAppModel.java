/*
 * Groups a list of WorkbenchAppModel entries under a title and three domain-related strings; every
 * getter returns a non-null value.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelatedAppModel implements Serializable {
    /**
     * Setters store null as given; the getters turn a null string into "" on read only, leaving
     * the field null.
     */
    private String title, domainName, groupType, fkDomain;
    private List<WorkbenchAppModel> applicationVOList;

    public List<WorkbenchAppModel> getApplicationVOList() {
        // The new list is stored, so additions through it persist; after
        // setApplicationVOList(null) the next call creates another empty list.
        if (applicationVOList == null) {
            applicationVOList = new ArrayList<>();
        }
        return applicationVOList;
    }

    public String getDomainName() {
        return domainName == null ? "" : domainName;
    }

    public String getFkDomain() {
        return fkDomain == null ? "" : fkDomain;
    }

    public String getGroupType() {
        return groupType == null ? "" : groupType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setApplicationVOList(List<WorkbenchAppModel> applicationVOList) {
        this.applicationVOList = applicationVOList;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setFkDomain(String fkDomain) {
        this.fkDomain = fkDomain;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
