package com.teldadex.zhihui.main.model;

import java.io.Serializable;

/**
 * Write-only share target: group ids and user ids are each held in a single String, so the caller
 * decides how several ids are joined.
 */
public class ShareToAppRequest implements Serializable {
    private String groupIds;
    private String userIds;

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
