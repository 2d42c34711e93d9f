/*
 * Getter-only data: the outer object gives the association name, and the nested ArticleVO gives
 * the article's title, channel, publish time and resource paths, all as strings.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * A chamber of commerce and the article shown for it in the banner.
 */
public class ChamberCommerceModel implements Serializable {
    private String associationName;
    /**
     * Nothing in this class sets it, so it can be null, and callers of getArticleVO() should check
     * for that.
     */
    private ArticleVO articleVO;

    public String getAssociationName() {
        return associationName;
    }

    public ArticleVO getArticleVO() {
        return articleVO;
    }

    public static class ArticleVO implements Serializable {
        /**
         * All resource paths are held in one string; how several paths are separated is not
         * decided in this class.
         */
        private String resPaths;
        private String channelTitle;
        private String publishTime;
        private String articleTitle;

        public String getResPaths() {
            return resPaths;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getArticleTitle() {
            return articleTitle;
        }
    }
}
