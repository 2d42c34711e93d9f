package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TodoListModel implements Serializable {

    /**
     * total is set separately from records and need not equal records.size(). Nothing here keeps
     * the two in step.
     */
    private int total;
    private List<TodoModel> records;

    /**
     * A null list is replaced by an empty one and stored, so callers can iterate without a null
     * check.
     */
    public List<TodoModel> getRecords() {
        if (records == null) records = new ArrayList<>();
        return records;
    }

    public int getTotal() {
        return total;
    }

    public void setRecords(List<TodoModel> records) {
        this.records = records;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
