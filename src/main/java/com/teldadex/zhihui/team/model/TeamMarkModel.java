/*
 * Holds one team mark as parsed from JSON: its fkDomain, name and teamType, with getters for
 * readers and setters for the parser. It is Serializable, so it can be put into an Intent or
 * Bundle.
 */
package com.teldadex.zhihui.team.model;

import java.io.Serializable;

public class TeamMarkModel implements Serializable {
    private String fkDomain;
    private String name;
    private String teamType;

    public String getFkDomain() {
        return fkDomain;
    }

    public String getName() {
        return name;
    }

    public String getTeamType() {
        return teamType;
    }

    // fastjson fills the model (CreateTeamActivity.loadTeamMarks) through these setters.
    public void setFkDomain(String fkDomain) {
        this.fkDomain = fkDomain;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeamType(String teamType) {
        this.teamType = teamType;
    }
}
