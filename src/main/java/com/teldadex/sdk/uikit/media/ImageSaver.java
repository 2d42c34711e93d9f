/*
 * Downloads an image from a URL and stores it as a PNG in the shared Pictures collection, after a
 * storage permission request. saveImageWithPermission asks for the permission. On grant,
 * downloadAndSave starts a background thread that runs downloadBitmap and then
 * saveBitmapToGallery. On denial, openAppSettings shows a dialog that can lead to the app's
 * settings page. Results are reported only through toasts, which are shown from the worker thread.
 */
package com.teldadex.sdk.uikit.media;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.tencent.liteav.GlobalToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSaver {

    static void downloadAndSave(Context context, String url) {
        downloadInBackground(context, url);
    }

    public static void saveImageWithPermission(final Context context, final String url) {
        PermissionUtils request = PermissionUtils.permission(PermissionConstants.STORAGE);
        request.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                downloadAndSave(context, url);
            }

            @Override
            public void onDenied() {
                // openAppSettings does not open settings directly: it shows the explanation
                // dialog, and settings open only if the user confirms.
                openAppSettings(context);
            }
        });
        request.request();
    }

    private static void startAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    static void openAppSettings(Context context) {
        showStoragePermissionDialog(context);
    }

    private static void downloadInBackground(final Context context, final String url) {
        try {
            // Network I/O runs off the calling thread. The catch covers only creating and starting
            // the thread, not failures inside run.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    Bitmap bitmap = downloadBitmap(url);
                    // A null bitmap covers both IO errors during the download and bytes that
                    // BitmapFactory cannot decode.
                    if (bitmap == null) {
                        GlobalToastUtils.showNormalShort("保存失败");
                        return;
                    }
                    saveBitmapToGallery(context, bitmap);
                }
            };
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking call that reads the whole response into memory and then decodes it. It returns null
     * on IOException or undecodable data. downloadInBackground runs it on a worker thread.
     */
    public static Bitmap downloadBitmap(String url) {
        final int IO_BUFFER_SIZE = 1024;
        try {
            URL url1 = new URL(url);
            InputStream inputStream = new BufferedInputStream(url1.openStream(), IO_BUFFER_SIZE);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            OutputStream outputStream = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            try {
                copyStream(inputStream, outputStream);
            } finally {
                inputStream.close();
            }
            // The buffered stream must be flushed before toByteArray. Otherwise up to 1024
            // trailing bytes would still sit in its buffer and the image data would be cut short.
            outputStream.flush();
            final byte[] data = dataStream.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void showStoragePermissionDialog(Context context) {
        ConfirmDialog.create(context, "", String.format(context.getString(StringResources.authorize_tips), "手机存储权限"),
                "去授权", "暂不授权", true, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Reached only when the user confirms the dialog.
                        startAppSettings(context);
                    }

                    @Override
                    public void onCancel() {
                        GlobalToastUtils.showNormalShort("您没有读写权限,无法查看!");
                    }
                }).show();
    }

    /**
     * Copies until end of stream in 1 KB chunks. Neither stream is closed here; the caller owns
     * them.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        final int BUFFER_SIZE = 1024;
        byte[] b = new byte[BUFFER_SIZE];
        int noOfBytes;
        while ((noOfBytes = in.read(b)) != -1) {
            out.write(b, 0, noOfBytes);
        }

    }

    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        OutputStream os = null;
        long dateTaken = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // Names carry second precision, in the form exampleapp_yyyyMMdd-HHmmss.png.
        String fileName = String.format("exampleapp_%s.png", sf.format(new Date(dateTaken)));
        ContentValues values = new ContentValues();
        // Unlike GalleryHelper, the relative-path branch starts at Android 11 (R). Below that, the
        // absolute path, including the file name, goes into the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String RELATIVE_PATH = Environment.DIRECTORY_PICTURES + File.separator + "ExampleApp";
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, RELATIVE_PATH);
        } else {
            String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ExampleApp" + File.separator + fileName;
            values.put(MediaStore.MediaColumns.DATA, filePath);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            os = contentResolver.openOutputStream(insertUri);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            GlobalToastUtils.showNormalShort("保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            GlobalToastUtils.showNormalShort("保存失败");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                contentResolver.delete(insertUri, null);
            } else {
                contentResolver.delete(insertUri, null, null);
            }
        } finally {
            // os stays null when openOutputStream threw, in which case close is skipped.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
