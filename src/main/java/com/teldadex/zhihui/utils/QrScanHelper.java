/*
 * Starts an HMS Scan Kit scan only after the camera permission request; the scanner activity is
 * started for a result under the caller's code.
 */
package com.teldadex.zhihui.utils;

import android.Manifest;
import android.app.Activity;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.teldadex.sdk.uikit.media.PermissionRequester;

public class QrScanHelper {

    public static void startScan(Activity activity,int code) {
        // The scan is started from the requester's callback rather than directly, so it only runs
        // if that callback is invoked.
        PermissionRequester.requestPermission(activity, Manifest.permission_group.CAMERA, () -> {
            ScanUtil.startScan(activity, code, new HmsScanAnalyzerOptions
                    .Creator()
                    .setHmsScanTypes(0)
                    .create());
        });
    }
}
