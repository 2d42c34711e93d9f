/*
 * Storage permission callback for FileDownloadActivity. When permission is granted it opens the
 * message's file if it is already downloaded and otherwise starts the download. When it is denied,
 * the permission dialog is shown.
 */
package com.teldadex.zhihui.session.activity;

import com.blankj.utilcode.util.PermissionUtils;

class StoragePermissionCallback implements PermissionUtils.SimpleCallback {

    final FileDownloadActivity activity;

    StoragePermissionCallback(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        if (activity.isFileDownloaded(activity.message)) {
            activity.openFile();
        } else {
            activity.startDownload();
        }
    }

    @Override
    public void onDenied() {
        activity.showStoragePermissionDialog();
    }
}
