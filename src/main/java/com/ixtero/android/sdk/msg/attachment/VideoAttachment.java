/*
 * Video attachment: it adds a frame size and a duration to FileAttachment's file fields. The save
 * and load overrides store them under "w", "h" and "dur", and storageType files the attachment as
 * a video.
 */
package com.ixtero.android.sdk.msg.attachment;

import com.ixtero.android.util.storage.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {

    private int width;
    private int height;
    /**
     * The duration is read from "dur" and falls back to 0 when the key is missing, because optLong
     * defaults to 0.
     */
    private long duration;

    public VideoAttachment() {
    }

    public VideoAttachment(String attach) {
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_VIDEO;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("w", width);
        json.put("h", height);
        json.put("dur", duration);
    }

    @Override
    protected void load(JSONObject json) {
        // Missing keys load as 0 instead of failing, so partial text still gives a usable
        // attachment.
        width = json.optInt("w");
        height = json.optInt("h");
        duration = json.optLong("dur");
    }
}
