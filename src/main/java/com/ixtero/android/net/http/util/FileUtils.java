/*
 * Small file helpers over string paths that check existence, delete and copy, each reporting its
 * result as a boolean. exists and deleteFile return false for a null path instead of touching the
 * file system.
 */
package com.ixtero.android.net.http.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Copies src to dst (creating dst's folder); false when it can't. */
    public static boolean copyFile(String src, String dst) {
        File out = new File(dst);
        if (out.getParentFile() != null) {
            // mkdirs' result is not checked; if the folder can't be made, opening the output fails
            // and the copy returns false.
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A copy that fails after dst was opened can leave a partial dst file behind.
            return false;
        }
    }
}
