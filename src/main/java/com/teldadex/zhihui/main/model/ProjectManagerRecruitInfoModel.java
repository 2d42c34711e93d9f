package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Serializable project name with a count of applications, which reads 0 when unset.
 */
public class ProjectManagerRecruitInfoModel implements Serializable {
    private String projectName;
    private int totalApply;

    public String getProjectName() {
        return projectName;
    }

    public int getTotalApply() {
        return totalApply;
    }
}
