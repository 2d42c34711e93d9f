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
}
