/*
 * Notification attachment. parse reads the type code under "id" and the data object under "data",
 * and builds the MemberChangeAttachment subtype when data has "ids". toJson writes the same two
 * keys back, keeping the raw data object so nothing in it is lost.
 */
package com.ixtero.android.sdk.msg.attachment;

import com.ixtero.android.sdk.msg.constant.NotificationType;

import com.ixtero.android.sdk.team.model.MemberChangeAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attachment of a notification message: its type ("id") and the raw data it came with.
 */
public class NotificationAttachment implements MsgAttachment {

    protected NotificationType type = NotificationType.undefined;
    protected JSONObject data;

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    /** Builds the attachment for {"id": type, "data": {...}}; member changes carry "ids". */
    public static NotificationAttachment parse(String attach) {
        try {
            JSONObject json = new JSONObject(attach);
            // A missing id reads as -1, and an unlisted code such as 9 also maps to undefined
            // through typeOfValue's fallback.
            NotificationType type = NotificationType.typeOfValue(json.optInt("id", -1));
            JSONObject data = json.optJSONObject("data");
            // The type and data are set after construction, so the subtype gets them too, and the
            // subtype's constructor also receives the data.
            NotificationAttachment result = data != null && data.has("ids") ? new MemberChangeAttachment(data) : new NotificationAttachment();
            result.type = type;
            result.data = data;
            return result;
        } catch (JSONException e) {
            // Text that is not a JSON object gives null instead of an attachment, so callers must
            // check the result.
            return null;
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", type.getValue());
            // A null data object is left out, so the written text holds only "id".
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
