/*
 * Holds the parameters for an organization's style content: a group identifier, a numeric type, a
 * list of multimedia attachments, a name, a file URL and an expiry date. The getters never return
 * null. A missing string reads as an empty string. A missing attachment list is replaced by a new
 * empty list, and that list is stored in the object.
 */
package com.teldadex.zhihui.organization.dto;

import com.teldadex.zhihui.organization.model.OrganizeStyleModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrganizeStyleParam implements Serializable {

    private String groupUri;
    private int type;
    private List<OrganizeStyleModel.MultimediaFileModel> attachmentList;
    private String name;
    private String fileUrl;
    private String expiredDate;

    /**
     * Creates and keeps the list on first read, so items a caller adds to the returned list stay
     * in this object even when no list was ever set.
     */
    public List<OrganizeStyleModel.MultimediaFileModel> getAttachmentList() {
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        return attachmentList;
    }

    public String getExpiredDate() {
        return expiredDate == null ? "" : expiredDate;
    }

    public String getFileUrl() {
        return fileUrl == null ? "" : fileUrl;
    }

    public String getGroupUri() {
        return groupUri == null ? "" : groupUri;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getType() {
        return type;
    }

    public void setAttachmentList(List<OrganizeStyleModel.MultimediaFileModel> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints the raw fields, not the getters, so unset values appear here as null rather than as
     * empty strings or an empty list.
     */
    @Override
    public String toString() {
        return "OrganizeStyleParam{" +
                "groupUri='" + groupUri + '\'' +
                ", type=" + type +
                ", attachmentList=" + attachmentList +
                ", name='" + name + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                '}';
    }
}
