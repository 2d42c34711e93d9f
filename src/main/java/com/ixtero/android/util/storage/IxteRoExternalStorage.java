/*
 * Resolves the SDK's storage root on each call and reports whether it exists and how many bytes
 * are free there.
 */
package com.ixtero.android.util.storage;

import android.os.StatFs;
import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;

import java.io.File;

/**
 * The SDK's storage root: SDKOptions.sdkStorageRootPath, else the app's files folder.
 */
public final class IxteRoExternalStorage {

    private static final IxteRoExternalStorage INSTANCE = new IxteRoExternalStorage();

    private IxteRoExternalStorage() {
    }

    public static IxteRoExternalStorage get() {
        return INSTANCE;
    }

    public String getRoot() {
        String root = SDKGlobal.getSDKOption() != null ? SDKGlobal.getSDKOption().sdkStorageRootPath : null;
        if (TextUtils.isEmpty(root)) {
            root = SDKGlobal.getContext().getFilesDir().getAbsolutePath();
        }
        // Always ending with a slash lets callers append a folder name such as "log/" directly.
        return root.endsWith("/") ? root : root + "/";
    }

    public boolean isMounted() {
        File root = new File(getRoot());
        // A missing root is created here, so this returns false only when it cannot be created.
        return root.exists() || root.mkdirs();
    }

    /** Free bytes under the root. */
    public long getCapacity() {
        try {
            StatFs stat = new StatFs(getRoot());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // If StatFs fails, File.getUsableSpace on the same root is used instead.
            return new File(getRoot()).getUsableSpace();
        }
    }
}
