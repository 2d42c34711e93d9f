/*
 * Bundles a user's account data: three boolean flags, a User with contact fields, UserInfo entries
 * for the user and the direct leader, a list of DomainInfo and a list of UserInDepartment groups.
 * Null handling differs by type: getGroups and all UserInDepartment and UserInfo getters return
 * defaults instead of null. By contrast getUser, getUserInfo, getDirectLeader, getDomains and
 * every object getter of User and DomainInfo can return null, so check which getter is used before
 * relying on a non-null result.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoResp implements Serializable {
    /**
     * All three flags default to false when never set.
     */
    private boolean authentication, franchiseeAdmin, articleAdmin;
    private User user;
    /**
     * Both fields share the UserInfo type, so the leader gets the same ""-for-null getters as the
     * user.
     */
    private UserInfo userInfo, directLeader;
    /**
     * Declared as ArrayList rather than List, so setDomains accepts only an ArrayList or a
     * subclass of it.
     */
    private ArrayList<DomainInfo> domains;
    private List<UserInDepartment> groups;

    public UserInfo getDirectLeader() {
        return directLeader;
    }

    /**
     * Returns null if no list was set; no empty default is made, unlike getGroups.
     */
    public ArrayList<DomainInfo> getDomains() {
        return domains;
    }

    public List<UserInDepartment> getGroups() {
        // Creates and stores an empty list on first read while unset, so later calls share it and
        // additions persist.
        if (groups == null) groups = new ArrayList<>();
        return groups;
    }

    public User getUser() {
        return user;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isArticleAdmin() {
        return articleAdmin;
    }

    public boolean isAuthentication() {
        return authentication;
    }

    public boolean isFranchiseeAdmin() {
        return franchiseeAdmin;
    }

    public void setArticleAdmin(boolean articleAdmin) {
        this.articleAdmin = articleAdmin;
    }

    public void setAuthentication(boolean authentication) {
        this.authentication = authentication;
    }

    public void setDirectLeader(UserInfo directLeader) {
        this.directLeader = directLeader;
    }

    public void setDomains(ArrayList<DomainInfo> domains) {
        this.domains = domains;
    }

    public void setFranchiseeAdmin(boolean franchiseeAdmin) {
        this.franchiseeAdmin = franchiseeAdmin;
    }

    public void setGroups(List<UserInDepartment> groups) {
        this.groups = groups;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Contact holder whose getters return fields unchanged, so each may be null.
     */
    public static class User implements Serializable {

        private String name;
        private String mobile;
        private String email;

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Seven strings declared together; every getter maps null to "", and every setter except
     * setName also stores "" for null.
     */
    public static class UserInfo implements Serializable {
        private String idcard, username, name, introduce, duty, uri,fkDomain;

        public String getDuty() {
            return duty == null ? "" : duty;
        }

        public String getFkDomain() {
            return fkDomain == null ? "" : fkDomain;
        }

        public String getIdcard() {
            return idcard == null ? "" : idcard;
        }

        public String getIntroduce() {
            return introduce == null ? "" : introduce;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getUri() {
            return uri == null ? "" : uri;
        }

        public String getUsername() {
            return username == null ? "" : username;
        }

        public void setDuty(String duty) {
            this.duty = duty == null ? "" : duty;
        }

        public void setFkDomain(String fkDomain) {
            this.fkDomain = fkDomain == null ? "" : fkDomain;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard == null ? "" : idcard;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce == null ? "" : introduce;
        }

        /**
         * Unlike the other setters this stores null as is, so the name field can be null although
         * getName still returns "".
         */
        public void setName(String name) {
            this.name = name;
        }

        public void setUri(String uri) {
            this.uri = uri == null ? "" : uri;
        }

        public void setUsername(String username) {
            this.username = username == null ? "" : username;
        }
    }

    /**
     * No defaults here: every list and string getter can return null, and auth and admin start
     * false.
     */
    public static class DomainInfo implements Serializable {
        private boolean auth, admin;
        private List<String> childDepts, depts;
        private String domainLogo, domainName, domainUri, workNum;
        /**
         * dutys and the other two String lists keep the reference passed to their setter.
         */
        private List<String> dutys;

        public List<String> getChildDepts() {
            return childDepts;
        }

        public List<String> getDepts() {
            return depts;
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

        public List<String> getDutys() {
            return dutys;
        }

        public String getWorkNum() {
            return workNum;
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

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public void setChildDepts(List<String> childDepts) {
            this.childDepts = childDepts;
        }

        public void setDepts(List<String> depts) {
            this.depts = depts;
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

        public void setDutys(List<String> dutys) {
            this.dutys = dutys;
        }

        public void setWorkNum(String workNum) {
            this.workNum = workNum;
        }
    }

    /**
     * A group with a name, a uri, its managers and a groupPath of the same type, so each path
     * entry can carry its own managers and path.
     */
    public static class UserInDepartment implements Serializable {
        private List<UserInfo> groupManagers;
        private List<UserInDepartment> groupPath;
        private String name, uri;

        public List<UserInfo> getGroupManagers() {
            // Both list getters create and store an empty list while unset, so a list set to null
            // comes back empty and later additions persist.
            if (groupManagers == null) groupManagers = new ArrayList<>();
            return groupManagers;
        }

        public List<UserInDepartment> getGroupPath() {
            if (groupPath == null) groupPath = new ArrayList<>();
            return groupPath;
        }

        public String getName() {
            // Strings are mapped to "" on read only; setName and setUri store null unchanged.
            return name == null ? "" : name;
        }

        public String getUri() {
            return uri == null ? "" : uri;
        }

        public void setGroupManagers(List<UserInfo> groupManagers) {
            this.groupManagers = groupManagers;
        }

        public void setGroupPath(List<UserInDepartment> groupPath) {
            this.groupPath = groupPath;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

}
