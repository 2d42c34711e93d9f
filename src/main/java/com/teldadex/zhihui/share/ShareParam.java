/*
 * Serializable holder for the four strings a share needs: title, content, share link and image
 * link. Each has a plain getter and setter, and a field that is never set stays null.
 */
package com.teldadex.zhihui.share;

import java.io.Serializable;

/**
 * @描述 分享参数
 */

public class ShareParam implements Serializable {
    private String title; //标题
    private String content; //内容
    private String shareUrl; //分享地址
    private String imageUrl; //分享图片地址

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, so a missing value looks the same as
        // the text "null".
        return "ShareParam{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
