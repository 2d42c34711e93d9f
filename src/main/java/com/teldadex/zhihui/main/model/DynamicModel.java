/*
 * Holds one article-style record for serialization: text, author fields, counts, media, sharing
 * data and a list of ResourceData attachments. A record can nest another DynamicModel through
 * orignArticleVO, so a forward can carry the item it points at, and that nesting can go any depth.
 * Identity rests only on articleId: equals and hashCode ignore every other field. Only four
 * getters turn a null String into "" (author name, content, creator id and share URL), and only
 * the creator-id and share-URL setters do the same on the way in. The setters check nothing.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class DynamicModel implements Serializable {

    /**
     * A fixed id keeps the serialized form readable across builds while the fields stay
     * compatible; changing it makes older serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2202931942611659242L;

    /**
     * This is the only key used by equals and hashCode; the default 0 means two instances that
     * were never given an id compare equal.
     */
    private long articleId;
    private String articleTitle;
    /**
     * The setter stores "" for null, so this field can be null only if setCreaterId is never
     * called; the getter covers that case too.
     */
    private String createrId;
    private String articleAuthorId;
    private String articleAuthorImage;
    private String articleAuthorName;
    private int articleAuthorType;
    private String articleContent;
    private int articleStatus;
    private int articleType;
    private int channelId;
    private int commentNumber;
    private int likeNumber;
    private int shareNumber;
    private String mediaPath;
    private String ipAddress;
    private int mediaTime;
    private String videoCover;
    private boolean likeStatus;
    private String publishTime;
    private String shareUrl;
    /**
     * This id and orignArticleVO are set separately, and nothing here keeps them in step; setting
     * one leaves the other unchanged.
     */
    private long orignArticleId;
    private String shareReason;
    /**
     * Serialization and toString both walk this nested model, so their output and cost grow with
     * the depth of the forward chain.
     */
    private DynamicModel orignArticleVO;
    private int forwardType;
    /**
     * The getter hands this back as stored, so it can be null; unlike the lists in IndustryModel
     * or LevelRiskModel, no empty list is created here.
     */
    private List<ResourceData> resourceList;
    private String articleRefUrl;

    public String getArticleAuthorId() {
        return articleAuthorId;
    }

    public String getArticleAuthorImage() {
        return articleAuthorImage;
    }

    public String getArticleAuthorName() {
        // Returns "" in place of null so display code needs no null check; the raw field may still
        // hold null.
        return articleAuthorName == null ? "" : articleAuthorName;
    }

    public int getArticleAuthorType() {
        return articleAuthorType;
    }

    public String getArticleContent() {
        return articleContent == null ? "" : articleContent;
    }

    public long getArticleId() {
        return articleId;
    }

    public String getArticleRefUrl() {
        return articleRefUrl;
    }

    public int getArticleStatus() {
        return articleStatus;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public int getArticleType() {
        return articleType;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public String getCreaterId() {
        return createrId == null ? "" : createrId;
    }

    public int getForwardType() {
        return forwardType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public long getOrignArticleId() {
        return orignArticleId;
    }

    public DynamicModel getOrignArticleVO() {
        return orignArticleVO;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public List<ResourceData> getResourceList() {
        return resourceList;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public String getShareReason() {
        return shareReason;
    }

    public String getShareUrl() {
        return shareUrl == null ? "" : shareUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is used instead of instanceof, so a subclass instance never equals
        // a DynamicModel, even with the same articleId, and equals stays symmetric.
        if (o == null || DynamicModel.class != o.getClass()) return false;
        DynamicModel that = (DynamicModel) o;
        // Two copies with the same id but different counts or like status are equal, so a HashSet
        // or list lookup treats an updated copy as the element it replaces.
        return articleId == that.articleId;
    }

    @Override
    public int hashCode() {
        // This hash agrees with equals because it hashes the same single field; for articleId 42
        // the result is 31 + Long.hashCode(42) = 73.
        return Objects.hash(articleId);
    }

    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setArticleAuthorId(String articleAuthorId) {
        this.articleAuthorId = articleAuthorId;
    }

    public void setArticleAuthorImage(String articleAuthorImage) {
        this.articleAuthorImage = articleAuthorImage;
    }

    public void setArticleAuthorName(String articleAuthorName) {
        this.articleAuthorName = articleAuthorName;
    }

    public void setArticleAuthorType(int articleAuthorType) {
        this.articleAuthorType = articleAuthorType;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public void setArticleRefUrl(String articleRefUrl) {
        this.articleRefUrl = articleRefUrl;
    }

    public void setArticleStatus(int articleStatus) {
        this.articleStatus = articleStatus;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public void setCreaterId(String createrId) {
        // Null is turned into "" here, so the field stays non-null after any call to this setter.
        this.createrId = createrId == null ? "" : createrId;
    }

    public void setForwardType(int forwardType) {
        this.forwardType = forwardType;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setOrignArticleId(long orignArticleId) {
        this.orignArticleId = orignArticleId;
    }

    public void setOrignArticleVO(DynamicModel orignArticleVO) {
        this.orignArticleVO = orignArticleVO;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setResourceList(List<ResourceData> resourceList) {
        this.resourceList = resourceList;
    }

    public void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }

    public void setShareReason(String shareReason) {
        this.shareReason = shareReason;
    }

    public void setShareUrl(String shareUrl) {
        // As with createrId, null is stored as "", so later reads never see null.
        this.shareUrl = shareUrl == null ? "" : shareUrl;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    @Override
    public String toString() {
        // Raw fields are printed, so an unset string shows as null, not "". The resource list
        // prints through each ResourceData.toString and the nested model through its own toString.
        // ipAddress and articleRefUrl are left out.
        return "DynamicModel{" +
                "articleId=" + articleId +
                ", articleTitle='" + articleTitle + '\'' +
                ", createrId='" + createrId + '\'' +
                ", articleAuthorId='" + articleAuthorId + '\'' +
                ", articleAuthorImage='" + articleAuthorImage + '\'' +
                ", articleAuthorName='" + articleAuthorName + '\'' +
                ", articleAuthorType=" + articleAuthorType +
                ", articleContent='" + articleContent + '\'' +
                ", articleStatus=" + articleStatus +
                ", articleType=" + articleType +
                ", channelId=" + channelId +
                ", commentNumber=" + commentNumber +
                ", likeNumber=" + likeNumber +
                ", shareNumber=" + shareNumber +
                ", resourceList=" + resourceList +
                ", mediaPath='" + mediaPath + '\'' +
                ", mediaTime=" + mediaTime +
                ", videoCover='" + videoCover + '\'' +
                ", likeStatus=" + likeStatus +
                ", publishTime='" + publishTime + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", orignArticleId=" + orignArticleId +
                ", shareReason='" + shareReason + '\'' +
                ", orignArticleVO=" + orignArticleVO +
                ", forwardType=" + forwardType +
                '}';
    }

    /**
     * A static nested class, so it holds no reference to an outer DynamicModel. It is
     * Serializable, so a resourceList of these can be serialized along with the parent. Its fields
     * are public, with no accessors.
     */
    public static class ResourceData implements Serializable {

        /**
         * This id is separate from the outer class's id; each class checks its own version on
         * deserialization.
         */
        private static final long serialVersionUID = -717625991280452523L;

        public int priority;
        public int resDataId;
        public String resDataType;
        public int resId;
        public String resPath;
        public String compressedPath;
        public int resType;

        @Override
        public String toString() {
            return "ResourceData{" +
                    "priority=" + priority +
                    ", resDataId=" + resDataId +
                    ", resDataType='" + resDataType + '\'' +
                    ", resId=" + resId +
                    ", resPath='" + resPath + '\'' +
                    ", compressedPath='" + compressedPath + '\'' +
                    ", resType=" + resType +
                    '}';
        }
    }

}
