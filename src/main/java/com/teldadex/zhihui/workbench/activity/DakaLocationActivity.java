/*
 * Hosts a web page in a WebView with JavaScript, DOM storage and geolocation enabled.
 * launchLocationPage passes the title and URL as extras. onCreate loads the URL at once if fine
 * location is granted; otherwise it asks for location first, and onRequestPermissionsResult loads
 * the page. Geolocation prompts from the page are answered from the permission state at that
 * moment, and Back steps through the page history before closing.
 */
package com.teldadex.zhihui.workbench.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.ixtero.laiya.R;

/**
 * 考勤打卡页：打开签到服务网页，并允许网页取得本机位置（先申请定位权限）。
 */
@Route(path = "/app/DakaLocationActivity")
public class DakaLocationActivity extends UI {

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code do not load
     * the page.
     */
    private static final int REQUEST_LOCATION = 1;

    private WebView webView;
    private ProgressBar progressBar;

    public static void launchLocationPage(Context context, String title, String url) {
        Intent intent = new Intent(context, DakaLocationActivity.class);
        intent.putExtra("web_title_name", title);
        intent.putExtra("web_url", url);
        // Android needs a new task when the activity is started from a context that is not an
        // Activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_web);
        ActionBarConfig config = new ActionBarConfig();
        // The toolbar itself gets only blanks; the visible title is the tvTitle view, filled from
        // the extra.
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("web_title_name"));
        findViewById(R.id.close).setOnClickListener(view -> finish());
        progressBar = findViewById(R.id.web_view_progressbar);
        webView = findViewById(R.id.normal_web_view);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is allowed only while fine location is held. The false retain flag
                // means the answer is not remembered, so each request from the page is decided
                // again.
                callback.invoke(origin, hasLocationPermission(), false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again for any lower value, for example when a
                // link starts a new load.
                progressBar.setVisibility(newProgress == 100 ? android.view.View.GONE : android.view.View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });

        if (hasLocationPermission()) {
            webView.loadUrl(getIntent().getStringExtra("web_url"));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        // Only fine location is checked, so coarse location alone counts as not granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The page opens whatever the answer; without the permission it gets no position.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // grantResults is never read, so even an empty result from an interrupted request
            // loads the page.
            webView.loadUrl(getIntent().getStringExtra("web_url"));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
