/*
 * Serializable holder for one partner group's domain uri, name, logo, alias and two flags, filled
 * through setters. Two getters fill in missing values: the display name falls back to the domain
 * name, and the uri comes back as an empty string instead of null. toString reports every field
 * except uri.
 */
package com.teldadex.zhihui.ally.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AllyGroupModel implements Serializable {

    private String domainUri;
    private String domainName;
    private String asname;
    private String uri;

    /**
     * Returns asname unless it is null or empty. For example, asname "" with domainName "North
     * Team" gives "North Team". If both are unset, the result is null.
     */
    public String getAsname() {
        return TextUtils.isEmpty(asname) ? domainName : asname;
    }

    public String getDomainLogo() {
        return domainLogo;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDomainUri() {
        return domainUri;
    }

    /**
     * A null uri is returned as "", so callers can compare or concatenate without a null check.
     */
    public String getUri() {
        return uri == null ? "" : uri;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setAsname(String asname) {
        this.asname = asname;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setDomainLogo(String domainLogo) {
        this.domainLogo = domainLogo;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDomainUri(String domainUri) {
        this.domainUri = domainUri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    private String domainLogo;
    private boolean auth;
    private boolean admin;

    @Override
    public String toString() {
        return "AllyGroupModel{" +
                "domainUri='" + domainUri + '\'' +
                ", domainName='" + domainName + '\'' +
                ", asname='" + asname + '\'' +
                ", domainLogo='" + domainLogo + '\'' +
                ", auth=" + auth +
                ", admin=" + admin +
                '}';
    }
}
