// Stand-in for Huawei Scan Kit's ScanUtil (com.huawei.hms:scan, not served by Maven Central). The
// kit's decoder and camera scanner are native code inside HMS Core, which can't be had here, so this
// stand-in has no decoder: decodeWithBitmap finds no code (an empty result, which the callers treat as
// "no code in this picture"), and startScan opens no scanner and answers ERROR_NO_SCANNER, so no
// scan result comes back.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    public static final int SUCCESS = 0;
    /** No scanner is available on this device. */
    public static final int ERROR_NO_SCANNER = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Log.w("ScanUtil", "no Scan Kit scanner on this device");
        return ERROR_NO_SCANNER;
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        return new HmsScan[0];
    }
}
