/*
 * Copies an existing image file into the shared Pictures collection through MediaStore, after a
 * storage permission request. saveImageToGallery asks for the permission. Once it is granted, the
 * method builds a timestamped display name, inserts a MediaStore row and passes the resulting Uri
 * to copyFileToUri. copyFileToUri streams the bytes and shows a success or failure toast. On
 * denial, showStoragePermissionDialog offers to open the app's system settings page through
 * openAppSettings and startAppSettings.
 */
package com.teldadex.sdk.uikit.media;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.tencent.liteav.GlobalToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GalleryHelper {

    /**
     * 保存图片到相册
     */
    @SuppressLint("SimpleDateFormat")
    public static void saveImageToGallery(final Context context, String path) {
        // The request is asynchronous: the saving work lives in the callback, which runs only
        // after request() below is called.
        PermissionUtils request = PermissionUtils.permission(PermissionConstants.STORAGE);
        request.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // An empty or null path returns silently, with no toast.
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                File file = new File(path);
                String extName = file.getName();
                long now = System.currentTimeMillis();
                // Millisecond precision in the timestamp gives saves made within the same second
                // different display names.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
                // Only the source extension is kept, so a.jpg becomes ea_yyyyMMdd-HHmmss-SSS.jpg.
                // A name without a dot keeps no extension.
                String fileName = String.format("ea_%s", sf.format(new Date(now))) + (extName.lastIndexOf(".") >= 0 ? extName.substring(extName.lastIndexOf(".")) : "");
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // From Android 10 (Q) the location is a relative path under Pictures. On older
                // versions, the absolute file path, including the file name, goes into the DATA
                // column instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "ExampleApp");
                } else {
                    contentValues.put(MediaStore.MediaColumns.DATA, Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "ExampleApp" + File.separator + fileName);
                }
                ContentResolver resolver = context.getContentResolver();
                // insert may return null, and copyFileToUri turns a null Uri into a failure toast.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                copyFileToUri(resolver, uri, file);
            }

            @Override
            public void onDenied() {
                showStoragePermissionDialog(context);
            }
        });
        request.request();
    }

    private static void copyFileToUri(ContentResolver resolver, Uri uri, File srcFile) {
        if (uri == null || srcFile == null) {
            GlobalToastUtils.showNormalShort("保存失败");
            return;
        }
        // Try-with-resources closes both streams even if copying fails. Any exception, including a
        // null stream from openOutputStream, ends in the failure toast.
        try (InputStream inputStream = new FileInputStream(srcFile);
             OutputStream os = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks and flushes after each write.
            while ((length = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                os.flush();
            }
            inputStream.close();
            os.close();
            GlobalToastUtils.showNormalShort("保存成功");
        } catch (Exception e) {
            GlobalToastUtils.showNormalShort("保存失败");
        }

    }

    /**
     * Opens this app's system details page. FLAG_ACTIVITY_NEW_TASK lets it start from a
     * non-Activity context.
     */
    private static void startAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    static void openAppSettings(Context context) {
        startAppSettings(context);
    }

    public static void showStoragePermissionDialog(Context context) {
        // authorize_tips is a format string whose placeholder takes the permission name.
        // Confirming opens the settings page; cancelling only shows a toast.
        ConfirmDialog.create(context, "", String.format(context.getString(StringResources.authorize_tips), "手机存储权限"),
                "去授权", "暂不授权", true, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openAppSettings(context);
                    }

                    @Override
                    public void onCancel() {
                        GlobalToastUtils.showNormalShort("您没有读写权限,无法查看!");
                    }
                }).show();
    }

}
