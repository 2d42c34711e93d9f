/*
 * Stores team notes as a fastjson array of objects with id, creator, title, content, time and
 * action fields. appendNote adds a new "add" entry to an existing array, and notesToJson writes
 * TeamMemberProfile objects back out. parseNotes reads entries starting from the last one appended
 * and stops at a count limit. findNote takes only the last entry, and a comparator orders profiles
 * by time, latest first.
 */
package com.teldadex.sdk.uikit.teamnote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.team.model.TeamMemberProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * 群JSON
 */

public class TeamNoteJson {

    /**
     * Nulls go last, and a larger time sorts first; only the sign of the long difference is
     * returned, so large gaps are never cast to int.
     */
    static Comparator<TeamMemberProfile> notesComparator = new Comparator<TeamMemberProfile>() {

        @Override
        public int compare(TeamMemberProfile lhs, TeamMemberProfile rhs) {
            if (lhs == null) {
                return 1;
            }

            if (rhs == null) {
                return -1;
            }

            long time  = lhs.getTime() - rhs.getTime();
            if (time > 0) {
                return -1;
            } else if (time < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Unparseable input is logged, and any null result is replaced with an empty array, so the
     * returned array always holds at least the new note.
     */
    public static String appendNote(String json, String title, String content) {
        JSONArray array = null;
        try {
            array = JSON.parseArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (array == null) {
            array = new JSONArray();
        }

        JSONObject jsonNote = new JSONObject();
        jsonNote.put("id", UUID.randomUUID().toString());
        jsonNote.put("creator", currentCreatorId());
        jsonNote.put("title", title);
        jsonNote.put("content", content);
        // Time is stored in seconds; parseNotes also converts 13-digit millisecond values back to
        // seconds.
        jsonNote.put("time", System.currentTimeMillis() / 1000);
        jsonNote.put("action", "add");
        array.add(jsonNote);
        return array.toString();
    }

    public static String notesToJson(List<TeamMemberProfile> notes) {
        JSONArray array = new JSONArray();
        for (TeamMemberProfile note : notes) {
            JSONObject jsonNote = new JSONObject();
            jsonNote.put("id", note.getId());
            jsonNote.put("creator", note.getCreator());
            jsonNote.put("title", note.getTitle());
            jsonNote.put("content", note.getContent());
            jsonNote.put("time", note.getTime());
            jsonNote.put("action", note.getAction());
            array.add(jsonNote);
        }
        return array.toString();
    }

    /**
     * Walks the array from its end, so the most recently appended notes come first, and returns
     * once size entries are collected; a size of 0 or less still returns after the first entry.
     * Empty or null json returns null rather than an empty list, and a JSONException returns
     * whatever was read so far.
     */
    public static List<TeamMemberProfile> parseNotes(String tid, String json, int size) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        List<TeamMemberProfile> notes = new ArrayList<>();

        try {
            JSONArray array = JSON.parseArray(json);
            for (int i = array.size() - 1; i >= 0; i--) {
                JSONObject o = array.getJSONObject(i);
                String id = o.getString("id");
                String creator = o.getString("creator");
                String title = o.getString("title");
                long time = o.getLongValue("time");
                // 毫秒时间戳转为秒
                if (("" + time).length() == 13) {
                    time = time / 1000;
                }
                String content = o.getString("content");
                String action = o.getString("action");
                TeamMemberProfile newNote = new TeamMemberProfile(id, tid, creator, title, time, content, action);
                notes.add(newNote);
                if (notes.size() >= size) {
                    return notes;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notes;
    }

    /**
     * Reads only the last element of the array, the most recently appended note, and returns null
     * when json is empty or holds no entries.
     */
    public static TeamMemberProfile findNote(String tid, String json) {
        List<TeamMemberProfile> notes = parseNotes(tid, json, 1);
        return notes != null && !notes.isEmpty() ? notes.get(0) : null;
    }

    private static String currentCreatorId() {
        return UserPrefs.getAccount();
    }

}
