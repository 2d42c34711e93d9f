/*
 * Mutable holder for a forced push to team members. forcePush starts true while the content and
 * the account list start null, so a fresh option already forces a push to everyone.
 */
package com.ixtero.android.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/**
 * Forced push to team members: to all (a null list) or to the listed accounts.
 */
public class MemberPushOption implements Serializable {

    private boolean forcePush = true;
    private String forcePushContent;
    /**
     * A null list means all members, which makes an empty list a different value from null.
     */
    private List<String> forcePushList;

    public boolean isForcePush() {
        return forcePush;
    }

    public void setForcePush(boolean forcePush) {
        this.forcePush = forcePush;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }

    public List<String> getForcePushList() {
        return forcePushList;
    }

    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }
}
