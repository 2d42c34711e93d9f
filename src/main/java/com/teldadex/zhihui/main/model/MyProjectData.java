/*
 * Flat Serializable holder of int counters for project, quality and safety statistics, with one
 * getter and one setter per field and no other logic. Every counter starts at 0 and neither setter
 * nor getter checks its value, so a count never set reads the same as a real zero and negative
 * numbers pass through unchanged. Nothing here derives one counter from another; each is filled
 * independently.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class MyProjectData implements Serializable {
    /**
     * This counter and the sixteen after it, through doneProjectNumber, sit before any group
     * label; names ending in Amount and in Number are mixed here and elsewhere, so match accessors
     * by exact name.
     */
    private int classGroupAmount;
    private int workerAmount;
    private int teamLeaderAmount;
    private int unInsuredPeopleAmount;
    private int projectManagerAmount;
    private int lossAmount;
    private int completedAmount;
    private int inSettleAmount;
    private int talkingAmount;
    private int buildingAmount;
    private int validAmount;
    private int expiringSoonAmount;
    private int continueSignAmount;
    private int newSignAmount;
    private int projectManagerPeopleAmount;
    private int constructionProjectNumber;
    private int doneProjectNumber;
    //项目详情
    private int confirmedNumber;
    /**
     * Part of the group labeled as project details, which starts at confirmedNumber just above.
     */
    private int groupNumber;
    private int constructionNumber;
    private int doneNumber;
    private int workerNumber;
    private int teamNumber;
    /**
     * Declared inside the project-details group although its name uses the Amount suffix like the
     * unlabeled counters; its accessor pair is getConstructionTeamAmount and
     * setConstructionTeamAmount.
     */
    private int constructionTeamAmount;
    //质量管理
    private int qualityNotRectifiedNumber;
    /**
     * Follows qualityNotRectifiedNumber in the group labeled as quality management; the rectified,
     * not-rectified and not-uploaded counts are separate fields, and no total of them is kept.
     */
    private int qualityRectifiedNumber;
    private int qualityNotUploadedNumber;
    /**
     * The last two fields of the quality-labeled block carry the Amount suffix; they are ordinary
     * counters with the same kind of accessors as the rest.
     */
    private int insureQualityAmount;
    private int unRealNameProjectAmount;
    //安全管理
    private int safetyExpiringSoonNumber;
    /**
     * Second field of the safety-labeled block, which begins with safetyExpiringSoonNumber; its
     * six counters are stored independently.
     */
    private int safetyNotCertifiedNumber;
    private int safetyNotPurchasedNumber;
    private int safetyNotRectifiedNumber;
    private int safetyNotUploadedNumber;
    private int safetyRectifiedNumber;

    /**
     * Getters are ordered alphabetically, not in field order, and each returns its stored int with
     * no check or default beyond Java's initial 0.
     */
    public int getBuildingAmount() {
        return buildingAmount;
    }

    public int getClassGroupAmount() {
        return classGroupAmount;
    }

    public int getCompletedAmount() {
        return completedAmount;
    }

    public int getConfirmedNumber() {
        return confirmedNumber;
    }

    public int getConstructionNumber() {
        return constructionNumber;
    }

    /**
     * Reads constructionProjectNumber, a separate field from constructionNumber; the two are never
     * synchronized, so they can differ.
     */
    public int getConstructionProjectNumber() {
        return constructionProjectNumber;
    }

    public int getConstructionTeamAmount() {
        return constructionTeamAmount;
    }

    public int getContinueSignAmount() {
        return continueSignAmount;
    }

    public int getDoneNumber() {
        return doneNumber;
    }

    /**
     * Likewise doneProjectNumber and doneNumber are separate fields with no link between them.
     */
    public int getDoneProjectNumber() {
        return doneProjectNumber;
    }

    public int getExpiringSoonAmount() {
        return expiringSoonAmount;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public int getInSettleAmount() {
        return inSettleAmount;
    }

    public int getInsureQualityAmount() {
        return insureQualityAmount;
    }

    public int getLossAmount() {
        return lossAmount;
    }

    public int getNewSignAmount() {
        return newSignAmount;
    }

    /**
     * projectManagerAmount and projectManagerPeopleAmount are two independent counters; this one
     * returns the former.
     */
    public int getProjectManagerAmount() {
        return projectManagerAmount;
    }

    public int getProjectManagerPeopleAmount() {
        return projectManagerPeopleAmount;
    }

    public int getQualityNotRectifiedNumber() {
        return qualityNotRectifiedNumber;
    }

    public int getQualityNotUploadedNumber() {
        return qualityNotUploadedNumber;
    }

    public int getQualityRectifiedNumber() {
        return qualityRectifiedNumber;
    }

    public int getSafetyExpiringSoonNumber() {
        return safetyExpiringSoonNumber;
    }

    public int getSafetyNotCertifiedNumber() {
        return safetyNotCertifiedNumber;
    }

    public int getSafetyNotPurchasedNumber() {
        return safetyNotPurchasedNumber;
    }

    public int getSafetyNotRectifiedNumber() {
        return safetyNotRectifiedNumber;
    }

    public int getSafetyNotUploadedNumber() {
        return safetyNotUploadedNumber;
    }

    public int getSafetyRectifiedNumber() {
        return safetyRectifiedNumber;
    }

    public int getTalkingAmount() {
        return talkingAmount;
    }

    public int getTeamLeaderAmount() {
        return teamLeaderAmount;
    }

    public int getTeamNumber() {
        return teamNumber;
    }

    public int getUnInsuredPeopleAmount() {
        return unInsuredPeopleAmount;
    }

    public int getUnRealNameProjectAmount() {
        return unRealNameProjectAmount;
    }

    public int getValidAmount() {
        return validAmount;
    }

    /**
     * workerAmount and workerNumber are separate fields; this getter returns workerAmount and
     * getWorkerNumber returns the other.
     */
    public int getWorkerAmount() {
        return workerAmount;
    }

    public int getWorkerNumber() {
        return workerNumber;
    }

    /**
     * Setters, also alphabetical, assign the argument directly with no range check, so values such
     * as -1 are kept as given; a new counter needs its own getter and setter added alongside
     * these.
     */
    public void setBuildingAmount(int buildingAmount) {
        this.buildingAmount = buildingAmount;
    }

    public void setClassGroupAmount(int classGroupAmount) {
        this.classGroupAmount = classGroupAmount;
    }

    public void setCompletedAmount(int completedAmount) {
        this.completedAmount = completedAmount;
    }

    public void setConfirmedNumber(int confirmedNumber) {
        this.confirmedNumber = confirmedNumber;
    }

    public void setConstructionNumber(int constructionNumber) {
        this.constructionNumber = constructionNumber;
    }

    public void setConstructionProjectNumber(int constructionProjectNumber) {
        this.constructionProjectNumber = constructionProjectNumber;
    }

    public void setConstructionTeamAmount(int constructionTeamAmount) {
        this.constructionTeamAmount = constructionTeamAmount;
    }

    public void setContinueSignAmount(int continueSignAmount) {
        this.continueSignAmount = continueSignAmount;
    }

    public void setDoneNumber(int doneNumber) {
        this.doneNumber = doneNumber;
    }

    public void setDoneProjectNumber(int doneProjectNumber) {
        this.doneProjectNumber = doneProjectNumber;
    }

    public void setExpiringSoonAmount(int expiringSoonAmount) {
        this.expiringSoonAmount = expiringSoonAmount;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void setInSettleAmount(int inSettleAmount) {
        this.inSettleAmount = inSettleAmount;
    }

    public void setInsureQualityAmount(int insureQualityAmount) {
        this.insureQualityAmount = insureQualityAmount;
    }

    public void setLossAmount(int lossAmount) {
        this.lossAmount = lossAmount;
    }

    public void setNewSignAmount(int newSignAmount) {
        this.newSignAmount = newSignAmount;
    }

    public void setProjectManagerAmount(int projectManagerAmount) {
        this.projectManagerAmount = projectManagerAmount;
    }

    public void setProjectManagerPeopleAmount(int projectManagerPeopleAmount) {
        this.projectManagerPeopleAmount = projectManagerPeopleAmount;
    }

    /**
     * No setter adjusts another field, so changing a not-rectified count does not alter the
     * rectified one; callers must set each counter they need.
     */
    public void setQualityNotRectifiedNumber(int qualityNotRectifiedNumber) {
        this.qualityNotRectifiedNumber = qualityNotRectifiedNumber;
    }

    public void setQualityNotUploadedNumber(int qualityNotUploadedNumber) {
        this.qualityNotUploadedNumber = qualityNotUploadedNumber;
    }

    public void setQualityRectifiedNumber(int qualityRectifiedNumber) {
        this.qualityRectifiedNumber = qualityRectifiedNumber;
    }

    public void setSafetyExpiringSoonNumber(int safetyExpiringSoonNumber) {
        this.safetyExpiringSoonNumber = safetyExpiringSoonNumber;
    }

    public void setSafetyNotCertifiedNumber(int safetyNotCertifiedNumber) {
        this.safetyNotCertifiedNumber = safetyNotCertifiedNumber;
    }

    public void setSafetyNotPurchasedNumber(int safetyNotPurchasedNumber) {
        this.safetyNotPurchasedNumber = safetyNotPurchasedNumber;
    }

    public void setSafetyNotRectifiedNumber(int safetyNotRectifiedNumber) {
        this.safetyNotRectifiedNumber = safetyNotRectifiedNumber;
    }

    public void setSafetyNotUploadedNumber(int safetyNotUploadedNumber) {
        this.safetyNotUploadedNumber = safetyNotUploadedNumber;
    }

    public void setSafetyRectifiedNumber(int safetyRectifiedNumber) {
        this.safetyRectifiedNumber = safetyRectifiedNumber;
    }

    public void setTalkingAmount(int talkingAmount) {
        this.talkingAmount = talkingAmount;
    }

    public void setTeamLeaderAmount(int teamLeaderAmount) {
        this.teamLeaderAmount = teamLeaderAmount;
    }

    public void setTeamNumber(int teamNumber) {
        this.teamNumber = teamNumber;
    }

    public void setUnInsuredPeopleAmount(int unInsuredPeopleAmount) {
        this.unInsuredPeopleAmount = unInsuredPeopleAmount;
    }

    public void setUnRealNameProjectAmount(int unRealNameProjectAmount) {
        this.unRealNameProjectAmount = unRealNameProjectAmount;
    }

    public void setValidAmount(int validAmount) {
        this.validAmount = validAmount;
    }

    public void setWorkerAmount(int workerAmount) {
        this.workerAmount = workerAmount;
    }

    public void setWorkerNumber(int workerNumber) {
        this.workerNumber = workerNumber;
    }
}
