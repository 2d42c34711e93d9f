/*
 * Adapts an IxteRoUserInfo into a ContactInfo: the account is the id, the name falls back to the
 * account, and the department path and duty come from the profile.
 */
package com.teldadex.sdk.uikit.contacts.core.model;

import android.text.TextUtils;

import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.util.Map;

/**
 * 组织里的一个用户（同事、部门成员等）。路径为用户资料里的部门路径，如 "/组织/部门A/小组"。
 */
public class ContactData implements ContactInfo {

    private final IxteRoUserInfo userInfo;

    private final int contactType;

    public ContactData(IxteRoUserInfo userInfo, int contactType) {
        this.userInfo = userInfo;
        this.contactType = contactType;
    }

    public IxteRoUserInfo getUserInfo() {
        return userInfo;
    }

    public String getAccount() {
        return userInfo.getAccount();
    }

    @Override
    public String getContactId() {
        return userInfo.getAccount();
    }

    @Override
    public int getContactType() {
        return contactType;
    }

    @Override
    public String getDisplayName() {
        // An empty or null name shows the account instead.
        return TextUtils.isEmpty(userInfo.getName()) ? userInfo.getAccount() : userInfo.getName();
    }

    public String getName() {
        return getDisplayName();
    }

    /**
     * 岗位（用户资料扩展字段 "duty"），没有为 ""。
     */
    public String getDescription() {
        Map<String, Object> ext = userInfo.getExtensionMap();
        // A missing extension map and a missing duty both give ""; any other value is shown
        // through toString.
        Object duty = ext == null ? null : ext.get("duty");
        return duty == null ? "" : duty.toString();
    }

    public String getDepartPath() {
        return userInfo.getPath();
    }

    /**
     * 部门路径的最后一段。
     */
    public String getDepartName() {
        String path = getDepartPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Drops one trailing slash, then keeps the text after the last slash: "/A/B/" becomes
        // "/A/B" and then "B"; a path without slashes is returned whole, and "/" gives "".
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }
}
