/*
 * Describes one entry as a mutable bean: each getter returns its field and each setter stores its
 * argument as is, with no validation. This type is the element of the solitaireInfos lists held by
 * SolitaireModel and SolitaireReq.
 */
package com.ixtero.android.retrofitnetwork.entity;

public class SolitaireInfo {
    String groupSolitaireId;
    String uri;
    String solitaireUserid;
    /**
     * solitaireTime is a long while updateDate is a String, and neither setter converts between
     * them, so the two values stay independent of each other.
     */
    long solitaireTime;
    String solitaireContent;
    /**
     * flag is 0 until setFlag is called, and no value is checked or given meaning here.
     */
    int flag;
    String updateDate;

    public String getGroupSolitaireId() {
        return groupSolitaireId;
    }

    public void setGroupSolitaireId(String groupSolitaireId) {
        this.groupSolitaireId = groupSolitaireId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSolitaireUserid() {
        return solitaireUserid;
    }

    public void setSolitaireUserid(String solitaireUserid) {
        this.solitaireUserid = solitaireUserid;
    }

    public long getSolitaireTime() {
        return solitaireTime;
    }

    public void setSolitaireTime(long solitaireTime) {
        this.solitaireTime = solitaireTime;
    }

    public String getSolitaireContent() {
        return solitaireContent;
    }

    public void setSolitaireContent(String solitaireContent) {
        this.solitaireContent = solitaireContent;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
