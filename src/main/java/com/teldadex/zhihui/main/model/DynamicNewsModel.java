/*
 * Getter-only row data for a dynamic message, as listed by DynamicLikeFragment's adapter: the
 * article's author and content, the comment and the comment it answers, the sender's name and
 * photo, and when it happened.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class DynamicNewsModel implements Serializable {
    private String articleAuthorId;
    private String articleAuthorName;
    private String articleContent;
    private long articleId;
    private int articleStatus;
    private String commentContent;
    /**
     * createTime is kept as the text received; no parsing happens in this class.
     */
    private String createTime;
    private String imgUrl;
    private String name;
    private String orignCommentContent;
    private int orignCommentStatus;
    private String userPhoto;
    private String username;

    public String getArticleAuthorId() {
        return articleAuthorId;
    }

    public String getArticleAuthorName() {
        return articleAuthorName;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public long getArticleId() {
        return articleId;
    }

    public int getArticleStatus() {
        return articleStatus;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getOrignCommentContent() {
        return orignCommentContent;
    }

    public int getOrignCommentStatus() {
        return orignCommentStatus;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUsername() {
        return username;
    }
}
