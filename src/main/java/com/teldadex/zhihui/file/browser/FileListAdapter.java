package com.teldadex.zhihui.file.browser;

import android.content.Context;

import com.teldadex.sdk.uikit.util.adapter.BaseListAdapter;
import com.teldadex.sdk.uikit.util.adapter.FileBrowserCallback;

import java.util.List;

/**
 * Rows of a file browser: the files and folders of a directory.
 */
public class FileListAdapter extends BaseListAdapter<FileListAdapter.FileEntry> {

    public FileListAdapter(Context context, List<FileEntry> entries, FileBrowserCallback callback) {
        super(context, entries, callback);
    }

    /**
     * One file or folder: its name and full path.
     */
    public static class FileEntry {
        private final String name;
        private final String path;

        public FileEntry(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }
}
