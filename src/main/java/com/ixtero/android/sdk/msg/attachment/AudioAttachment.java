/*
 * Adds a duration to a file attachment, which is stored under the JSON key "dur", and keeps its
 * downloads in the audio storage folder.
 */
package com.ixtero.android.sdk.msg.attachment;

import com.ixtero.android.util.storage.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {

    private long duration;

    /**
     * Leaves duration at 0 until setDuration or a later fromJson sets it.
     */
    public AudioAttachment() {
    }

    /**
     * FileAttachment's constructor parses attach and calls load, which fills duration.
     */
    public AudioAttachment(String attach) {
        super(attach);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected StorageType storageType() {
        // Makes getPathForSave place downloaded audio in the TYPE_AUDIO folder instead of
        // TYPE_FILE.
        return StorageType.TYPE_AUDIO;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("dur", duration);
    }

    @Override
    protected void load(JSONObject json) {
        // A missing "dur" key gives 0.
        duration = json.optLong("dur");
    }
}
