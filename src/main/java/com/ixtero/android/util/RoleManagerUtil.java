package com.ixtero.android.util;

import com.ixtero.android.SDKSharedPreferences;

/**
 * The current organization (domain), dashboard role and business role of the logged-in user,
 * kept in the SDK's preferences.
 */
public final class RoleManagerUtil {

    private static final String KEY_DOMAIN = "role_domain";
    private static final String KEY_ROLE = "role_role";
    private static final String KEY_BIZ_ROLE = "role_biz_role";

    private static final RoleManagerUtil INSTANCE = new RoleManagerUtil();

    private RoleManagerUtil() {
    }

    public static RoleManagerUtil getInstance() {
        return INSTANCE;
    }

    public String getDomain() {
        return SDKSharedPreferences.getInstance().getString(KEY_DOMAIN, "");
    }

    public void setDomain(String domain) {
        SDKSharedPreferences.getInstance().put(KEY_DOMAIN, domain);
    }

    public String getRole() {
        return SDKSharedPreferences.getInstance().getString(KEY_ROLE, "");
    }

    public void setRole(String role) {
        SDKSharedPreferences.getInstance().put(KEY_ROLE, role);
    }

    public String getBizRole() {
        return SDKSharedPreferences.getInstance().getString(KEY_BIZ_ROLE, "");
    }

    public void setBizRole(String bizRole) {
        SDKSharedPreferences.getInstance().put(KEY_BIZ_ROLE, bizRole);
    }

    /** A team message meant for one role is hidden from users holding another role. */
    public boolean shouldIgnore(String roleId, int teamType) {
        return roleId != null && !roleId.isEmpty() && !roleId.equals(getRole());
    }

    public void logOut() {
        setDomain("");
        setRole("");
        setBizRole("");
    }
}
