package com.teldadex.zhihui.retrofit;

import java.io.Serializable;

/**
 * One page of a paged list: the records and where the page stands.
 */
public class PageRecordResponse<T> implements Serializable {
    private T records;
    private int total;
    private int current;
    private int pages;

    public T getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }
}
