/*
 * Read-only pair of qualification class names, a first and a second level.
 */
package com.teldadex.zhihui.organization.model;

import java.io.Serializable;

public class Qualifications implements Serializable {
    private String firstClass;
    private String secondClass;

    public String getFirstClass() {
        return firstClass;
    }

    public String getSecondClass() {
        return secondClass;
    }
}
