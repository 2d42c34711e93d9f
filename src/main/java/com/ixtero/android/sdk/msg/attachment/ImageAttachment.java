/*
 * Image attachment: it adds a size and optional inline picture data to FileAttachment's file
 * fields. The save and load overrides write and read them under the keys "w", "h" and "data", and
 * storageType files the attachment as an image.
 */
package com.ixtero.android.sdk.msg.attachment;

import com.ixtero.android.util.storage.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {

    /**
     * Width and height are read from "w" and "h" and fall back to 0 when a key is missing, because
     * optInt defaults to 0.
     */
    private int width;
    private int height;
    /** The picture inline (base64), when the sender sent it so. */
    private String data;

    public ImageAttachment() {
    }

    public ImageAttachment(String attach) {
        super(attach);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getData() {
        return data;
    }

    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_IMAGE;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("w", width);
        json.put("h", height);
        // The inline data goes through putOpt rather than a plain put, which keeps it apart from
        // the always-written size keys.
        putOpt(json, "data", data);
    }

    @Override
    protected void load(JSONObject json) {
        width = json.optInt("w");
        height = json.optInt("h");
        // The null fallback leaves data null rather than empty when "data" is absent, so getData
        // can tell a missing picture from one that was sent.
        data = json.optString("data", null);
    }
}
