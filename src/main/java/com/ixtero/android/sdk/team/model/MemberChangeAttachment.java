/*
 * Reads the "ids" array of a notification's JSON into the list of account strings that getTargets
 * returns.
 */
package com.ixtero.android.sdk.team.model;

import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A team notification naming the accounts that joined or left ("ids").
 */
public class MemberChangeAttachment extends NotificationAttachment {

    private final ArrayList<String> targets = new ArrayList<>();

    public MemberChangeAttachment(JSONObject data) {
        // A missing "ids" key, or one that is not an array, leaves targets empty rather than
        // failing. optString turns a non-string entry into its text.
        JSONArray ids = data.optJSONArray("ids");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                targets.add(ids.optString(i));
            }
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it show in this attachment.
     */
    public ArrayList<String> getTargets() {
        return targets;
    }
}
