package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * articleNumber, fanNumber and followNumber are strings, so an absent value is null rather than 0
 * and must be guarded before display or parsing.
 */
public class DynamicStatistics implements Serializable {
    private String articleNumber;
    private String fanNumber;
    private String followNumber;

    public String getArticleNumber() {
        return articleNumber;
    }

    public String getFanNumber() {
        return fanNumber;
    }

    public String getFollowNumber() {
        return followNumber;
    }
}
