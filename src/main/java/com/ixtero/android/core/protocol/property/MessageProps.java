package com.ixtero.android.core.protocol.property;

import java.util.Map;
import java.util.TreeMap;

/**
 * The fields of a message, request or team as numbered protocol fields (e.g. for a message:
 * 0 session type, 1 session id, 2 sender, 7 time, 8 type, 9 content, 10 attachment, 11 uuid,
 * 12 server id). Values are kept as text; a missing number reads as 0.
 */
public class MessageProps {

    private final Map<Integer, String> fields = new TreeMap<>();

    public boolean has(int key) {
        return fields.containsKey(key);
    }

    public void put(int key, Object value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, String.valueOf(value));
        }
    }

    public void setField(int key, String value) {
        put(key, value);
    }

    public void setField(int key, int value) {
        put(key, value);
    }

    public void setField(int key, long value) {
        put(key, value);
    }

    public void set(int key, int value) {
        put(key, value);
    }

    public void putString(int key, String value) {
        put(key, value);
    }

    public void putInt(int key, int value) {
        put(key, value);
    }

    public void putLong(int key, long value) {
        put(key, value);
    }

    public String getString(int key) {
        return fields.get(key);
    }

    public int getInteger(int key) {
        return (int) getLong(key);
    }

    public int getInt(int key) {
        return getInteger(key);
    }

    public long getLong(int key) {
        String v = fields.get(key);
        if (v == null || v.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return "true".equals(v) ? 1 : 0;
        }
    }

    public Map<Integer, String> getFields() {
        return fields;
    }
}
