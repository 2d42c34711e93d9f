/*
 * Wraps the X5 WebView so a host needs only one listener. init turns on JavaScript, DOM storage
 * and file access, then installs a WebViewClient and a WebChromeClient. Their callbacks pass
 * through to the WebViewListener when one is set and do nothing extra otherwise. For file inputs,
 * it keeps the page's pending callback in a field and starts the system chooser on the hosting
 * activity. The host must then forward onActivityResult to handleActivityResult, which delivers
 * the picked files and clears the field.
 */
package com.teldadex.zhihui.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's X5 web view: reports title, progress, link clicks, page end and load errors to a
 * WebViewListener, and lets pages pick files (the host hands its activity result to
 * handleActivityResult).
 */
public class CommonWebView extends WebView {

    /**
     * Request code of the file picker a page opens.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x3e9;

    public interface WebViewListener {
        void onTitleReceived(WebView webView, String title);

        void onProgressChanged2(WebView webView, int progress);

        /**
         * True when the host handled the address itself.
         */
        boolean shouldOverrideUrl(WebView view, String url);

        void onPageFinished2(WebView webView, String url);

        void onPageError(WebView webView);
    }

    /**
     * Marks a host that serves the page's JavaScript calls (its bridges are added with
     * addJavascriptInterface).
     */
    public interface JsCallListener {
    }

    /**
     * While this is null, events are dropped; every callback checks it.
     */
    private WebViewListener webViewListener;
    private JsCallListener jsCallListener;
    /**
     * The page's pending file request. At most one is kept: it is set in onShowFileChooser and
     * cleared in handleActivityResult.
     */
    private ValueCallback<Uri[]> fileCallback;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a listener, false lets the view load the address itself.
                return webViewListener != null && webViewListener.shouldOverrideUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewListener != null) {
                    webViewListener.onPageFinished2(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // onPageError receives only the view, not the error code or failing address.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webViewListener != null) {
                    webViewListener.onPageError(view);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (webViewListener != null) {
                    webViewListener.onTitleReceived(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewListener != null) {
                    webViewListener.onProgressChanged2(view, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // startActivityForResult needs an Activity context. Returning false tells the view
                // no chooser was shown.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // An older request still waiting is answered with null first, so it ends as
                // cancelled instead of being left open when the field is overwritten.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                // True means this view has taken the callback and will answer it from
                // handleActivityResult.
                return true;
            }
        });
    }

    public void setOnWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    public void setOnJsCallListener(JsCallListener listener) {
        this.jsCallListener = listener;
    }

    /**
     * Gives the files picked for the page back to it; other request codes are not the view's.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only for the chooser's request code and only when a request is waiting.
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallback == null) {
            return;
        }
        // Passes back to the page the picked URIs, or whatever parseResult gives for a cancelled
        // pick.
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so that a later result with the same code is ignored.
        fileCallback = null;
    }
}
