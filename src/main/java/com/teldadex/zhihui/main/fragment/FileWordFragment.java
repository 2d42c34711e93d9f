/*
 * Hosts a web page in a tab: it loads the address from the app config cache with the access token
 * appended as a query parameter, and shows a refresh spinner until loading reaches 100 percent.
 * The page's JavaScript reaches native code through the bridge registered as "fileword". Its
 * downLoad call is posted to the fragment's handler, checked against the origin of the loaded
 * address, and passed to downloadFile, which asks for storage permission before handing the file
 * to the download helper. File chooser requests from the page go through the chrome client into
 * FileChooser, and onActivityResult hands the picked result back to it.
 */
package com.teldadex.zhihui.main.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.zhihui.common.widget.MyWebView;
import com.teldadex.zhihui.utils.FileChooser;
import com.teldadex.zhihui.webview.WebViewFileDownloadHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileWordFragment extends MainTabFragment {
    /**
     * The spinner is turned on in initContentView and off once the chrome client sees progress
     * 100; its pull gesture is disabled there.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * This is static, so every instance shares it, and the static isAppPage reads it. After
     * initContentView it holds the address with "?token=" appended, which is also what a refresh
     * reloads.
     */
    private static String url;
    /**
     * Created in initContentView; it holds the page's pending file callback from the chooser
     * request until onActivityResult.
     */
    private FileChooser fileChooser;
    private MyWebView webView;
    /**
     * Created with the fragment, on the thread that constructs it; bridge methods post their work
     * here instead of running it on the bridge call thread.
     */
    private Handler handler = new Handler();

    /**
     * Only records the layout; views are looked up later in initContentView, once getView()
     * returns the inflated root.
     */
    public FileWordFragment() {
        setContainerId(R.layout.file_word_fragment);
    }


    private void setChromeClient() {
        webView.setWebChromeClient(new FileWordChromeClient());
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initContentView() {
        fileChooser = new FileChooser(getActivity());
        webView = (MyWebView) getView().findViewById(R.id.webview);
        swipeRefresh = getView().findViewById(R.id.swipe_refresh);
        // Pulls are disabled, yet the spinner is switched on now so it shows during the first
        // load; onProgressChanged clears it at 100.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(true);
        //设置进度条和手势执行的方法
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(url);
            }
        });
        // Lets a pull start only when the page is at the top; any vertical scroll above 0 gives
        // the gesture to the page instead.
        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {

                return webView.getScrollY() > 0;
            }
        });
        // The bare configured address; the token is appended further down, after the settings are
        // applied.
        url = AppConfigCache.getInstance().getUrl();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            /**
             * 返回false代表当前WebView处理该URL，返回true时当前WebView不处理
             * 一般直接返回false，将处理交给WebView处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        setChromeClient();
        webView.getContext();

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // 设置是否允许webview使用File协议
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否支持缩放
        setting.setSupportZoom(false);
        //设置是否显示内置缩放控件
        setting.setBuiltInZoomControls(false);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The log line below cuts the string at this same marker, which is always present because
        // it was just appended.
        url = url + "?token=" + SDKSharedPreferences.getInstance().getAccessToken();
        FileWordJsBridge helper = new FileWordJsBridge(getActivity());
        // Pages reach the bridge as the JavaScript object named fileword, for example
        // fileword.downLoad(json); only methods marked @JavascriptInterface are exposed.
        webView.addJavascriptInterface(helper, "fileword");
        webView.loadUrl(url);
        // 日志中不输出token
        LogUtils.d("webviewUrl : " + url.substring(0, url.indexOf("?token=")));
    }

    private static boolean isAppPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getPort() == page.getPort();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FileChooser holds the callback stored by onShowFileChooser or openFileChooser and
        // receives the picked result here.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Its methods are called from page JavaScript; the context argument is not kept.
     */
    public class FileWordJsBridge {
        FileWordJsBridge(Context context) {
        }

        @JavascriptInterface
        public void canRefresh(String isHas) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @JavascriptInterface
        public void downLoad(final String json) {
            // Moves the work onto the fragment's handler so the WebView check and the permission
            // request run there rather than on the bridge call thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops the call when the view is gone or the current page is on a different
                    // origin from the loaded address, as isAppPage decides.
                    if (webView == null || !isAppPage(webView.getUrl())) {
                        return;
                    }

                    String url = "";
                    /**
                     * 下载网络文件—自定义文件名称
                     */
                    String fileName = "";
                    /**
                     * 类型
                     */
                    int type = 0;
                    // An empty or malformed json leaves type at 0, and a missing "type" key also
                    // reads as 0, so nothing is downloaded; parse errors are only printed.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            type = jsonObject.optInt("type");
                            url = jsonObject.optString("url");
                            fileName = jsonObject.optString("fileName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Types 1, 2 and 3 all take the same download path with the given url and file
                    // name; any other type is ignored.
                    if (type == 2) {
                        downloadFile(url, fileName);
                    } else if (type == 1) {
                        downloadFile(url, fileName);
                    } else if (type == 3) {
                        downloadFile(url, fileName);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is still null if the fragment is destroyed before initContentView ran.
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Connects page progress, the page title and file inputs back to this fragment's spinner,
     * title and FileChooser.
     */
    public class FileWordChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      final Message resultMsg) {
            // 新窗口请求仍在当前WebView中打开
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // Hands back the same view through the transport and returns true to mark the request
            // handled, so no second WebView is created.
            transport.setWebView(view);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onProgressChanged(WebView mWebview, int newProgress) {
            if (newProgress == 100) {
                //进度走完，停止刷新
                swipeRefresh.setRefreshing(false);
            }
            super.onProgressChanged(mWebview, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null title is skipped, so the tab keeps its previous title.
            if (title != null) {
                FileWordFragment.this.setTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                         FileChooserParams fileChooserParams) {
            // The callback is stored before the chooser opens so FileChooser can complete it from
            // onActivityResult; on Lollipop and above, the page's accept types and capture flag
            // decide what the chooser offers.
            fileChooser.setFilePathCallbacks(callback);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                fileChooser.openChooserForTypes(fileChooserParams.getAcceptTypes(), fileChooserParams.isCaptureEnabled());
            }
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Older single-file entry point: it gets a callback for one Uri instead of an array,
            // plus raw accept and capture strings.
            fileChooser.setFilePathCallback(uploadMsg);
            fileChooser.openChooser(acceptType, capture);
        }
    }

    @SuppressLint("WrongConstant")
    public void downloadFile(final String url, final String fileName) {
        //判断权限
        PermissionUtils permission = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                //执行操作
                WebViewFileDownloadHelper.downloadFile(url, fileName, getActivity());
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                GlobalToastUtils.showNormalShort("您没有读写权限,无法下载!");
            }

        });
        permission.request();
    }
}
