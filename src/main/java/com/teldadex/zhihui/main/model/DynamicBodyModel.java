package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Whom a dynamic is posted as: a row of the "post as" picker.
 */
public class DynamicBodyModel implements Serializable {
    public boolean isSelect;
    public String title;
    public String des;
    public int type;

    public DynamicBodyModel(boolean isSelect, String title, String des, int type) {
        this.isSelect = isSelect;
        this.title = title;
        this.des = des;
        this.type = type;
    }
}
