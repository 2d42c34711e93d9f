/*
 * Maps IxteRoUserInfoImpl objects to uinfo rows and back. saveUsers writes one row per user and,
 * given a department id, a duser membership row. getUserInfo reads a row back by account, and
 * needsFetch tests for its absence. fetchUserInfo delegates to UserService, while saveSenderPath
 * keeps a path per account in user_path.
 */
package com.ixtero.android.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.db.core.BaseDatabase;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.uinfo.UserService;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.util.List;

/**
 * Users in the local database (uinfo, and duser for their departments, user_path for the
 * organization path shown with a sender).
 */
public final class UserInfoStore {

    private UserInfoStore() {
    }

    /**
     * Looked up on every call rather than cached, so each statement goes to the database
     * DatabaseManager returns at that moment.
     */
    private static BaseDatabase db() {
        return DatabaseManager.getInstance().getDatabase();
    }

    /** Stores the users; with a department id they are also recorded as its members. */
    public static void saveUsers(String departId, List<IxteRoUserInfoImpl> users) {
        for (IxteRoUserInfoImpl u : users) {
            ContentValues v = new ContentValues();
            v.put("account", u.getAccount());
            // A null name is stored as an empty string and a null gender as 0; other nulls are put
            // as they are.
            v.put("name", u.getName() == null ? "" : u.getName());
            v.put("icon", u.getAvatar());
            v.put("sign", u.getSignature());
            v.put("gender", u.getGenderEnum() == null ? 0 : u.getGenderEnum().getValue());
            v.put("email", u.getEmail());
            v.put("birth", u.getBirthday());
            v.put("mobile", u.getMobile());
            v.put("phone", u.getPhone());
            v.put("priority", u.getPriority());
            v.put("type", u.getType());
            v.put("ex", u.getExtension());
            v.put("updatetime", u.getUpdatetime());
            v.put("pid", u.getPid());
            v.put("bits", u.getBits());
            v.put("domain", u.getDomain());
            db().replace("uinfo", v);
            // A null or empty departId skips the membership row; the user's priority is copied
            // into duser as well.
            if (!TextUtils.isEmpty(departId)) {
                ContentValues d = new ContentValues();
                d.put("account", u.getAccount());
                d.put("pid", departId);
                d.put("priority", u.getPriority());
                db().replace("duser", d);
            }
        }
    }

    public static IxteRoUserInfoImpl getUserInfo(String account) {
        IxteRoUserInfoImpl u = null;
        // The select order fixes the column indexes read below, so adding or moving a column means
        // renumbering the getters.
        Cursor c = db().rawQuery("SELECT account, name, icon, sign, gender, email, birth, mobile, ex, updatetime, bits, domain, priority, type, pid, phone FROM uinfo WHERE account=?",
                new String[]{account});
        if (c != null) {
            // Only the first matching row is read; with no row u stays null, which is what
            // needsFetch checks.
            if (c.moveToNext()) {
                u = new IxteRoUserInfoImpl();
                u.setAccount(c.getString(0));
                u.setName(c.getString(1));
                u.setAvator(c.getString(2));
                u.setSignature(c.getString(3));
                u.setGender(c.getInt(4));
                u.setEmail(c.getString(5));
                u.setBirthday(c.getString(6));
                u.setMobile(c.getString(7));
                u.setExtension(c.getString(8));
                u.setUpdatetime(c.getLong(9));
                u.setBits(c.getLong(10));
                u.setDomain(c.getString(11));
                u.setPriority(c.getLong(12));
                u.setType(c.getInt(13));
                u.setPid(c.getString(14));
                u.setPhone(c.getString(15));
            }
            c.close();
        }
        return u;
    }

    /** Whether the user is not stored yet. */
    public static boolean needsFetch(String account) {
        return getUserInfo(account) == null;
    }

    public static void saveSenderPath(String account, String path) {
        // INSERT OR REPLACE deletes any row that conflicts on a unique constraint of user_path
        // before inserting the new one.
        db().execSql("INSERT OR REPLACE INTO user_path(account, path) VALUES(?, ?)", new Object[]{account, path});
    }

    /** Fetches the users from the server (stored by UserService) and reports the result. */
    public static void fetchUserInfo(List<String> accounts, RequestCallbackWrapper<List<IxteRoUserInfo>> callback) {
        // Nothing is written here; the callback receives whatever the service's request reports.
        UcSTARSDKClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(callback);
    }
}
