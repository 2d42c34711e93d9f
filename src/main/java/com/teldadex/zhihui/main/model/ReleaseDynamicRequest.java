package com.teldadex.zhihui.main.model;

import java.io.Serializable;
import java.util.List;

/**
 * Write-only request body for posting a dynamic: setters fill the author type, text, article type,
 * channel, media and picture resources, and nothing in this class reads them back.
 */
public class ReleaseDynamicRequest implements Serializable {
    private int articleAuthorType;
    private String articleContent;
    private int articleType;
    private String channelId;
    private int mediaTime;
    private String mediaPath;
    private String videoCover;
    /**
     * Null until setResourceList is called; the list reference is stored as passed, so later
     * changes to that list show in the request.
     */
    private List<ReleaseResource> resourceList;

    public void setArticleAuthorType(int articleAuthorType) {
        this.articleAuthorType = articleAuthorType;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setResourceList(List<ReleaseResource> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * One uploaded picture of the dynamic: its slot, address, kind and thumbnail.
     */
    public static class ReleaseResource implements Serializable {
        /**
         * Each resource's position, path, type and thumbnail are fixed in the constructor, since
         * there are no setters.
         */
        private int position;
        private String resPath;
        private int resType;
        private String thumbPath;

        public ReleaseResource(int position, String resPath, int resType, String thumbPath) {
            this.position = position;
            this.resPath = resPath;
            this.resType = resType;
            this.thumbPath = thumbPath;
        }
    }
}
