/*
 * Downloads or opens files linked from the web view in one of three modes chosen by DownloadType.
 * downloadFile first asks for write-storage permission. When it is granted, downloadFile uses
 * REDIRECTOPEN, which saves the file to the app download path behind a progress dialog and then
 * opens it. When it is denied, a dialog offers a route to the app's settings page. download goes
 * straight to startDownload. There, SYSTEMDOWNLOAD queues the file with the system
 * DownloadManager, and BROWSERDOWNLOAD hands the URL to another app.
 */
package com.teldadex.zhihui.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.webkit.CookieManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.common.ui.dialog.CircularProgressManager;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.zhihui.main.helper.FileDownloader;
import com.teldadex.zhihui.session.FileOpenHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

/**
 * 描述：webview文件下载的帮助类
 */
public class WebViewFileDownloadHelper {
    /**
     * Confirming opens this app's settings screen and cancelling only closes the dialog; the
     * download is not started again in either case.
     */
    public static void showStoragePermissionDialog(Activity activity) {
        ConfirmDialog.create(activity, "", String.format(activity.getString(R.string.authorize_tips), "写入手机存储权限"), "去授权", "暂不授权", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings(activity);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own entry.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    // 申请存储权限后下载文件
    @SuppressLint("WrongConstant")
    public static void downloadFile(String url, String fileName, Activity activity) {
        // The callback is attached before request() so the grant or denial result reaches it.
        PermissionUtils instance = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        instance.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                download(url, fileName, activity, DownloadType.REDIRECTOPEN);
            }

            @Override
            public void onDenied() {
                showStoragePermissionDialog(activity);
            }
        });
        instance.request();
    }

    public static void download(String url, String fileName,Activity activity,DownloadType type) {
        startDownload(url, fileName,activity,type);
    }

    private static void startDownload(String url, String fileName,Activity activity, DownloadType type) {
        LogUtils.i("下载文件:",url,fileName,activity,"下载类型:"+type);
       if(type==DownloadType.SYSTEMDOWNLOAD){
           DownloadManager dm = null;
           DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
           // The web view's cookies for this URL are copied into the request, so the system
           // downloader sends the same session cookies as the page.
           CookieManager cookieManager = CookieManager.getInstance();
           String cookie = cookieManager.getCookie(url);
           request.addRequestHeader("cookie", cookie);
           request.addRequestHeader("User-Agent", "Android Client lingzhu");
           request.setDescription("下载文件...");
           request.setTitle(fileName);
           request.allowScanningByMediaScanner();
           request.setNotificationVisibility(1);
           // The file is saved under fileName in the public Downloads directory, and the same name
           // is the notification title.
           request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
           dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
           dm.enqueue(request);
           // runOnUiThread lets this toast be shown whether the caller is on the UI thread or not.
           activity.runOnUiThread(() -> GlobalToastUtils.showNormalShort("正在下载,请查看通知栏..."));
       }else if(type==DownloadType.BROWSERDOWNLOAD){
           // If no installed app can view the URI, startActivity throws ActivityNotFoundException
           // and the user sees a toast instead of a crash.
           try {
               Uri uri = Uri.parse(url);
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               activity.startActivity(intent);
           } catch (ActivityNotFoundException e) {
               activity.runOnUiThread(() -> GlobalToastUtils.showNormalShort("抱歉,文件无法打开"));
           }
       }else{
           // Any type other than the two above, REDIRECTOPEN included, takes this branch. fileName
           // is not used here, because FileDownloader picks the saved path under
           // StoragePaths.downloadPath. Its success, failure and progress callbacks each switch
           // back to the UI thread.
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   CircularProgressManager.show(activity, true, dialog -> {

                   }).setCanceledOnTouchOutside(true);
               }
           });
           // On success s is treated as the saved file path. The dialog closes, the file is
           // opened, and the toast shortens the path, so "/storage/emulated/0/Download/a.pdf"
           // reads "/sdcard/Download/a.pdf".
           FileDownloader.downloadFile(StoragePaths.downloadPath, url, s -> {
               StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
               StrictMode.setVmPolicy(builder.build());
               builder.detectFileUriExposure();
               LogUtils.d("downLoad success : " + s);
               activity.runOnUiThread(() -> {
                   CircularProgressManager.dismiss();
                   FileOpenHelper.openFile(activity, s);
                   GlobalToastUtils.showNormalShort("文件已下载至 " + s.replace("storage/emulated/0", "sdcard"));
               });

           }, error -> {
               activity.runOnUiThread(() -> {
                   CircularProgressManager.dismiss();
                   GlobalToastUtils.showNormalShort("下载失败，请重试!");
               });
               LogUtils.d("downLoad fail : " + error);
           }, percent -> activity.runOnUiThread(() -> {
               CircularProgressManager.setMessage(percent + "%");
               CircularProgressManager.setProgress(percent);

           }));
       }

    }
    /**
     * Selects the branch in startDownload: open in-app after saving, queue in the system
     * downloader, or hand off to an external viewer.
     */
    public static enum DownloadType{
        REDIRECTOPEN,SYSTEMDOWNLOAD,BROWSERDOWNLOAD;
    }
}
