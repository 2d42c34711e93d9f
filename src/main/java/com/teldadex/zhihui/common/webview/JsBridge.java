/*
 * Exposes methods to a WebView page's JavaScript, which calls them on a background thread.
 * downLoad posts its JSON string to the main thread, parses it there, and passes url and fileName
 * with the activity to WebViewFileDownloadHelper.downloadFile.
 */
package com.teldadex.zhihui.common.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.teldadex.zhihui.webview.WebViewFileDownloadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "fileword" bridge of a web page: the page asks to download a file
 * ({"type":1|2|3,"url","fileName"}), which goes to WebViewFileDownloadHelper on the main thread.
 */
public class JsBridge {

    private final Activity activity;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread the page's
     * call came in on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void downLoad(final String json) {
        handler.post(() -> {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject params = new JSONObject(json);
                // optInt gives 0 when type is missing or not a number, so such requests are
                // dropped; malformed JSON is only logged.
                int type = params.optInt("type");
                if (type == 1 || type == 2 || type == 3) {
                    WebViewFileDownloadHelper.downloadFile(params.optString("url"), params.optString("fileName"), activity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void canRefresh(String data) {
    }
}
