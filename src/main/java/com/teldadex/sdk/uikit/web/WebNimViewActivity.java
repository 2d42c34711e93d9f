/*
 * Activity that shows a URL in a com.tencent.smtt WebView with a title bar, close button, progress
 * bar and back navigation through page history. start stores the title and URL in static fields
 * before launching, and onCreate and the load step read them, so start must run first. Storage
 * permissions are requested before the page loads, and the page loads whether or not they are
 * granted. When the page asks to upload a file, its callback is held in one of two fields and a
 * system picker is launched with request code 9999. onActivityResult then delivers the chosen Uri
 * or Uris back and clears that callback.
 */
package com.teldadex.sdk.uikit.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.ResourceIds;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class WebNimViewActivity extends UI {

    private WebView webView;
    private TextView titleView;

    /**
     * Static so start can set them before any instance exists; every instance shares them, and
     * each start call overwrites them.
     */
    private static String url;
    private static String title;

    /**
     * Single-Uri callback from openFileChooser; the array callback from onShowFileChooser is kept
     * in the field below, and each is set to null after delivery.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * The URL is loaded in both the granted and the denied callbacks, so the page appears either
     * way.
     */
    @SuppressLint("WrongConstant")
    private void requestStorageAndLoad(){
        PermissionUtils permission = PermissionUtils.permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        permission.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                webView.loadUrl(url);
            }
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                webView.loadUrl(url);
            }
        });
        permission.request();
    }

    /**
     * Accepts any MIME type; request code 9999 must match the checks in onActivityResult and
     * handleFileChooserResult.
     */
    private void launchFileChooser(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i,"Image Chooser"), 9999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 9999)
            return;
        // No upload callback is pending, so the result is dropped.
        if (uploadMessage == null && uploadMessageAboveL == null)
            return;
        // A cancelled or empty result yields null, which is still delivered to the single-Uri
        // callback.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        // The array callback takes priority when both callbacks are set.
        if (uploadMessageAboveL != null) {
            handleFileChooserResult(requestCode,resultCode,intent);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history before closing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_webview_activity__layout);
        ActionBarConfig config = new ActionBarConfig();
        // The action bar title is blank; titleView shows the static title first and is then
        // replaced by each onReceivedTitle call.
        config.title = " ";
        setToolBar(ResourceIds.toolbar, config);
        titleView = findViewById(ResourceIds.tvTitle);
        titleView.setText(title);
        findViewById(ResourceIds.close).setOnClickListener((view) -> finish());
        webView = findViewById(ResourceIds.webview);
        ProgressBar progressBar = findViewById(ResourceIds.webview_progressbar);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                // On a load error the view's content is cleared.
                webView.clearView();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancels the load on any SSL certificate error.
                sslErrorHandler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                launchFileChooser();
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = valueCallback;
                launchFileChooser();
                // Returning true tells the WebView that the chooser is handled and the callback
                // will be invoked later from onActivityResult.
                return true;
            }
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar is hidden at 100 and otherwise shown with the current progress value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (titleView != null)
                    titleView.setText(title);
            }

            @Override
            public boolean onJsTimeout() {
                return super.onJsTimeout();
            }
        });
        // Settings are applied before requestStorageAndLoad, whose permission callbacks perform
        // the actual load.
        init();
        requestStorageAndLoad();
    }

    /**
     * 配置 WebView 参数
     */
    private void init() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);

        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setPluginsEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);//设置是否打开 DOM 存储
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    public static void start(Context context, String title, String url) {
        WebNimViewActivity.title = title;
        WebNimViewActivity.url = url;
        Intent intent = new Intent();
        intent.setClass(context, WebNimViewActivity.class);
        // With SINGLE_TOP, no new instance is created when this activity is already at the top of
        // the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Repeats the caller's checks so the method does nothing when no array callback is
        // pending.
        if (requestCode != 9999 || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK && intent != null){
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Multiple selections arrive as ClipData, and each item's Uri fills one slot of the
            // array.
            if (clipData != null){
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++){
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A non-null data string replaces any ClipData array with a single Uri; results stay
            // null when the pick was cancelled.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // The callback is cleared after delivery so a later result is not sent to it again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
