/*
 * Holds one comment: author id, name and avatar, two time strings, content, a numeric id, a reply
 * count, the IP address it was posted from and an OriginalCommentInfo for the original comment.
 * All accessors read or write fields directly with no defaults, so every reference field may be
 * null.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class DynamicCommentInfo implements Serializable {

    /**
     * Two separate time strings are kept. Neither is derived from the other here, and both are
     * stored as text with no parsing.
     */
    private String commentPublishTime;    //评论的时间
    private String commentCreateTimeStr;  //评论的时间
    private String headImgUrl;            //评论者的头像
    private String commentAuthorId;       //评论者uri
    private String name;                  //评论者的姓名
    /**
     * Stored as a long, so ids beyond the int range survive; it defaults to 0 when absent.
     */
    private long commentId;               //评论Id
    private String commentContent;        //评论的内容
    /**
     * The reply count as supplied; it is not computed from any list here.
     */
    private int childCommentCount;        //回复数
    private OriginalCommentInfo originalComment; //原始评论
    private String ipAddress;             //发布评论的ip地址

    public int getChildCommentCount() {
        return childCommentCount;
    }

    public String getCommentAuthorId() {
        return commentAuthorId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentCreateTimeStr() {
        return commentCreateTimeStr;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getCommentPublishTime() {
        return commentPublishTime;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getName() {
        return name;
    }

    public OriginalCommentInfo getOriginalComment() {
        return originalComment;
    }

    public void setChildCommentCount(int childCommentCount) {
        this.childCommentCount = childCommentCount;
    }

    public void setCommentAuthorId(String commentAuthorId) {
        this.commentAuthorId = commentAuthorId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentCreateTimeStr(String commentCreateTimeStr) {
        this.commentCreateTimeStr = commentCreateTimeStr;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentPublishTime(String commentPublishTime) {
        this.commentPublishTime = commentPublishTime;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalComment(OriginalCommentInfo originalComment) {
        this.originalComment = originalComment;
    }

    /**
     * Renders the identity, time, content and count fields, with originalComment shown through its
     * own toString.
     */
    @Override
    public String toString() {
        return "DynamicCommentInfo{" +
                "commentPublishTime='" + commentPublishTime + '\'' +
                ", commentCreateTimeStr='" + commentCreateTimeStr + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", commentAuthorId='" + commentAuthorId + '\'' +
                ", name='" + name + '\'' +
                ", commentId=" + commentId +
                ", commentContent='" + commentContent + '\'' +
                ", childCommentCount=" + childCommentCount +
                ", originalComment=" + originalComment +
                '}';
    }
}
