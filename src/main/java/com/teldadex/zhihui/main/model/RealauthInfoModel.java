package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Serializable holder of a name and an identity card number, readable only through getters.
 */
public class RealauthInfoModel implements Serializable {
    private String idCard;
    private String name;

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }
}
