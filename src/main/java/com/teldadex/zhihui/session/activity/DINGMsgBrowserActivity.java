/*
 * Hosts a web page in a com.tencent.smtt WebView loaded from the "url" extra. The title bar's back
 * button walks the page history before closing, and an optional menu button calls the page's
 * sentDingMessage(). A JavaScript bridge named "fileword" lets the page download files, read the
 * current account and send or open chat sessions. Each bridge method first checks that the current
 * page has the same host as the initial url. Any URL containing "closeH5", seen in progress
 * updates or in navigation, finishes the activity, and on destroy an RxBus event is posted and the
 * WebView destroyed.
 */
package com.teldadex.zhihui.session.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.zhihui.databinding.ActivityDingMsgBrowserBinding;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.utils.FileChooser;
import com.teldadex.zhihui.webview.WebViewFileDownloadHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DING 消息网页界面
 */
@Route(path = "/app/DINGMsgBrowserActivity")
public class DINGMsgBrowserActivity extends BaseUIActivity<ActivityDingMsgBrowserBinding> {
    /**
     * initView overwrites these from the intent extras, so a missing extra leaves null, menu
     * included despite its "" default.
     */
    @Autowired(name = "url")
    String url;
    @Autowired(name = "title")
    String title;
    @Autowired(name = "menu")
    String menu = "";
    private FileChooser fileChooser;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there;
     * the bridge uses it to leave the WebView's calling thread.
     */
    private Handler handler = new Handler();
    /**
     * It is written in onPageStarted and read by bridge methods called from another thread, and
     * volatile makes the latest page visible to them.
     */
    private volatile String currentPageUrl;

    private boolean isTrustedPage() {
        String page = currentPageUrl;
        if (page == null || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(page).getHost());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings wSettings = getBinding().webView.getSettings();
        wSettings.setJavaScriptEnabled(true);
        wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wSettings.setAllowFileAccess(true);
        wSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wSettings.setSupportZoom(false);
        wSettings.setBuiltInZoomControls(false);
        wSettings.setDisplayZoomControls(false);
        wSettings.setUseWideViewPort(true);
        wSettings.setAppCacheEnabled(true);
        wSettings.setDomStorageEnabled(true);
        wSettings.setDatabaseEnabled(true);
        wSettings.setGeolocationEnabled(true);
        wSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        wSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        wSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        JsBridge jsBridge = new JsBridge();
        // The bridge is exposed to page script as the global object fileword.
        getBinding().webView.addJavascriptInterface(jsBridge, "fileword");
        getBinding().webView.setWebChromeClient(new BrowserChromeClient());
        getBinding().webView.setWebViewClient(new BrowserWebViewClient());
    }

    @Override
    protected void initData() {
        configureWebView();
        LogUtils.d("webUrl : " + url);
        // It is seeded before the first load so bridge calls made before onPageStarted already
        // pass the host check.
        currentPageUrl = url;
        getBinding().webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ding_msg_browser;
    }

    @Override
    protected void initView() {
        fileChooser = new FileChooser(this);
        // Reading the extras directly replaces whatever the router injected into these fields.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        getBinding().titleBar.titleText.setText(title);
        menu = getIntent().getStringExtra("menu");
        // The menu button appears only when a non-empty menu label was passed.
        if (!StringUtils.isEmpty((CharSequence) menu)) {
            getBinding().titleBar.menuContainer.setVisibility(View.VISIBLE);
            getBinding().titleBar.menuText.setText(menu);
        }
    }

    @Override
    protected void initListener() {
        getBinding().titleBar.backButton.setVisibility(View.VISIBLE);
        getBinding().titleBar.backButton.setOnClickListener(view -> {
            if (getBinding().webView.canGoBack()) {
                getBinding().webView.goBack();
            } else {
                finish();
            }
        });
        getBinding().titleBar.closeButton.setVisibility(View.VISIBLE);
        getBinding().titleBar.closeButton.setOnClickListener(view -> finish());
        // A menu tap runs the page's sentDingMessage(); its result is not read.
        getBinding().titleBar.menuContainer.setOnClickListener(view -> getBinding().webView.loadUrl("javascript: sentDingMessage()"));
        // Pull-to-refresh is disabled, so the listener below runs only if the layout is enabled
        // later.
        getBinding().refreshLayout.setEnabled(false);
        getBinding().refreshLayout.setOnRefreshListener(() -> {
            // Refresh goes back to the initial url, not the page currently shown.
            getBinding().webView.loadUrl(url);
            getBinding().webView.reload();
        });
        getBinding().webView.setViewGroup(getBinding().refreshLayout);
        // The refresh gesture is allowed only when the page is scrolled to the top, that is
        // scrollY 0.
        getBinding().refreshLayout.setOnChildScrollUpCallback((parent, child) -> getBinding().webView.getScrollY() > 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FileChooser gets the picker result here to answer the callback stored in
        // onShowFileChooser.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (getBinding().webView.canGoBack()) {
            getBinding().webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, with a single-space payload, so subscribers to this tag are
        // notified each time the page closes.
        RxBus.getDefault().post(" ", "ding_message_unread_notify");
        if (getBinding().webView != null) {
            getBinding().webView.clearHistory();
            getBinding().webView.destroy();
        }
        RxBus.getDefault().unregister(this);
    }

    private class BrowserChromeClient extends WebChromeClient {
        // New windows are opened in the same WebView
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Using this same view as the transport target makes window.open and target=_blank
            // load here; returning true says a window was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            LogUtils.d("webview alert : " + message);
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("newProgress : " + newProgress);
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            if (view != null && view.getUrl() != null){
                if (view.getUrl().contains("closeH5")){
                    finish();
                    return;
                }
            }
            // At 100 the bar is hidden and reset and the refresh spinner stopped; below 100 the
            // bar shows the percentage, for example 40.
            if (newProgress == 100) {
                getBinding().refreshLayout.setRefreshing(false);
                getBinding().progressBar.setVisibility(View.GONE);
                getBinding().progressBar.setProgress(0);
            } else {
                getBinding().progressBar.setVisibility(View.VISIBLE);
                getBinding().progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks,
                                         FileChooserParams fileChooserParams) {
            // The callback is stored before the chooser opens; returning true tells the WebView
            // this activity answers it.
            fileChooser.setFilePathCallbacks(filePathCallbacks);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fileChooser.openChooserForTypes(fileChooserParams.getAcceptTypes(), fileChooserParams.isCaptureEnabled());
            }
            return true;
        }
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation updates currentPageUrl, so once the page moves to another host the
            // bridge methods stop responding.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("shouldOverrideUrlLoading  url : " + url);
            // A closeH5 URL finishes the activity and returns true to cancel the load; other URLs
            // get the default handling.
            if (url.contains("closeH5")){
                finish();
            }else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }
    }

    @SuppressLint("WrongConstant")
    public void downloadFile(String url, String fileName) {
        // The callback is attached before request(), and the download runs only after the storage
        // permission is granted; a denial shows a toast.
        PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                GlobalToastUtils.showNormalShort("您没有读写权限,无法下载!");
            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                WebViewFileDownloadHelper.downloadFile(url, fileName, DINGMsgBrowserActivity.this);
            }
        });
        permissionUtils.request();
    }

    public class JsBridge {
        @JavascriptInterface
        public void downLoad(final String json) {
            if (!isTrustedPage()) return;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String url = "";
                    String fileName = "";
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject myObject = new JSONObject(json);
                            myObject.optInt("type");
                            url = myObject.optString("url");
                            fileName = myObject.optString("fileName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    downloadFile(url, fileName);
                }
            });
        }

        @JavascriptInterface
        public String getUserAccount() {
            // Pages from other hosts get null; otherwise the account comes from SDKGlobal.
            if (!isTrustedPage()) return null;
            return SDKGlobal.currAccount();
        }

        @JavascriptInterface
        public void toSessionRoom(String sessionInfo) {
            if (!isTrustedPage()) return;
            LogUtils.d("sessionInfo : " + sessionInfo);
            try {
                JSONObject jsonObject = new JSONObject(sessionInfo);
                String sessionId = jsonObject.optString("sessionId");
                int sessionType = jsonObject.optInt("sessionType");
                String messageTitle = jsonObject.optString("messageTitle");
                String messageContent = jsonObject.optString("messageContent");

                String messageUrl = "";
                if (jsonObject.has("messageUrl")) {
                    messageUrl = jsonObject.optString("messageUrl");
                }

                // Messages are sent only when both title and content are non-empty: first a plain
                // text "你好", then the broadcast card.
                if (!StringUtils.isEmpty((CharSequence) messageContent) && !StringUtils.isEmpty((CharSequence) messageTitle)) {
                    IMMessage imMessage = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), "你好");
                    UcSTARSDKClient.getService(MsgService.class).sendMessage(imMessage, false);
                    BroadcastAttachment attachment = new BroadcastAttachment();
                    attachment.setDetailUrl(messageUrl);
                    attachment.setTheme(messageTitle);
                    // The cast to IMMessageImpl is needed to set the broadcast message type.
                    IMMessageImpl message = (IMMessageImpl) MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), messageContent, attachment);
                    message.setMsgtype(MsgTypeEnum.broadcast.getValue());
                    CustomMessageConfig config = new CustomMessageConfig();
                    // enableDing marks the broadcast as a DING message.
                    config.enableDing = true;
                    message.setConfig(config);
                    UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false);
                }

                // The chat opens unless isStartChatting is present and false. For example
                // {"sessionId":"g1","sessionType":1} sends nothing but opens the session.
                if (!jsonObject.has("isStartChatting") || jsonObject.getBoolean("isStartChatting")) {
                    UIKitManager.startSession(DINGMsgBrowserActivity.this, sessionId, SessionTypeEnum.typeOfValue(sessionType), SessionHelper.getP2PCustomization(), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
