/*
 * Checks the path, works out a MIME type from the lower-cased extension, and turns the file into a
 * content address through FileProvider. It then starts a view intent with read access granted. A
 * missing file or no matching app ends in a toast.
 */
package com.teldadex.zhihui.session;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.tencent.liteav.GlobalToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in another app chosen by its type (from the file extension), handing it over
 * through the app's FileProvider (a file:// address may not leave the app).
 */
public class FileOpenHelper {

    public static void openFile(Context context, String path) {
        // An empty path or a file that is not there shows a toast and stops before anything else
        // runs.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            GlobalToastUtils.showNormalShort("文件不存在");
            return;
        }
        File file = new File(path);
        // Takes the extension from the file's address and lower-cases it, so /sdcard/A.PDF gives
        // pdf, because the MIME lookup does not match upper case.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared as package name plus .fileprovider.
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, TextUtils.isEmpty(type) ? "*/*" : type);
        // Without this grant the receiving app cannot read the content address.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GlobalToastUtils.showNormalShort("没有可以打开此文件的应用");
        }
    }
}
