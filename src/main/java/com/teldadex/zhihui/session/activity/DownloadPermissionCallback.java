/*
 * Storage permission callback for FileDownloadActivity: when permission is granted it opens the
 * file, and when it is denied the activity shows its permission dialog.
 */
package com.teldadex.zhihui.session.activity;

import com.blankj.utilcode.util.PermissionUtils;

class DownloadPermissionCallback implements PermissionUtils.SimpleCallback {

    final FileDownloadActivity activity;

    DownloadPermissionCallback(FileDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.openFile();
    }

    @Override
    public void onDenied() {
        activity.showStoragePermissionDialog();
    }
}
