/*
 * Groups the data of one record with its list of SolitaireInfo entries, and is the result carried
 * by SolitaireResProto.SolitaireRes. All fields are package-private and exposed through plain
 * getter and setter pairs that copy nothing and check nothing. A new instance has null Strings, a
 * null list and a joinNumber of 0.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.util.List;

public class SolitaireModel {
    String fromAccount;
    String groupId;
    String groupSolitaireId;
    String solitaireTitle;
    String solitaireExample;
    String teamId;
    /**
     * setSolitaireInfos stores the given list reference itself, and getSolitaireInfos hands that
     * same reference back. Changes made through the caller's list or through the returned list
     * therefore show up in this model. The list stays null until it is set.
     */
    List<SolitaireInfo> solitaireInfos;
    String initiatorUsername;
    String uri;
    String solitaireSubTitle;
    String initiatorUserid;
    /**
     * joinNumber is stored as given, and no code here computes it from the size of solitaireInfos,
     * so a list of three entries can sit beside any joinNumber.
     */
    int joinNumber;

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupSolitaireId() {
        return groupSolitaireId;
    }

    public void setGroupSolitaireId(String groupSolitaireId) {
        this.groupSolitaireId = groupSolitaireId;
    }

    public String getSolitaireTitle() {
        return solitaireTitle;
    }

    public void setSolitaireTitle(String solitaireTitle) {
        this.solitaireTitle = solitaireTitle;
    }

    public String getSolitaireExample() {
        return solitaireExample;
    }

    public void setSolitaireExample(String solitaireExample) {
        this.solitaireExample = solitaireExample;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public List<SolitaireInfo> getSolitaireInfos() {
        return solitaireInfos;
    }

    public void setSolitaireInfos(List<SolitaireInfo> solitaireInfos) {
        this.solitaireInfos = solitaireInfos;
    }

    public String getInitiatorUsername() {
        return initiatorUsername;
    }

    public void setInitiatorUsername(String initiatorUsername) {
        this.initiatorUsername = initiatorUsername;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSolitaireSubTitle() {
        return solitaireSubTitle;
    }

    public void setSolitaireSubTitle(String solitaireSubTitle) {
        this.solitaireSubTitle = solitaireSubTitle;
    }

    public String getInitiatorUserid() {
        return initiatorUserid;
    }

    public void setInitiatorUserid(String initiatorUserid) {
        this.initiatorUserid = initiatorUserid;
    }

    public int getJoinNumber() {
        return joinNumber;
    }

    public void setJoinNumber(int joinNumber) {
        this.joinNumber = joinNumber;
    }

}
