/*
 * Serializable tree node for partner entries, where each node may hold a list of child nodes of
 * the same type. Getters soften missing data: an absent child list yields an empty list, a null
 * name yields "", and the string type field is parsed to an int on every read.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllyTreeModel implements Serializable {

    private int comeForm;
    private String fkDomain;
    private String name;
    private int number;
    private String type;
    private String uri;
    private List<AllyTreeModel> child;

    /**
     * When child is null, a new empty list is returned but not stored. Adding to it does not
     * attach children to this node; use setChild for that.
     */
    public List<AllyTreeModel> getChild() {
        if (child == null) return new ArrayList<>();
        return child;
    }

    public int getComeForm() {
        return comeForm;
    }

    public String getFkDomain() {
        return fkDomain;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Any parse failure, including a null type, is swallowed and gives 0. For example, "7" gives 7
     * and "abc" gives 0.
     */
    public int getType() {
        int tempType = 0;
        try {
            tempType = Integer.parseInt(type);
        } catch (Exception e) {
        }
        return tempType;
    }

    public String getUri() {
        return uri;
    }

    public void setChild(List<AllyTreeModel> child) {
        this.child = child;
    }

    public void setComeForm(int comeForm) {
        this.comeForm = comeForm;
    }

    public void setFkDomain(String fkDomain) {
        this.fkDomain = fkDomain;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
