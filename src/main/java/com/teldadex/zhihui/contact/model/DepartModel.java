package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

public class DepartModel implements Serializable {
    private List<DepartModel> children;
    private String departName;
    private String id;
    private String name;
    private String tag;
    private String uri;
    private boolean checked;

    public List<DepartModel> getChildren() {
        return children;
    }

    public String getDepartName() {
        return departName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getUri() {
        return uri;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
