package com.ixtero.android.util.storage;

import java.io.File;

public final class StoragePathUtils {

    private StoragePathUtils() {
    }

    /** root/<type folder>/<name>, creating the folder. */
    public static String buildPath(String name, StorageType type) {
        File dir = new File(IxteRoExternalStorage.get().getRoot() + type.getStoragePath());
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /** As buildPath, or null when the storage can't take a file of this type. */
    public static String getWritePath(String name, StorageType type) {
        IxteRoExternalStorage storage = IxteRoExternalStorage.get();
        if (!storage.isMounted() || storage.getCapacity() < type.getCapacity()) {
            return null;
        }
        return buildPath(name, type);
    }
}
