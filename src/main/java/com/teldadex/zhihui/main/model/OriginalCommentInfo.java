/*
 * Mutable record of the answered comment, with public fields and setters, so it can be filled
 * either way.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * The comment a reply answers.
 */
public class OriginalCommentInfo implements Serializable {
    /**
     * The three long ids default to 0 until set, so a 0 id cannot be told apart from an unset one.
     */
    public long commentId;
    public String commentAuthorId;
    public String commentContent;
    /**
     * The publish time is kept as text; no parsing happens in this class.
     */
    public String commentPublishTime;
    public String headImgUrl;
    public long rootCommentId;
    public String name;
    public long originalCommentId;

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentAuthorId(String commentAuthorId) {
        this.commentAuthorId = commentAuthorId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentPublishTime(String commentPublishTime) {
        this.commentPublishTime = commentPublishTime;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setRootCommentId(long rootCommentId) {
        this.rootCommentId = rootCommentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalCommentId(long originalCommentId) {
        this.originalCommentId = originalCommentId;
    }
}
