/*
 * Node of a role tree: each role has a name, address, image, level and flag, and its child roles
 * are nested in the same type. Name and address can be changed locally through setters.
 */
package com.teldadex.zhihui.retrofit;

import java.io.Serializable;
import java.util.List;

public class KanbanRole implements Serializable {
    /**
     * Null or empty for a leaf role; walking the tree means recursing through this list.
     */
    private List<KanbanRole> childRoles;
    private int flag;
    private String imgUrl;
    private int level;
    private String name;
    private String uri;

    public List<KanbanRole> getChildRoles() {
        return childRoles;
    }

    public int getFlag() {
        return flag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Name and address are the only fields with setters, so they can be changed after loading.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
