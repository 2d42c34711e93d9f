/*
 * Carries a name, an integer authStatus, two stockholder lists of untyped Object entries and a
 * preformatted total value string, exposed through pass-through getters and setters with no
 * defaults or checks.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.List;

public class AssetsResponse implements Serializable {
    private int authStatus;
    private String name;
    /**
     * Entries are typed as Object, so callers must check and cast each element; the getter returns
     * null when the list was never set.
     */
    private List<Object> stockholderList;
    /**
     * 最大股东
     */
    private List<Object> top5StockholderList;
    /**
     * Kept as a string already formatted for display, so no arithmetic is done on it here.
     */
    private String totalStockValueFmt;

    public int getAuthStatus() {
        return authStatus;
    }

    public String getName() {
        return name;
    }

    public List<Object> getStockholderList() {
        return stockholderList;
    }

    public List<Object> getTop5StockholderList() {
        return top5StockholderList;
    }

    public String getTotalStockValueFmt() {
        return totalStockValueFmt;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStockholderList(List<Object> stockholderList) {
        this.stockholderList = stockholderList;
    }

    public void setTop5StockholderList(List<Object> top5StockholderList) {
        this.top5StockholderList = top5StockholderList;
    }

    public void setTotalStockValueFmt(String totalStockValueFmt) {
        this.totalStockValueFmt = totalStockValueFmt;
    }
}
