/*
 * Serializable record of a business partner member with two name fields, a uri, a domain name and
 * two photo fields. The getters for domainName, photo and uri return "" in place of null. Name,
 * username and userPhoto are returned as stored and may be null. toString includes only userPhoto,
 * name and username.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;

/**
 * 商务经理伙伴实体
 */
public class BusinessMemberModel implements Serializable {

    /**
     * userPhoto and photo are independent fields with separate setters, and neither getter reads
     * the other.
     */
    private String userPhoto;
    private String name;
    private String username;
    private String uri;
    private String domainName;
    private String photo;

    public String getDomainName() {
        return domainName == null ? "" : domainName;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo == null ? "" : photo;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUsername() {
        return username;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "BusinessMemberModel{" +
                "userPhoto='" + userPhoto + '\'' +
                ", name='" + name + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
