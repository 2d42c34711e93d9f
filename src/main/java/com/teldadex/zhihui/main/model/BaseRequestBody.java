/*
 * Holds the request parameters customerType, type and periodType as strings; the getters for the
 * first two turn null into an empty string so callers get a non-null value.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class BaseRequestBody implements Serializable {
    /**
     * customerType : 0
     * type : 0
     */
    private String customerType = null;
    private String type = null;
    /**
     * Starts as an empty string, but its getter has no null mapping, so setPeriodType(null) makes
     * getPeriodType return null.
     */
    private String periodType = "";

    public String getCustomerType() {
        return customerType == null ? "" : customerType;
    }

    public String getPeriodType() {
        return periodType;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
