/*
 * Generic in-app browser screen that takes a title and URL from intent extras written by start().
 * It loads the URL into a WebView, with a custom toolbar title and a close button. Pages opened
 * via window.open are routed by URL content. "browsertype=2" goes to the system handler,
 * attendance paths go to the location page, "closeH5" closes, and anything else loads in the main
 * view. A progress bar tracks loading, and the page's own title replaces the one passed in.
 */
package com.teldadex.zhihui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.workbench.activity.DakaLocationActivity;
import com.ixtero.laiya.R;

/**
 *
 * 普通的webActivity
 */
public class NormalWebActivity extends UI {

    private TextView titleText;

    private WebView webView;
    private ProgressBar progressBar;
    private String webUrl;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_web);
        // The keys match those written by start(). If the activity is launched without them, both
        // values are null.
        String title = getIntent().getStringExtra("web_title");
        webUrl = getIntent().getStringExtra("web_url");
        webView = (WebView) findViewById(R.id.normal_web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_view_progressbar);
        titleText = (TextView) findViewById(R.id.tvTitle);

        ActionBarConfig config = new ActionBarConfig();
        // The toolbar's own title is only blank spaces. The visible name goes into titleText
        // instead.
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        titleText.setText(title);

        findViewById(R.id.close).setOnClickListener(view -> finish());
        configureWebView();
    }

    private void configureWebView() {
        WebSettings setting = webView.getSettings();
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        setting.setSupportMultipleWindows(true);
        setting.setAppCacheEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setDomStorageEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String ua = setting.getUserAgentString();
        LogUtils.d("agent : " + ua);
        String agent = ua + "/Android";
        setting.setUserAgentString(agent);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setAllowFileAccess(true); // 允许访问文件
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true); // 支持自动加载图片
        setting.setDefaultTextEncodingName("utf-8");//设置编码格式

        // A plain WebViewClient keeps ordinary link clicks inside this view rather than handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());

        //chrome
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsTimeout() {
                return super.onJsTimeout();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The pop-up view is only a hook: its first navigation is intercepted and routed,
                // and it never displays content.
                WebView newWebView = new WebView(NormalWebActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (!TextUtils.isEmpty(url)) {
                            // Checked in order, so a URL containing both "browsertype=2" and
                            // "/sys/attend/" goes to the external viewer. ACTION_VIEW lets the
                            // system choose the app for the URI.
                            if (url.contains("browsertype=2")) {
                                Intent intent = new Intent();
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                intent.setAction(Intent.ACTION_VIEW);
                                startActivity(intent);
                            } else if (url.contains("/sys/attend/")) {
                                DakaLocationActivity.launchLocationPage(NormalWebActivity.this, "签到服务", url);
                            } else if (url.contains("closeH5")) {
                                finish();
                            } else {
                                // Other targets replace the current page in the main view instead
                                // of opening a second window. Empty URLs fall back to default
                                // handling.
                                webView.loadUrl(url);
                            }
                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                String url = view.getUrl();
                // A "closeH5" page ends the screen immediately and skips the progress update. At
                // 100 the bar is hidden without resetting its value.
                if (!TextUtils.isEmpty(url) && url.contains("closeH5")) {
                    finish();
                } else {
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                    super.onProgressChanged(view, progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles override the intent title. Empty titles are ignored, so the passed
                // name stays until the page supplies one.
                if (titleText != null && !TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }
        });
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView after the activity is gone releases its resources. The null check
        // covers a destroy that happens before onCreate assigned it.
        if (webView != null) {
            webView.destroy();
        }
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, NormalWebActivity.class);
        // Reuses an instance already at the top of the task instead of stacking another copy of
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }
}
