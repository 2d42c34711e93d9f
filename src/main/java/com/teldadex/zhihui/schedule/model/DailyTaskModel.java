/*
 * One daily to-do: content, due time as a string, and int codes for alert time, repetition, level
 * and status, plus an expired flag. Every field but uri has a setter, so a task can be built or
 * edited locally while its address only comes from outside.
 */
package com.teldadex.zhihui.schedule.model;

import java.io.Serializable;

public class DailyTaskModel implements Serializable {
    /**
     * The int codes stay 0 when unset; the class does not interpret them.
     */
    private int alertTimeType;
    private String content;
    private int level;
    private int repetitionType;
    private int status;
    private String todoTime;
    /**
     * Read-only: there is no setter, so a locally built task keeps a null address.
     */
    private String uri;
    private boolean expire;

    public int getAlertTimeType() {
        return alertTimeType;
    }

    public String getContent() {
        return content;
    }

    public boolean isExpire() {
        return expire;
    }

    public int getLevel() {
        return level;
    }

    public int getRepetitionType() {
        return repetitionType;
    }

    public int getStatus() {
        return status;
    }

    public String getTodoTime() {
        return todoTime;
    }

    public String getUri() {
        return uri;
    }

    public void setAlertTimeType(int alertTimeType) {
        this.alertTimeType = alertTimeType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRepetitionType(int repetitionType) {
        this.repetitionType = repetitionType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTodoTime(String todoTime) {
        this.todoTime = todoTime;
    }
}
