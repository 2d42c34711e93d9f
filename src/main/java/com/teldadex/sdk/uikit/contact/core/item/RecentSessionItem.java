/*
 * Wraps a recent conversation as a sortable, groupable contact-list item. The title from
 * SessionTitleHelper drives both the group key and the display name, and compareTo orders sessions
 * for the recent list. setRecent must be called before sorting or naming, as those read the
 * RecentContact directly.
 */
package com.teldadex.sdk.uikit.contact.core.item;

import android.text.TextUtils;

import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.util.ContactGroupHelper;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.ixtero.android.sdk.configure.SessionConfigManager;
import com.ixtero.android.sdk.msg.model.RecentContact;

import java.io.Serializable;

public class RecentSessionItem extends ContactItem2 implements Serializable {

    private RecentContact recent;

    public RecentSessionItem(ContactInfo contact, int index) {
        super(contact, index);
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * 用于分组比较的区
     */
    @Override
    protected String getCompare() {
        // Null when no recent session is set, which belongsGroup then passes to
        // ContactGroupHelper.
        return recent != null ? SessionTitleHelper.getTitle(recent.getContactId(), recent.getSessionType()) : null;
    }

    /**
     * 分组索引
     */
    @Override
    public String belongsGroup() {
        if (getContact() == null) {
            return "?";
        }
        // Falls back to "#" when the title yields no group key, and to "?" when there is no
        // contact.
        return TextUtils.isEmpty(ContactGroupHelper.getGroupKey(getCompare())) ? "#" : ContactGroupHelper.getGroupKey(getCompare());
    }

    /**
     * 用于排序比较
     */
    @Override
    public int compareTo(ContactItem2 another) {
        // Every item being compared must be a RecentSessionItem with its recent session set, or
        // the cast or the time reads fail.
        RecentSessionItem sessionItem = ((RecentSessionItem) another);
        RecentContact p1 = getRecent();
        RecentContact p2 = sessionItem.getRecent();
        // 时间为-1的会话排在最前
        if (p1.getTime() == -1) {
            return p2.getTime() == -1 ? 0 : -1;
        }
        if (p2.getTime() == -1) {
            return 1;
        }
        boolean sticky1 = SessionConfigManager.get().isSessionSticky(p1.getContactId(), p1.getSessionType());
        boolean sticky2 = SessionConfigManager.get().isSessionSticky(p2.getContactId(), p2.getSessionType());
        // A sticky first session gives stickyCompare 1, which is negated to -1, so sticky sessions
        // sort ahead of non-sticky ones.
        int stickyCompare = sticky1 == sticky2 ? 0 : (sticky1 ? 1 : -1);
        if (stickyCompare != 0) {
            return -stickyCompare;
        }
        long result = p1.getTime() - p2.getTime();
        // When stickiness is equal, the newer time sorts first: times 200 and 100 give 100 > 0, so
        // -1 puts the 200 session ahead.
        return result == 0 ? 0 : (result > 0 ? -1 : 1);
    }

    @Override
    public ContactInfo getContact() {
        return contact;
    }

    @Override
    public String getName() {
        return SessionTitleHelper.getTitle(recent.getContactId(), recent.getSessionType());
    }

    public RecentContact getRecent() {
        return recent;
    }

    public void setRecent(RecentContact recent) {
        this.recent = recent;
    }

    @Override
    public int getItemType() {
        return 202;
    }
}
