/*
 * Serializable holder of an unread message count; an unset count reads as 0.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class ArticleUnReadCount implements Serializable {
    private int unReadMessageCount;

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }
}
