/*
 * Read-only record of one weekly summary: who sent it, a domain key, when it was created, and the
 * week it covers. The start, end and creation times stay unparsed strings; only the week of the
 * year is a number.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class WeekSummaryModel implements Serializable {
    private String createTime;
    private String fkDomain;
    private String fromAccount;
    private String fromAccountName;
    private String weekEndTime;
    /**
     * Stays 0 when no value is filled in, so 0 cannot be told apart from a missing week.
     */
    private int weekOfYear;
    private String weekStartTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getFkDomain() {
        return fkDomain;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromAccountName() {
        return fromAccountName;
    }

    public String getWeekEndTime() {
        return weekEndTime;
    }

    public int getWeekOfYear() {
        return weekOfYear;
    }

    public String getWeekStartTime() {
        return weekStartTime;
    }
}
