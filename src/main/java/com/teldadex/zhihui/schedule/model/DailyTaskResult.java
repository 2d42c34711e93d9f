/*
 * The daily tasks split into three read-only lists: done, expired and still to do. A list is null
 * when no value is filled in.
 */
package com.teldadex.zhihui.schedule.model;

import java.io.Serializable;
import java.util.List;

public class DailyTaskResult implements Serializable {
    private List<DailyTaskModel> doneList;
    private List<DailyTaskModel> expireList;
    private List<DailyTaskModel> todoList;

    public List<DailyTaskModel> getDoneList() {
        return doneList;
    }

    public List<DailyTaskModel> getExpireList() {
        return expireList;
    }

    public List<DailyTaskModel> getTodoList() {
        return todoList;
    }
}
