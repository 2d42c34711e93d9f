/*
 * Paging parameters: pageNo and pageSize are ints that stay 0 until their setters run.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class PageRequest implements Serializable {
    private int pageNo;
    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
