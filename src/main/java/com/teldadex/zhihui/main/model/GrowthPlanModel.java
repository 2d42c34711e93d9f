/*
 * Serializable holder of one article title.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class GrowthPlanModel implements Serializable {
    private String articleTitle;

    public String getArticleTitle() {
        return articleTitle;
    }
}
