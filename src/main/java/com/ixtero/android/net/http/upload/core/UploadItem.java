/*
 * Holds one upload slot (token, bucket, object). It converts a list of slots to and from a JSON
 * array of objects with the keys token, bucket and object.
 */
package com.ixtero.android.net.http.upload.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An upload slot the server handed out: a token for one object in a bucket.
 */
public class UploadItem {

    private final String token;
    private final String bucket;
    private final String object;

    public UploadItem(String token, String bucket, String object) {
        this.token = token;
        this.bucket = bucket;
        this.object = object;
    }

    public String getToken() {
        return token;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public static List<UploadItem> parseList(String json) {
        List<UploadItem> list = new ArrayList<>();
        // No saved text gives an empty list, not null.
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString yields an empty string for a missing key, so an entry lacking a field
                // still becomes an item.
                list.add(new UploadItem(o.optString("token"), o.optString("bucket"), o.optString("object")));
            }
        } catch (Exception ignored) {
        }
        // Malformed JSON or a non-object entry ends parsing there, and the items parsed before it
        // are still returned.
        return list;
    }

    public static String serializeList(List<UploadItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (UploadItem item : items) {
                // JSONObject.put with a null value leaves the key out, so parseList later reads
                // that field back as an empty string.
                array.put(new JSONObject().put("token", item.token).put("bucket", item.bucket).put("object", item.object));
            }
        } catch (Exception ignored) {
        }
        return array.toString();
    }
}
