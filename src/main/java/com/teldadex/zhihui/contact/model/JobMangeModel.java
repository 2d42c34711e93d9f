/*
 * Serializable tree node for the duty hierarchy, where each node holds a name, a uri and a list of
 * child nodes of the same type.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

/**
 * 职务树状结构 Model
 */

public class JobMangeModel implements Serializable {
    /**
     * A fixed UID keeps serialized forms readable after compatible class changes.
     */
    private static final long serialVersionUID = -2279627792716998268L;
    /**
     * Stays null until setChild is called.
     */
    private List<JobMangeModel> child;
    private String name;
    private String uri;

    public List<JobMangeModel> getChild() {
        return child;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public void setChild(List<JobMangeModel> child) {
        this.child = child;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
