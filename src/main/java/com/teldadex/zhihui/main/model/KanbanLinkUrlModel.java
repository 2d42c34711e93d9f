/*
 * Holds thirteen String entries, each with a plain getter and setter, and no logic between them.
 * Only getPersonal_files turns null into ""; every other getter returns null when its entry was
 * never set, so callers must check each value before use. No serialVersionUID is declared, so the
 * JVM computes one from the class structure, and adding or renaming a member changes it.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class KanbanLinkUrlModel implements Serializable {

    public String getChamber_groupList() {
        return chamber_groupList;
    }

    public String getIndustryArticle() {
        return industryArticle;
    }

    public String getChamber_growthPlan() {
        return chamber_growthPlan;
    }

    public String getZhaogong_leader_homepage() {
        return zhaogong_leader_homepage;
    }

    public String getZhaogong_leader_mine() {
        return zhaogong_leader_mine;
    }

    public String getZhaogong_worker_homepage() {
        return zhaogong_worker_homepage;
    }

    public String getSaas() {
        return saas;
    }

    public String getPersonal_files() {
        // The only getter here with a null fallback, so the same call on any other entry can still
        // give null.
        return personal_files == null ? "" : personal_files;
    }

    public String getTask() {
        return task;
    }

    public String getConversation() {
        return conversation;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getMall_teldadex() {
        return mall_teldadex;
    }

    public String getMall_huazhu() {
        return mall_huazhu;
    }

    public void setChamber_groupList(String chamber_groupList) {
        this.chamber_groupList = chamber_groupList;
    }

    public void setChamber_growthPlan(String chamber_growthPlan) {
        this.chamber_growthPlan = chamber_growthPlan;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public void setIndustryArticle(String industryArticle) {
        this.industryArticle = industryArticle;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public void setMall_huazhu(String mall_huazhu) {
        this.mall_huazhu = mall_huazhu;
    }

    public void setMall_teldadex(String mall_teldadex) {
        this.mall_teldadex = mall_teldadex;
    }

    public void setPersonal_files(String personal_files) {
        this.personal_files = personal_files;
    }

    public void setSaas(String saas) {
        this.saas = saas;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setZhaogong_leader_homepage(String zhaogong_leader_homepage) {
        this.zhaogong_leader_homepage = zhaogong_leader_homepage;
    }

    public void setZhaogong_leader_mine(String zhaogong_leader_mine) {
        this.zhaogong_leader_mine = zhaogong_leader_mine;
    }

    public void setZhaogong_worker_homepage(String zhaogong_worker_homepage) {
        this.zhaogong_worker_homepage = zhaogong_worker_homepage;
    }

    /**
     * Fields are declared after the accessors; declaration order changes neither the getters nor
     * serialization.
     */
    private String chamber_groupList;
    private String chamber_growthPlan;
    private String zhaogong_worker_homepage;
    private String zhaogong_leader_homepage;
    private String zhaogong_leader_mine;
    private String mall_teldadex;
    private String mall_huazhu;
    private String industryArticle;
    private String personal_files;
    private String task;
    private String conversation;
    private String insurance;
    private String saas;

}
