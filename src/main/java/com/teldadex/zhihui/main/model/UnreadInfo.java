/*
 * Read-only summary of unread items: title, subtitle, unread session count and a new flag. The
 * class never sets its fields, so they keep null, 0 or false unless filled from outside.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class UnreadInfo implements Serializable {
    private String subtitle;
    private String title;
    private int unreadSessionCount;
    private boolean newFlag;

    public boolean isNewFlag() {
        return newFlag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadSessionCount() {
        return unreadSessionCount;
    }
}
