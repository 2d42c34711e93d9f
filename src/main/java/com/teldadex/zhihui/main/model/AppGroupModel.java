/*
 * Serializable holder of an app group's name, read only through its getter.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class AppGroupModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
