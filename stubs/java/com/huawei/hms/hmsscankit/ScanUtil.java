// Stand-in for Huawei Scan Kit's ScanUtil (com.huawei.hms:scan, not served by Maven Central). The
// kit's camera scanner is native code inside HMS Core, which can't be had here: startScan opens no
// scanner and answers ERROR_NO_SCANNER, so no scan result comes back. decodeWithBitmap hands the
// picture to ZXing (com.google.zxing:core) and reads the QR and Data Matrix codes the options ask for;
// a picture without one gives an empty result.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {

    public static final int SUCCESS = 0;
    /** No scanner is available on this device. */
    public static final int ERROR_NO_SCANNER = 1;

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Log.w("ScanUtil", "no Scan Kit scanner on this device");
        return ERROR_NO_SCANNER;
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        boolean all = options == null || options.mode == HmsScan.ALL_SCAN_TYPE;
        if (all || (options.mode & HmsScan.QRCODE_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (all || (options.mode & HmsScan.DATAMATRIX_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            int type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE
                    ? HmsScan.QRCODE_SCAN_TYPE : HmsScan.DATAMATRIX_SCAN_TYPE;
            return new HmsScan[]{new HmsScan(type, result.getText(), result.getText())};
        } catch (ReaderException e) {
            return new HmsScan[0];
        }
    }
}
