package com.teldadex.sdk.uikit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.util.AESEncryptorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stores app-wide settings in the "IxteRo_SP" file and per-user data in a file named after the
 * current account. Every write uses commit(), so it finishes before the method returns.
 */
public class UserPrefs {

    public static boolean isFirstLoad() {
        // Returns false when the key has never been saved.
        return getAppBoolean("first_load");
    }

    public static void setFirstLoad(boolean isFirstLoad) {
        saveBoolean("first_load", isFirstLoad);
    }

    public static String getJoinedOrganization() {
        return getAppPrefs().getString("key_joined_organization", "");
    }

    public static void setOrganizeAdmin(boolean isOrganizeAdmin) {
        SharedPreferences.Editor edit = getAppPrefs().edit();
        edit.putBoolean("is_organize_admin", isOrganizeAdmin);
        edit.commit();
    }

    public static void setHeadUrl(String headUrl) {
        saveString("key_head_url", headUrl);
    }

    public static void setJoinedOrganization(String joinedOrganization) {
        saveString("key_joined_organization", joinedOrganization);
    }

    public static void setLoginAccount(String account) {
        // The account is stored encrypted; getLoginAccount() decrypts it on the way out.
        account = AESEncryptorUtil.encrypt(account);
        saveString("login_account", account);
    }

    public static String getServerIp() {
        return "https://" + getAppPrefs().getString("serverIpToken", SDKGlobal.getContext().getString(StringResources.server_ip_qqtech));
    }

    public static String getServerPort() {
        return getAppPrefs().getString("serverPortToken", SDKGlobal.getContext().getString(StringResources.server_port_qqtech));
    }

    public static void setTabSetting(String tabSetting) {
        // The key ends with the decrypted account, so each user keeps a separate tab setting.
        saveString("tab_setting_" + getAccount(), tabSetting);
    }

    public static void setMobileUpdate(String mobileUpdate) {
        saveString("mobileUpdate", mobileUpdate);
    }

    public static void setAccount(String account) {
        account = AESEncryptorUtil.encrypt(account);
        saveString("account", account);
    }

    public static String getMobileUpdate() {
        return getAppPrefs().getString("mobileUpdate", "");
    }

    public static String getAccount() {
        String accountSP = getAppString("account");
        // An empty stored value is returned as it is, without decrypting it.
        if (TextUtils.isEmpty(accountSP)) {
            return accountSP;
        } else {
            return AESEncryptorUtil.decrypt(getAppString("account"));
        }
    }

    public static void setAgreeAgreement(boolean setAgreeAgreement) {
        saveBoolean("is_agree_agreement", setAgreeAgreement);
    }

    public static String getHeadUrl() {
        return getAppString("key_head_url");
    }

    public static void setNotifyOrganise(boolean isNotifyOrganise) {
        saveBoolean(notifyOrganiseKey, isNotifyOrganise);
    }

    public static String getRelatedOrganizeId() {
        return getAppString("related_organize_id");
    }

    public static final boolean isSupported() {
        return getAppBoolean(notifyOrganiseKey);
    }

    public static void setPendingLoginData(String pendingLoginData) {
        saveString("pending_login_data", pendingLoginData);
    }

    public static void setDomainEnabled(boolean domainEnabled) {
        saveBoolean("domain_enabled", domainEnabled);
    }

    public static void setHasOrganization(boolean hasOrganization) {
        saveBoolean("has_organization", hasOrganization);
    }

    public static String getAuthServiceUrl() {
        return "https://" + getAppPrefs().getString("serverIpToken", SDKGlobal.getContext().getString(StringResources.server_ip_qqtech)) + "/" + "authservice/";
    }

    public static void setServerPort(String serverPort) {
        saveString("serverPortToken", serverPort);
    }

    /**
     * ****************************** Preferences ********************************
     */
    static SharedPreferences getAppPrefs() {
        return SDKGlobal.getContext().getSharedPreferences("IxteRo_SP", Context.MODE_PRIVATE);
    }

    static SharedPreferences getAccountPrefs() {
        // Each account gets its own file, so @-lists saved for one user are never read back for
        // another.
        return SDKGlobal.getContext().getSharedPreferences("IxteRo_SP_" + SDKGlobal.currAccount(), Context.MODE_PRIVATE);
    }


    public static String getTabSetting() {
        return getAppString("tab_setting_" + getAccount());
    }

    public static final void setVersionCode(int versionCode) {
        saveInt("version_code", versionCode);
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor edit = getAppPrefs().edit();
        edit.putString(key, value);
        edit.commit();
    }

    // 获取@列表
    public static List<String> getAitList(String account) {
        try {
            String aitString = getAccountPrefs().getString(account + "_ait", "");
            // Expects the "[a,b]" form written by saveAitMembers and strips the brackets. An empty
            // value makes substring throw, which yields an empty list. A stored "[]" yields a list
            // holding one empty string. Arrays.asList returns a fixed-size list.
            aitString = aitString.substring(1, aitString.length() - 1);
            return Arrays.asList(aitString.split(","));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void setServerIp(String serverIp) {
        saveString("serverIpToken", serverIp);
    }

    public static void saveInt(String key, int value) {
        SharedPreferences.Editor edit = getAppPrefs().edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static String getLoginAccount() {
        String account = getAppString("login_account");
        if (TextUtils.isEmpty(account)) {
            return account;
        } else {
            return AESEncryptorUtil.decrypt(getAppString("login_account"));
        }
    }

    public static String getAccountString(String key) {
        return getAccountPrefs().getString(key, "");
    }

    public static boolean getAppBoolean(String key) {
        return getAppPrefs().getBoolean(key, false);
    }

    public static String getAppString(String key) {
        return getAppPrefs().getString(key, "");
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getAppPrefs().edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void saveAccountString(String key, String value) {
        getAccountPrefs().edit().putString(key, value).commit();
    }

    /**
     * 存储@列表
     *
     * @param members @成员
     * @param text    获取到的输入框中的文本
     */
    public static void saveAitMembers(String account, Map<String, TeamMember> members, String text) {
        if (members == null) {
            return;
        }
        List<String> aitList = new ArrayList<>();
        // Members not mentioned in the text are removed from the caller's map through the
        // iterator, so the map is changed in place.
        for (Iterator<String> it = members.keySet().iterator(); it.hasNext(); ) {
            String memberAccount = it.next();
            // A match needs "@", then the account, then a half-width space.
            Pattern pattern = Pattern.compile("(@" + memberAccount + " )"); // 半角空白
            if (pattern.matcher(text).find()) {
                aitList.add(memberAccount);
            } else {
                it.remove();
            }
        }
        // List.toString gives "[a, b]". Removing the spaces stores "[a,b]", which is the form
        // getAitList parses.
        getAccountPrefs().edit().putString(account + "_ait", aitList.toString().replace(" ", "")).commit();
    }

    /**
     * Computed once, when the class is first loaded. A later setAccount() does not change this
     * key, and if no account is set yet the key is "notify_organise_".
     */
    private final static String notifyOrganiseKey = "notify_organise_" + UserPrefs.getAccount();
}
