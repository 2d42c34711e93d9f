/*
 * Opens either a camera capture that writes into an app-private file or a system content picker,
 * both under one request code, then routes the activity result to whichever callback the caller
 * set: the single-Uri one or the Uri-array one. cameraUri is the shared state between the two
 * halves. openCamera sets it, the picker paths clear it, and the result handlers fall back to it
 * when the returned intent carries no Uri. Callers must set a callback and open a chooser before
 * forwarding onActivityResult. Each handler clears its callback after one delivery, so a repeated
 * result reaches nothing.
 */
package com.teldadex.zhihui.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class FileChooser {
    private Activity activity;
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Where the camera writes its photo. It is null after a picker opens, so a picker result
     * without a Uri reports null.
     */
    private Uri cameraUri;
    /**
     * All three launch paths share this code, so onActivityResult cannot tell a camera result from
     * a picker result and relies on cameraUri instead.
     */
    private static final int REQUEST_SELECT_FILE = 10011;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void setFilePathCallback(ValueCallback<Uri> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    public void setFilePathCallbacks(ValueCallback<Uri[]> filePathCallbacks) {
        this.filePathCallbacks = filePathCallbacks;
    }

    /**
     * With EXTRA_OUTPUT the camera returns no data intent, so null data means the photo was
     * written to cameraUri. A result without a Uri also reports cameraUri. Cancel reports null.
     */
    private void onFileChosen(int resultCode, Intent data) {
        if (Activity.RESULT_OK  == resultCode) {
            // The scan broadcast is sent on every OK result, including picker results where
            // cameraUri is null.
            notifyMediaScanner();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    filePathCallback.onReceiveValue(uri);

                }else{
                    filePathCallback.onReceiveValue(cameraUri);

                }

            } else {
                filePathCallback.onReceiveValue(cameraUri);

            }
        } else {
            filePathCallback.onReceiveValue(null);
        }

        // Cleared so the callback gets exactly one value; a later result then goes to
        // filePathCallbacks if that is set, or nowhere.
        filePathCallback = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_FILE) {
            return;
        }
        // When both callbacks are set, the single-Uri one is served and the array one is left
        // untouched.
        if (filePathCallback!=null) {
            onFileChosen(resultCode, data);
        }else if(filePathCallbacks!=null){
            onFileChosenArray(resultCode, data);
        }
    }

    public void openChooser(String acceptType, String capture) {
        // Only the exact string "camera" opens the camera; any other capture value shows the
        // picker filtered by acceptType.
        if (StringUtils.equals(capture, "camera")) {
            openCamera();
        } else {
            openGalleryWithType(acceptType);
        }
    }

    private void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(cameraUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    public void openChooserForTypes(String[] acceptTypes, boolean singleType) {
        // When singleType is true the camera opens and acceptTypes is ignored; when false the
        // picker is filtered by acceptTypes.
        if (singleType) {
            openCamera();
        } else {
            openGalleryWithTypes(acceptTypes);
        }
    }

    private void onFileChosenArray(int resultCode, Intent data) {
        if (Activity.RESULT_OK  == resultCode) {
            notifyMediaScanner();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Uri[] results = {uri};
                    filePathCallbacks.onReceiveValue(results);
                }else{
                    // In this branch a null cameraUri yields a null array rather than an array
                    // holding null.
                    filePathCallbacks.onReceiveValue(cameraUri == null ? null : new Uri[]{cameraUri});
                }

            } else {
                Uri[] results = {cameraUri};
                filePathCallbacks.onReceiveValue(results);
            }
        } else {
            filePathCallbacks.onReceiveValue(null);
        }

        filePathCallbacks = null;
    }

    private void openCamera() {
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar
            .getInstance(Locale.CHINA)) + ".jpg";

        String path = activity.getFilesDir() + File.separator + "images"+File.separator + fileName;

        File file = new File(path);
        // Creates the images directory under internal files on first use, so the camera app has a
        // directory to write into.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(activity,activity.getPackageName() + ".fileprovider", file);
        } else {
            cameraUri = Uri.fromFile(file);
        }
        Intent takePictureIntent = new Intent();
        // Grants the receiving camera app read access to cameraUri.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        activity.startActivityForResult(takePictureIntent, REQUEST_SELECT_FILE);
    }

    private void openGalleryWithTypes(String[] mimeTypes) {
        // Cleared so a picker result cannot report the file from an earlier camera capture.
        cameraUri = null;
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("*/*");
        getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
        activity.startActivityForResult(getContentIntent, REQUEST_SELECT_FILE);
    }

    private void openGalleryWithType(String accept) {
        cameraUri = null;

        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // A null or empty accept falls back to allowing any type.
        if(TextUtils.isEmpty(accept)){
            getContentIntent.setType("*/*");
        }else{
            getContentIntent.setType(accept);
        }
        Intent chooser = Intent.createChooser(getContentIntent, "Image Chooser");

        activity.startActivityForResult(chooser, REQUEST_SELECT_FILE);
    }
}
