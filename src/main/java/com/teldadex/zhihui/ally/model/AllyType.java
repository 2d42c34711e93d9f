/*
 * Fixed catalogue of partner categories. Each constant carries a type index, a team index, a link
 * type, a display label and four string keys. Two grouping entries share the values -1, -2, -1 and
 * have null keys, which the key getters return as "". getTypeByName maps a display label back to
 * its constant by exact string match and falls back to the first constant.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;

public enum AllyType implements Serializable {

    /**
     * This entry and SERVICE_UNIT_GROUP have no keys, so every key getter returns "" for them.
     */
    ENGINEERING_COMPANY(-1, -2, -1, "工程公司", null, null, null, null),
    //101商务经理伙伴
    FRANCHISEE(101, 102, 3, "商务经理伙伴",
            "franchisee_group_invite",
            "franchisee_group_add",
            "franchisee_group_edit",
            "franchisee_edit"),

    //103 供应商
    UPSTREAM_ORG(103, 104, 6, "供应商伙伴",
            "upstream_org_group_invite",
            "upstream_org_group_add",
            "upstream_org_group_edit",
            "upstream_org_edit"),

    //105项目部
    PROJECT_DEPART(105, 106, 10, "项目部伙伴",
            "project_depart_group_invite",
            "project_depart_group_add",
            "project_depart_group_edit",
            "project_depart_edit"),

    //107 施工队
    CONSTRUCTION_TEAM(107, 108, 11, "施工队伙伴",
            "construction_team_group_invite",
            "construction_team_group_add",
            "construction_team_group_edit",
            "construction_team_edit"),

    //111劳务分包
    LABOUR(111, 112, 12, "劳务分包伙伴",
            "labour_group_invite",
            "labour_group_add",
            "labour_group_edit",
            "labour_edit"),

    /**
     * Its typeIndex, teamIndex and linkType equal those of ENGINEERING_COMPANY, so only the label
     * and the constant itself tell the two apart.
     */
    SERVICE_UNIT_GROUP(-1, -2, -1, "物业单位", null, null, null, null),

    //122服务商
    SERVICE_UNIT(122, 123, 13, "服务商",
            "service_unit_group_invite",
            "service_unit_group_add",
            "service_unit_group_edit",
            "service_unit_edit");

    private int typeIndex;
    private int teamIndex;
    private int linkType;
    private String name;
    /**
     * Each category names its keys with the same suffixes: invite, group add, group edit and team
     * edit. A null key is allowed and is read back as "".
     */
    private String keyInvite, keyGroupAdd, keyGroupEdit, keyEditTeam;

    AllyType(int typeIndex, int teamIndex, int linkType, String name, String keyInvite, String keyGroupAdd, String keyGroupEdit, String keyEditTeam) {
        this.typeIndex = typeIndex;
        this.teamIndex = teamIndex;
        this.linkType = linkType;
        this.name = name;
        this.keyInvite = keyInvite;
        this.keyGroupAdd = keyGroupAdd;
        this.keyGroupEdit = keyGroupEdit;
        this.keyEditTeam = keyEditTeam;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public int getTeamIndex() {
        return teamIndex;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getKeyInvite() {
        return keyInvite != null ? keyInvite : "";
    }

    public String getKeyGroupAdd() {
        return keyGroupAdd != null ? keyGroupAdd : "";
    }

    public String getKeyGroupEdit() {
        return keyGroupEdit != null ? keyGroupEdit : "";
    }

    public String getKeyEditTeam() {
        return keyEditTeam != null ? keyEditTeam : "";
    }

    /**
     * Labels must match the constants' names exactly. An unknown label returns
     * ENGINEERING_COMPANY, the same result as that constant's own label. A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static AllyType getTypeByName(String allyName) {
        AllyType type = ENGINEERING_COMPANY;
        switch (allyName) {
            case "工程公司":
                type = ENGINEERING_COMPANY;
                break;
            case "商务经理伙伴":
                type = FRANCHISEE;
                break;
            case "供应商伙伴":
                type = UPSTREAM_ORG;
                break;
            case "项目部伙伴":
                type = PROJECT_DEPART;
                break;
            case "施工队伙伴":
                type = CONSTRUCTION_TEAM;
                break;
            case "劳务分包伙伴":
                type = LABOUR;
                break;
            case "物业单位":
                type = SERVICE_UNIT_GROUP;
                break;
            case "服务商":
                type = SERVICE_UNIT;
                break;
            default:
                break;
        }
        return type;
    }
}
