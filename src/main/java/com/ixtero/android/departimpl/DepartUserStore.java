/*
 * Writes departments into departinfo and reads a department's members in two steps: account names
 * from duser, then each account's user record from UserInfoStore. getDepartAndUserWraper joins the
 * sub-department list from DepartInfoStore with that member list for one parent id.
 */
package com.ixtero.android.departimpl;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.user.UserInfoStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments and their users as stored locally (departinfo, duser, uinfo).
 */
public final class DepartUserStore {

    private DepartUserStore() {
    }

    /**
     * Each department is written with replace, so a row that conflicts with a stored one on the
     * table's keys is overwritten rather than added again. A null name is stored as an empty
     * string. These column names are the ones IxteRoDepartInfoImpl.fromCursor reads back.
     */
    public static void saveDeparts(List<IxteRoDepartInfoImpl> departs) {
        for (IxteRoDepartInfoImpl d : departs) {
            ContentValues v = new ContentValues();
            v.put("id", d.getId());
            v.put("pid", d.getPid());
            v.put("name", d.getName() == null ? "" : d.getName());
            v.put("type", d.getType());
            v.put("priority", d.getPriority());
            v.put("count", d.getCount());
            v.put("ex", d.getExtension());
            v.put("updatetime", d.getUpdatetime());
            v.put("bits", d.getBits());
            v.put("domain", d.getDomain());
            v.put("groupno", d.getGroupNo());
            v.put("label", d.getLabel());
            DatabaseManager.getInstance().getDatabase().replace("departinfo", v);
        }
    }

    /** The users of a department, by priority; at most limit when limit is given. */
    public static List<IxteRoUserInfo> getUserList(String departId, Integer limit) {
        List<String> accounts = new ArrayList<>();
        // limit is an Integer written out as digits, so only a number enters the SQL text, and
        // null adds no LIMIT. Example: limit 20 adds " LIMIT 20".
        Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(
                "SELECT account FROM duser WHERE pid=? ORDER BY priority ASC" + (limit != null ? " LIMIT " + limit.intValue() : ""),
                new String[]{departId});
        if (c != null) {
            while (c.moveToNext()) {
                accounts.add(c.getString(0));
            }
            c.close();
        }
        // All accounts are collected and the cursor closed before any user lookup. Accounts with
        // no stored user info are skipped, so the result can be shorter than limit.
        List<IxteRoUserInfo> users = new ArrayList<>();
        for (String account : accounts) {
            IxteRoUserInfo u = UserInfoStore.getUserInfo(account);
            if (u != null) {
                users.add(u);
            }
        }
        return users;
    }

    public static DepartAndUserWraper getDepartAndUserWraper(String departId) {
        DepartAndUserWraper wraper = new DepartAndUserWraper(departId);
        // Sub-departments come first, then the users of the same department, each list ordered by
        // priority.
        wraper.departs.addAll(DepartInfoStore.getDepartList(departId));
        wraper.users.addAll(getUserList(departId, null));
        return wraper;
    }
}
