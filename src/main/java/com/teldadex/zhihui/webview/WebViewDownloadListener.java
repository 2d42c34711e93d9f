/*
 * Receives download requests from the web view and logs each detail, tagged with the hosting
 * activity's component name. It then passes the URL to WebViewFileDownloadHelper in browser mode,
 * so an outside app handles the file.
 */
package com.teldadex.zhihui.webview;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * 描述：webview文件的下载回调
 */
public class WebViewDownloadListener implements DownloadListener {
   private Activity activity;

    public WebViewDownloadListener(Activity activity){
        this.activity=activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        String component = activity.getComponentName().toString();
        LogUtils.i("onDownloadStart",component,"url="+url);
        LogUtils.i("onDownloadStart",component,"userAgent="+userAgent);
        LogUtils.i("onDownloadStart",component,"contentDisposition="+contentDisposition);
        LogUtils.i("onDownloadStart",component,"mimetype="+mimetype);
        LogUtils.i("onDownloadStart",component,"contentLength="+contentLength);
        // 交由浏览器下载
        WebViewFileDownloadHelper.download(url,null,activity, WebViewFileDownloadHelper.DownloadType.BROWSERDOWNLOAD);

    }
}
