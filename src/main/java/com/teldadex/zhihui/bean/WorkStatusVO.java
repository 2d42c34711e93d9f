/*
 * Serializable status option with an id, name, icon, priority, a default flag read from the JSON
 * key "default", and a local selected flag. It is built either empty, for deserialization, or
 * through two convenience constructors. Both set the name and selection, and the second also sets
 * the logo and normalId. Fields are package-private, so code in the same package can read them
 * without getters.
 */
package com.teldadex.zhihui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkStatusVO implements Serializable {

    String id;
    String name;
    /**
     * WorkStatusBinder treats this as an image resource id and hides the logo when it is 0 or -1.
     */
    int logo;
    int normalId;
    /**
     * "default" is a Java keyword, so the JSON key is bound to this field through the Gson
     * annotation.
     */
    @SerializedName("default")
    boolean defaultS;
    String icon;
    String priority;
    boolean selected;

    public WorkStatusVO() {
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getNormalId() {
        return normalId;
    }

    public String getPriority() {
        return priority;
    }

    public boolean isDefaultS() {
        return defaultS;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDefaultS(boolean defaultS) {
        this.defaultS = defaultS;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalId(int normalId) {
        this.normalId = normalId;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public WorkStatusVO(String name, boolean selected) {
        this.selected = selected;
        this.name = name;
    }

    public WorkStatusVO(boolean selected, String name, int logo, int normalId) {
        this.selected = selected;
        this.name = name;
        this.logo = logo;
        this.normalId = normalId;
    }
}
