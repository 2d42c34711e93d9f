package com.ixtero.android.util.storage;

/**
 * Folders under the SDK's storage root, with the free space each needs before writing.
 */
public enum StorageType {
    TYPE_LOG("log/", 0),
    TYPE_TEMP("temp/", 10L * 1024 * 1024),
    TYPE_FILE("file/", 30L * 1024 * 1024),
    TYPE_AUDIO("audio/", 10L * 1024 * 1024),
    TYPE_IMAGE("image/", 30L * 1024 * 1024),
    TYPE_THUMB_IMAGE("thumb/", 10L * 1024 * 1024),
    TYPE_VIDEO("video/", 30L * 1024 * 1024);

    private final String path;
    private final long capacity;

    StorageType(String path, long capacity) {
        this.path = path;
        this.capacity = capacity;
    }

    public String getStoragePath() {
        return path;
    }

    public long getCapacity() {
        return capacity;
    }
}
