package com.teldadex.sdk.uikit.common.util.storage;

/**
 * Kinds of files the UI kit stores, each in its own directory under the storage root (see
 * {@link StorageManager}). A type path ends with "/" so a key can be appended to it directly. The
 * minimum size is the free space a new file of the type needs (see StorageUtils.hasEnoughSpace).
 */
public enum StorageType {
    TYPE_LOG("log/", Size.MB),
    TYPE_TEMP("temp/", Size.MB),
    TYPE_FILE("file/", 10 * Size.MB),
    TYPE_AUDIO("audio/", Size.MB),
    TYPE_IMAGE("image/", 4 * Size.MB),
    TYPE_VIDEO("video/", 20 * Size.MB),
    TYPE_THUMB_IMAGE("thumb/", Size.MB);

    private static class Size {
        static final long MB = 1024L * 1024L;
    }

    private final String storagePath;
    private final long storageMinSize;

    StorageType(String storagePath, long storageMinSize) {
        this.storagePath = storagePath;
        this.storageMinSize = storageMinSize;
    }

    public long getStorageMinSize() {
        return storageMinSize;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
