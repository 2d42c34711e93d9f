package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Serializable project name and amount; the amount is text, not a number.
 */
public class ConstructionTeamRecruitModel implements Serializable {
    private String amount;
    private String projectName;

    public String getAmount() {
        return amount;
    }

    public String getProjectName() {
        return projectName;
    }
}
