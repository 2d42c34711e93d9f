/*
 * Holds a message's file metadata and converts it to and from JSON. toJson writes the shared
 * fields and then calls save, and fromJson reads them and then calls load, so subclasses add their
 * own keys through those two hooks. getPathForSave and getThumbPathForSave turn the md5, or else
 * the file name, into a local path, and storageType picks the folder.
 */
package com.ixtero.android.sdk.msg.attachment;

import android.text.TextUtils;

import com.ixtero.android.util.storage.StoragePathUtils;
import com.ixtero.android.util.storage.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file sent with a message: local path, size, md5, display name, extension, the server's url and
 * stream id. Image, audio and video attachments extend it.
 */
public class FileAttachment implements MsgAttachment {

    /**
     * The local path; toJson writes it only when send is false, so it stays out of sent JSON.
     */
    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;
    protected String streamId;
    protected String thumbPath;
    /**
     * Neither written by toJson nor read by fromJson, so it is lost when the attachment goes
     * through JSON.
     */
    protected String errMsg;
    /**
     * Has no setter; only fromJson sets it, and toJson writes it only when it is true.
     */
    protected boolean folder;

    public FileAttachment() {
    }

    /**
     * Runs fromJson, and therefore the subclass load, before the subclass's field initializers
     * run, so any field that load sets must have no initializer or the initializer would overwrite
     * it.
     */
    public FileAttachment(String attach) {
        fromJson(attach);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Where a downloaded copy of this file is kept: by md5 under the storage type's folder. */
    public String getPathForSave() {
        // Uses the md5 when it is set, or else the file name, with '/' and '\' replaced by '_'.
        // For example, md5 "abc" with extension "jpg" gives "abc.jpg" under the storage type's
        // folder.
        String name = safeName(TextUtils.isEmpty(md5) ? getFileName() : md5);
        // With no md5, no path and no display name, there is nothing to name the file by, so the
        // method returns null.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // A null, empty, "." or ".." extension adds no suffix.
        String ext = safeName(extension);
        return StoragePathUtils.buildPath(TextUtils.isEmpty(ext) ? name : name + "." + ext, storageType());
    }

    /**
     * Keeps a name to one path segment: "a/b" becomes "a_b", "." and ".." give null, and null
     * gives null.
     */
    private static String safeName(String s) {
        if (s == null) {
            return null;
        }
        s = s.replace('/', '_').replace('\\', '_');
        return ".".equals(s) || "..".equals(s) ? null : s;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPathForSave() {
        String name = safeName(TextUtils.isEmpty(md5) ? getFileName() : md5);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Always uses the TYPE_THUMB_IMAGE folder whatever storageType returns, and adds no
        // extension: md5 "abc" gives "thumb_abc".
        return StoragePathUtils.buildPath("thumb_" + name, StorageType.TYPE_THUMB_IMAGE);
    }

    /**
     * Subclasses override this to choose the folder; AudioAttachment returns TYPE_AUDIO.
     */
    protected StorageType storageType() {
        return StorageType.TYPE_FILE;
    }

    /** The name of the file in the local path, else the display name. */
    public String getFileName() {
        if (!TextUtils.isEmpty(path)) {
            int i = path.lastIndexOf('/');
            // Takes the text after the last '/', so "x/y.mp3" gives "y.mp3". A path with no '/' is
            // returned whole, and a path ending in '/' gives an empty string.
            return i >= 0 ? path.substring(i + 1) : path;
        }
        return displayName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMD5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * A hook that toJson calls after the base keys are written, so a subclass key with the same
     * name replaces the base value.
     */
    protected void save(JSONObject json) throws JSONException {
    }

    /**
     * A hook that fromJson calls after the base fields are read, with the same parsed object.
     */
    protected void load(JSONObject json) {
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                json.put("path", path);
            }
            if (!send && !TextUtils.isEmpty(thumbPath)) {
                json.put("thumbPath", thumbPath);
            }
            json.put("size", size);
            putOpt(json, "md5", md5);
            putOpt(json, "url", url);
            putOpt(json, "name", displayName);
            putOpt(json, "ext", extension);
            putOpt(json, "streamid", streamId);
            if (folder) {
                json.put("folder", true);
            }
            save(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    protected static void putOpt(JSONObject json, String key, Object value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }

    protected void fromJson(String attach) {
        // Null or empty input leaves every field as it was.
        if (TextUtils.isEmpty(attach)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(attach);
            // A missing key sets the field to null, or to 0 or false for size and folder,
            // overwriting any value the field held before.
            path = json.optString("path", null);
            thumbPath = json.optString("thumbPath", null);
            size = json.optLong("size");
            md5 = json.optString("md5", null);
            url = json.optString("url", null);
            displayName = json.optString("name", null);
            extension = json.optString("ext", null);
            streamId = json.optString("streamid", null);
            folder = json.optBoolean("folder");
            load(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
