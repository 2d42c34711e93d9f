/*
 * Holds a user's summary data: three read flags, an account balance, a new-order count, a nested
 * Count of counters, a nested User profile and a points string. It is a Serializable holder with
 * no behavior beyond accessors. Three getters (getCount, getUser, getMemberIntegral) replace a
 * missing value with a default and write it back into the field, so reading can change the
 * object's state. Every other getter, including those of User and Count, returns the field as
 * stored.
 */
package com.teldadex.zhihui.main.model;

import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;

import java.io.Serializable;
import java.util.List;

public class MineInfoModel implements Serializable {

    private boolean cmsRead;//CMS平台的红点是否查看
    private boolean weekSummaryRead;//工作周报平台的红点是否查看
    private boolean hireRead;//招聘平台的红点是否查看
    /**
     * Kept as a double, so decimal amounts such as 0.1 are not stored exactly; round or format
     * before showing it.
     */
    private double balance;//账号余额
    private int newOrder;//新订单数
    /**
     * May be null until getCount fills it; setCount(null) is allowed and simply leads to a fresh
     * empty Count on the next read.
     */
    private Count count;//用户数量数据
    private User user;
    /**
     * Kept as text rather than a number; getMemberIntegral turns an empty value into "0".
     */
    private String memberIntegral; // 积分

    public double getBalance() {
        return balance;
    }

    public Count getCount() {
        // Creates an all-zero Count the first time it is read while unset and stores it, so later
        // calls return the same instance and changes made through it persist.
        if (count == null) count = new Count();
        return count;
    }

    public String getMemberIntegral(){
        // Whatever StringUtils.isEmpty treats as empty is replaced by "0" and saved into the
        // field; otherwise the stored text is returned unchanged and never parsed as a number.
        if (StringUtils.isEmpty(memberIntegral)) memberIntegral = "0";
        return memberIntegral;
    }

    public int getNewOrder() {
        return newOrder;
    }

    public User getUser() {
        // Same lazy default as getCount: a new User has null strings, sex 0, null domains and
        // authentication false, so callers still need null checks on its fields.
        if (user == null) user = new User();
        return user;
    }

    public boolean isCmsRead() {
        return cmsRead;
    }

    public boolean isHireRead() {
        return hireRead;
    }

    public boolean isWeekSummaryRead() {
        return weekSummaryRead;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCmsRead(boolean cmsRead) {
        this.cmsRead = cmsRead;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public void setHireRead(boolean hireRead) {
        this.hireRead = hireRead;
    }

    public void setMemberIntegral(String memberIntegral) {
        this.memberIntegral = memberIntegral;
    }

    public void setNewOrder(int newOrder) {
        this.newOrder = newOrder;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setWeekSummaryRead(boolean weekSummaryRead) {
        this.weekSummaryRead = weekSummaryRead;
    }

    /**
     * Profile fields of the user; unlike the outer getters, none of these getters substitutes a
     * default, so each String and the domains list can come back null.
     */
    public static class User implements Serializable {
        private String userPhoto;
        private int sex;
        private String idcard;
        private String duty;
        private String name;
        private String username;
        private String introduce;
        /**
         * The setter keeps the list reference it is given, so later changes to that list are
         * visible through getDomains.
         */
        private List<JoinedOrganizeModel> domains;
        private boolean authentication;

        public List<JoinedOrganizeModel> getDomains() {
            return domains;
        }

        public String getDuty() {
            return duty;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public String getUsername() {
            return username;
        }

        public boolean isAuthentication() {
            return authentication;
        }

        public void setAuthentication(boolean authentication) {
            this.authentication = authentication;
        }

        public void setDomains(List<JoinedOrganizeModel> domains) {
            this.domains = domains;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Eight independent int counters, each 0 until set; no total or relation between them is
     * computed here.
     */
    public static class Count implements Serializable {
        private int followNumber;//关注数量
        private int fanNumber;//粉丝数量
        private int viewNumber;//浏览数量
        private int likeNumber;  //点赞数量
        private int shareNumber;//分享数量
        private int commentNumber; //评论数量
        private int friendNumber;//好友数量
        private int articleNumber; //文章数量

        public int getArticleNumber() {
            return articleNumber;
        }

        public int getCommentNumber() {
            return commentNumber;
        }

        public int getFanNumber() {
            return fanNumber;
        }

        public int getFollowNumber() {
            return followNumber;
        }

        public int getFriendNumber() {
            return friendNumber;
        }

        public int getLikeNumber() {
            return likeNumber;
        }

        public int getShareNumber() {
            return shareNumber;
        }

        public int getViewNumber() {
            return viewNumber;
        }

        public void setArticleNumber(int articleNumber) {
            this.articleNumber = articleNumber;
        }

        public void setCommentNumber(int commentNumber) {
            this.commentNumber = commentNumber;
        }

        public void setFanNumber(int fanNumber) {
            this.fanNumber = fanNumber;
        }

        public void setFollowNumber(int followNumber) {
            this.followNumber = followNumber;
        }

        public void setFriendNumber(int friendNumber) {
            this.friendNumber = friendNumber;
        }

        public void setLikeNumber(int likeNumber) {
            this.likeNumber = likeNumber;
        }

        public void setShareNumber(int shareNumber) {
            this.shareNumber = shareNumber;
        }

        public void setViewNumber(int viewNumber) {
            this.viewNumber = viewNumber;
        }
    }
}
