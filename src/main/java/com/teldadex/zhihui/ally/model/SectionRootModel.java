/*
 * One section of a two-level partner list: a title plus a list of entries of any type, which the
 * getter creates on first use.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 合作伙伴二级列表分组实体类
 */
public class SectionRootModel implements Serializable {

    //一组的标题
    private String title;

    private List<Object> rootDirectories;

    public SectionRootModel() {
    }

    /**
     * The new empty list is stored in the field, so items added through the returned list stay in
     * this section.
     */
    public List<Object> getRootDirectories() {
        if (rootDirectories == null) {
            rootDirectories = new ArrayList<>();
        }
        return rootDirectories;
    }

    public String getTitle() {
        return title;
    }

    public void setRootDirectories(List<Object> rootDirectories) {
        this.rootDirectories = rootDirectories;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
