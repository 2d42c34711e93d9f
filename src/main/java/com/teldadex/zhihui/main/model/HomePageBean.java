/*
 * Gathers the parts of one page: an article statistics object, an organization, the current user
 * and a list of company members. The two list getters, companyusers here and domains in UserInfo,
 * return a new empty list on null without storing it, so changes made to that result are lost.
 * UserInfo keeps profile fields. All of its String getters return "" for null, and the duty,
 * introduce, name, userPhoto and username setters also store "" for null. sex starts at -1 instead
 * of 0.
 */
package com.teldadex.zhihui.main.model;

import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.organization.model.MainMemberModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageBean implements Serializable {

    public DynamicStatistics getArticle() {
        return article;
    }

    public List<MainMemberModel> getCompanyusers() {
        // A null field gives a fresh, unstored ArrayList on each call, so adding to it never
        // reaches the bean; call setCompanyusers to keep a list.
        return companyusers == null ? new ArrayList<>() : companyusers;
    }

    public OrganizeInfoModel getDomain() {
        return domain;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setArticle(DynamicStatistics article) {
        this.article = article;
    }

    public void setCompanyusers(List<MainMemberModel> companyusers) {
        this.companyusers = companyusers;
    }

    public void setDomain(OrganizeInfoModel domain) {
        this.domain = domain;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    private DynamicStatistics article;
    private OrganizeInfoModel domain;
    private UserInfo user;
    private List<MainMemberModel> companyusers;

    /**
     * A static nested class, so a UserInfo carries no reference to an outer HomePageBean and can
     * be built or serialized on its own.
     */
    public static class UserInfo implements Serializable {

        private boolean authentication;
        /**
         * Kept as a String, not a number, and returned as "" when null, so any arithmetic needs
         * parsing first.
         */
        private String memberIntegral;
        private String userPhoto;
        private String duty;
        private String introduce;
        private String roleNames;
        /**
         * The -1 start value stays until setSex is called, so "never set" can be told apart from 0
         * and 1.
         */
        private int sex = -1;//0为女，1为男，不填为所有
        private String level;
        private String name;
        private String username;
        private List<JoinedOrganizeModel> domains;

        public boolean isAuthentication() {
            return authentication;
        }

        public List<JoinedOrganizeModel> getDomains() {
            // Like getCompanyusers: on null it returns a new unstored list each time, so additions
            // are dropped.
            return domains == null ? new ArrayList<>() : domains;
        }

        public String getDuty() {
            return duty == null ? "" : duty;
        }

        public String getIntroduce() {
            return introduce == null ? "" : introduce;
        }

        public String getLevel() {
            return level == null ? "" : level;
        }

        public String getMemberIntegral() {
            return memberIntegral == null ? "" : memberIntegral;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getRoleNames() {
            return roleNames == null ? "" : roleNames;
        }

        public int getSex() {
            return sex;
        }

        public String getUserPhoto() {
            return userPhoto == null ? "" : userPhoto;
        }

        public String getUsername() {
            return username == null ? "" : username;
        }

        public void setAuthentication(boolean authentication) {
            this.authentication = authentication;
        }

        public void setDomains(List<JoinedOrganizeModel> domains) {
            this.domains = domains;
        }

        public void setDuty(String duty) {
            // Null becomes "" on the way in; the getter's own null check still covers a field that
            // was never set.
            this.duty = duty == null ? "" : duty;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce == null ? "" : introduce;
        }

        public void setLevel(String level) {
            // Unlike duty or name, this setter stores null as given, and the getter then returns
            // "".
            this.level = level;
        }

        public void setMemberIntegral(String memberIntegral) {
            this.memberIntegral = memberIntegral;
        }

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        public void setRoleNames(String roleNames) {
            this.roleNames = roleNames;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto == null ? "" : userPhoto;
        }

        public void setUsername(String username) {
            this.username = username == null ? "" : username;
        }
    }

}
