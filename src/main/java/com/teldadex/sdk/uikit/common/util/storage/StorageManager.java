/*
 * Keeps one process-wide storage root and builds file paths under it. init picks a usable root,
 * falling back to the app's external or internal cache directory, then creates one subdirectory
 * per StorageType and a .nomedia marker. The path and space queries then read the root it stored.
 * init must run before the other public methods, since rootPath starts null.
 */
package com.teldadex.sdk.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

class StorageManager {

    private static StorageManager instance;
    protected static String noMediaFileName = ".nomedia";
    private String rootPath = null;

    private StorageManager() {
    }

    public static synchronized StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public void init(Context context, String path) {
        // 1.设置指定的root
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // 是创建成功或本来存在
            if (file.exists() && !file.isFile()) {
                // The given path is used only if it exists or could be made and is not a plain
                // file. A trailing slash is added so subpaths can be appended directly, e.g.
                // "/sdcard/app" becomes "/sdcard/app/".
                rootPath = path;
                if (!rootPath.endsWith("/")) {
                    rootPath = rootPath + "/";
                }
            }
        }
        // 1.1 无法使用，就使用默认的root
        if (TextUtils.isEmpty(rootPath)) {
            // Reached when no path was given or the path could not serve as a directory.
            setDefaultRoot(context);
        }
        // 2、合法情况下创建root下的所有子目录
        ensureDirectories();
    }

    // 创建所有子目录
    private void ensureDirectories() {
        File file = new File(rootPath);
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        boolean success = true;
        StorageType[] pathTypes = StorageType.values();
        for (StorageType storageType : pathTypes) {
            success &= ensureDir(rootPath + storageType.getStoragePath());
        }
        // The .nomedia marker is created only if every subdirectory exists or was made.
        if (success) {
            createNoMediaFile(rootPath);
        }
    }

    /**
     * 生成资源文件path, 调用者使用该path传入更底层的类库获取资源
     *
     * @param key 资源唯一识别key
     * @param st  资源类型
     * @return path
     */
    public String getPath(String key, StorageType st) {
        return buildPath(key, st, false, false);
    }


    /**
     * 当前存储是否可用
     *
     * @return true可用，false不可用
     */
    public boolean isStorageAvailable() {
        String state = Environment.getExternalStorageState();
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 自定义的存储路径与SDCard路径一致，检查SDCard状态
        if (rootPath.startsWith(sdcard)) {
            return state.equals(Environment.MEDIA_MOUNTED);
        }
        // 自定义的存储路径在其他地方，直接判定为准备好
        return true;
    }

    /**
     * 获取指定目录下的可用空间
     *
     * @param root root 根目录
     * @return 可用空间，出错时为0
     */
    private long getAvailableSize(String root) {
        try {
            StatFs statFs = new StatFs(root);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes
            // give 4,096,000. Any failure, such as an unreadable root, yields 0.
            return blocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private boolean ensureDir(String dir) {
        File file = new File(dir);
        boolean isExist = file.exists();
        if (!isExist) {
            // Returns whether mkdirs made the directory; an existing path returns true even if it
            // is a file.
            return file.mkdirs();
        }
        return isExist;
    }

    // 设置默认的root目录：私有cache目录
    private void setDefaultRoot(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        rootPath = cacheDir.getAbsolutePath() + "/";
    }

    // 防止在多媒体（如相册）中显示这个目录
    private void createNoMediaFile(String root) {
        File file = new File(root + "/" + noMediaFileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key         识别资源的key
     * @param st          资源的存储类型
     * @param needDir     是否需要path是一个目录，true需要，false不需要
     * @param needExisted 需要path是否是存在的，true需要（若不存在返回空串），false不需要
     * @return path
     */
    private String buildPath(String key, StorageType st, boolean needDir, boolean needExisted) {
        // 生成文件path
        String typePath = getTypePath(st);
        StringBuilder stringBuilder = new StringBuilder(typePath);
        if (!needDir) {
            // The key is appended with no separator, so it lands inside the type directory only
            // when the type path ends with one.
            stringBuilder.append(key);
        }
        String path = stringBuilder.toString();
        File file = new File(path);
        // 按要求返回值
        if (needExisted) {
            if (!file.exists()) {
                return "";
            }
            // With needExisted, a path of the wrong kind (a file when a directory is wanted, or
            // the reverse) is treated like a missing one and gives an empty string.
            if ((needDir && !file.isDirectory()) || (!needDir && file.isDirectory())) {
                return "";
            }
        }
        return path;
    }

    /**
     * 根据资源类型，获取存储根目录
     *
     * @param st 资源类型
     * @return path
     */
    public String getTypePath(StorageType st) {
        return rootPath + st.getStoragePath();
    }

    /**
     * 根据key查找存在的资源
     *
     * @param key 识别资源的key
     * @param st  资源的存储类型
     * @return 文件存在的path, 不存在则返回空串
     */
    public String getExistingPath(String key, StorageType st) {
        // An empty or null key returns an empty string without touching the file system.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return buildPath(key, st, false, true);
    }

    /**
     * 获取root下的可用空间
     *
     * @return 单位Byte
     */
    public long getRootAvailableSize() {
        return getAvailableSize(rootPath);
    }

}
