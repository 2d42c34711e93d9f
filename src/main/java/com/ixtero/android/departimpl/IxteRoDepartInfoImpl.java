/*
 * Holds one department and builds it from either of two sources: a network DepartProto.Depart or a
 * departinfo row. fromProto parses the numeric fields the proto carries as text. fromCursor reads
 * the columns DepartUserStore.saveDeparts writes, under their column names (ex, groupno). The
 * getters serve the IxteRoDepartInfo interface; afterwards only id, name, pid and type can be
 * changed.
 */
package com.ixtero.android.departimpl;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixtero.android.retrofitnetwork.entity.DepartProto;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;

/**
 * A department (table "departinfo").
 */
public class IxteRoDepartInfoImpl implements IxteRoDepartInfo {

    private String id;
    /**
     * The parent department's id; DepartInfoStore.getDepartList selects children by this value.
     */
    private String pid;
    private String name;
    private int type;
    /**
     * Orders sibling departments: getDepartList sorts on this column ascending.
     */
    private long priority;
    private int count;
    private String extension;
    private long updatetime;
    private long bits;
    private String domain;
    private String groupNo;
    private String label;

    public static IxteRoDepartInfoImpl fromProto(DepartProto.Depart d) {
        IxteRoDepartInfoImpl info = new IxteRoDepartInfoImpl();
        info.id = d.getId();
        info.pid = d.getPid();
        info.name = d.getName();
        info.type = d.getType();
        // The proto gives priority and the update time as strings, and parseLong turns an empty or
        // malformed one into 0 instead of throwing.
        info.priority = parseLong(d.getPriority());
        info.count = d.getCount();
        info.extension = d.getExtension();
        info.updatetime = parseLong(d.getUp());
        info.bits = d.getBits();
        info.domain = d.getDomain();
        info.groupNo = d.getGroupNo();
        info.label = d.getLabel();
        return info;
    }

    /**
     * null or empty gives 0. Whitespace around the number is trimmed first, so " 42 " gives 42,
     * while "4.2" or "abc" fail inside the try and give 0.
     */
    private static long parseLong(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static IxteRoDepartInfoImpl fromCursor(Cursor c) {
        IxteRoDepartInfoImpl info = new IxteRoDepartInfoImpl();
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column. A
        // query that feeds this method must therefore select every column read here, as the SELECT
        // * in DepartInfoStore does.
        info.id = c.getString(c.getColumnIndexOrThrow("id"));
        info.pid = c.getString(c.getColumnIndexOrThrow("pid"));
        info.name = c.getString(c.getColumnIndexOrThrow("name"));
        info.type = c.getInt(c.getColumnIndexOrThrow("type"));
        info.priority = c.getLong(c.getColumnIndexOrThrow("priority"));
        info.count = c.getInt(c.getColumnIndexOrThrow("count"));
        info.extension = c.getString(c.getColumnIndexOrThrow("ex"));
        info.updatetime = c.getLong(c.getColumnIndexOrThrow("updatetime"));
        info.bits = c.getLong(c.getColumnIndexOrThrow("bits"));
        info.domain = c.getString(c.getColumnIndexOrThrow("domain"));
        info.groupNo = c.getString(c.getColumnIndexOrThrow("groupno"));
        info.label = c.getString(c.getColumnIndexOrThrow("label"));
        return info;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getBits() {
        return bits;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public long getPriority() {
        return priority;
    }

    @Override
    public long getUpdatetime() {
        return updatetime;
    }

    @Override
    public String getGroupNo() {
        return groupNo;
    }
}
