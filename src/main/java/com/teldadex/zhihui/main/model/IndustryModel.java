/*
 * Describes a node that can nest: list and roleList hold further IndustryModel nodes, beside a
 * selected flag and a list of selected label ids. Each of the three list getters creates and
 * stores an empty ArrayList on first null, so callers can add to the result and the change is
 * kept. The String getters return "" for null, except getCode, which returns the field as stored.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryModel implements Serializable {

    private String code;
    private String companyUri;
    private String logo;
    private String name;
    private String uri;
    private boolean selected;
    private List<String> selectedLabelIds;
    /**
     * The nesting has no depth limit; each node exposes only its own children, so walking the tree
     * means recursing through getList or getRoleList.
     */
    private List<IndustryModel> list;
    private List<IndustryModel> roleList;

    public String getCode() {
        // The one String getter with no null fallback, so callers must check for null.
        return code;
    }

    public String getCompanyUri() {
        return companyUri == null ? "" : companyUri;
    }

    public List<IndustryModel> getList() {
        // Stores the new list, so getList().add(child) changes this node; later calls return that
        // same list.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<IndustryModel> getRoleList() {
        if (roleList == null) {
            roleList = new ArrayList<>();
        }
        return roleList;
    }

    /**
     * The stored list is a plain ArrayList, so the same id can be added twice; nothing here
     * removes duplicates.
     */
    public List<String> getSelectedLabelIds() {
        if (selectedLabelIds == null) {
            selectedLabelIds = new ArrayList<>();
        }
        return selectedLabelIds;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyUri(String companyUri) {
        this.companyUri = companyUri;
    }

    public void setList(List<IndustryModel> list) {
        this.list = list;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoleList(List<IndustryModel> roleList) {
        this.roleList = roleList;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedLabelIds(List<String> selectedLabelIds) {
        this.selectedLabelIds = selectedLabelIds;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
