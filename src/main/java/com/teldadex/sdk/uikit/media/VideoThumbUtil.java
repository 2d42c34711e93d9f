/*
 * Saves a bitmap as a JPEG thumbnail in a per-package videothumb folder on external storage. It
 * returns the saved file's absolute path, or null when writing fails.
 */
package com.teldadex.sdk.uikit.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixtero.android.SDKGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbUtil {

    /**
     * Computed once when the class loads, from external storage and SDKGlobal's context, so that
     * context must be ready before this class is first used.
     */
    public static String thumbDir
            = Environment.getExternalStorageDirectory() + "/"
            + SDKGlobal.getContext().getPackageName() + "/videothumb";
    public static String saveThumbnail(Bitmap bitmap, String filePath,Context context){

        File dir = new File(thumbDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // filePath is used as the file name inside thumbDir, with ".jpg" appended; the context
        // parameter is not used.
        File file = new File(thumbDir + "/" + filePath + ".jpg");
        if (!file.exists()) {
            file.mkdirs();
        }

        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 75 on a 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        return file.getAbsolutePath();
    }
}
