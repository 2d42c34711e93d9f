/*
 * Shows a web page in an X5 web view, launched with a URL in the "url" intent extra and optional
 * header options in a "right_items_config" bundle. onCreate builds the views and attaches three
 * JavaScript bridges before the first load. CommonWebView then reports the title, progress and
 * navigation back through the listener methods here. onActivityResult receives results from other
 * screens by request code and passes them to the page by calling named JavaScript functions or
 * reloading it. Long-pressing an image offers to save it, and, when a QR or Data Matrix code is
 * found in it, to open that code's link through openUrl.
 */
package com.teldadex.zhihui.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.sdk.uikit.media.ImageSaver;
import com.teldadex.sdk.uikit.session.bean.QRCodeVO;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.dialog.ShareDialog;
import com.teldadex.zhihui.dialog.WebMoreActionsDialog;
import com.teldadex.zhihui.face.FaceManager;
import com.teldadex.zhihui.main.fragment.PicturePreviewFragment;
import com.teldadex.zhihui.main.model.ShareToAppRequest;
import com.teldadex.zhihui.webview.WebViewDownloadListener;
import com.teldadex.zhihui.webview.WebViewFaceInterface;
import com.teldadex.zhihui.webview.WebViewJsInterface;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;

// 自定义webview
@Route(path = "/app/WebViewGeneralActivity")
public class CommonWebActivity extends UI implements CommonWebView.WebViewListener, CommonWebView.JsCallListener, View.OnClickListener, View.OnLongClickListener {


    private ProgressBar progressBar;
    private CommonWebView webView;
    /**
     * Set from the "url" extra by the ARouter injector and again in initView, then reused as the
     * shared link and for the more-actions dialog.
     */
    @Autowired(name = "url")
    String url;
    private TextView titleView;
    /**
     * Shown as the title until the page reports a non-empty title.
     */
    private String loadingText = "加载中...";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    public static void startForResult(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, CommonWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * The bundle may carry isShowShare, currentWeekNum, startTime and endTime, which initView and
     * showWeekSummary read.
     */
    public static void startWithOptions(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("right_items_config", bundle);
        context.startActivity(intent);
    }

    /**
     * Created once on first use and reused across long presses.
     */
    private EasyAlertDialog alertDialog;

    /**
     * The save item is shown at once. The QR item is added later, after Glide has loaded the
     * bitmap and the scan finds a code, so it appears in the dialog that is already open.
     */
    private void decodeQrFromImage(String url) {
        if (alertDialog == null) {
            alertDialog = new EasyAlertDialog(this);
        }
        // Clearing first stops items from an earlier long press from piling up on the reused
        // dialog.
        alertDialog.clearItems();
        alertDialog.addItem(getString(R.string.save_to_device), () -> {
            //保存到本地
            ImageSaver.saveImageWithPermission(this, url);
        });
        alertDialog.show();
        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Photo mode scans a still bitmap and looks only for QR and Data Matrix
                        // codes; only the first result, hms[0], is offered.
                        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE).setPhotoMode(true).create();
                        HmsScan[] hms = ScanUtil.decodeWithBitmap(CommonWebActivity.this, resource, options);
                        if (hms != null && hms.length > 0) {
                            alertDialog.addItem(getString(R.string.show_qr_code), () -> openUrl(hms[0].showResult), true);
                        }
                    }
                });
    }

    private void openUrl(String url) {
        if (url == null) return;
        if (url.contains("#authtoken") && (url.contains("lingzhu://") || PicturePreviewFragment.isAppHost(url))) {
            url = url.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
        }
        if (url.contains("lingzhu://")) {
            String _sid = url.replace("lingzhu://", "");
            try {
                QRCodeVO qrcodeVo = GsonUtils.fromJson(_sid, QRCodeVO.class);
                if ("out_side_login".equals(qrcodeVo.getAction())) {
                    ARouter.getInstance().build("/app/OutSideLoginActivity")
                            .withString("sid", qrcodeVo.getData().getSid())
                            .navigation(this);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        } else {
            // For a template T?to=#redirect_url and a link U, the result is T?to= followed by U
            // URL-encoded, with any #authtoken in the template replaced by the token. An empty
            // template leaves the link unchanged.
            if (!StringUtils.isEmpty(AppConfigCache.getInstance().getRedirectUrlTemplate()))
                url = AppConfigCache.getInstance().getRedirectUrlTemplate().replace("#redirect_url", EncodeUtils.urlEncode(url))
                        .replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
            String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
            // The access token is masked as *** before the link is logged.
            LogUtils.d("url : " + (TextUtils.isEmpty(accessToken) ? url : url.replace(accessToken, "***")));
            // A browsertype=2 parameter anywhere in the link hands it to an external app through
            // ACTION_VIEW instead of this screen.
            if (!TextUtils.isEmpty(url) && url.contains("browsertype=2")) {
                //浏览器模式
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                this.startActivity(intent);
            } else {
                start(this, url);
            }
        }
    }

    /**
     * Prompts only when the GPS provider is off. Settings opens with request code 250, so
     * onActivityResult can reload the page once GPS is on.
     */
    private void promptLocationSettings() {
        //判断GPS是否开启
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage("定位权限未开启，将影响功能正常使用，请开启定位权限");
            // A touch outside the dialog does not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.addNegativeButton("取消", -99999999, -100000000, v-> {
                dialog.dismiss();
            });
            dialog.addPositiveButton("设置", -99999999, -100000000, v-> {
                dialog.dismiss();
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 250);
            });
            dialog.show();
        }
    }

    /**
     * Listeners and the bridges named obj, face and fileword are attached before loadUrl, so the
     * first page can already use them.
     */
    private void initView() {
        closeButton = findViewById(R.id.closePage);
        closeButton.setOnClickListener(this);
        titleView = findViewById(R.id.tvWebTitle);
        progressBar = findViewById(R.id.wvProgressbar);
        webView = findViewById(R.id.wvCommon);
        TextView errorView = findViewById(R.id.tvErrorMessage);
        webView.setOnWebViewListener(this);
        webView.setOnJsCallListener(this);
        webView.setOnLongClickListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDisplayZoomControls(false);
        // 设置下载监听器
        webView.setDownloadListener(new WebViewDownloadListener(this));
        //js接口
        jsInterface = new WebViewJsBridge(this, webView);
        webView.addJavascriptInterface(jsInterface, "obj");
        //面部识别jsbridge
        FaceManager.getInstance().initialize2(this);
        WebViewJsInterface webViewJsInterface = new WebViewJsInterface(new WebViewFaceInterface(this), "face");
        webView.addJavascriptInterface(webViewJsInterface.getJsInterface(), webViewJsInterface.getJsName());
        webView.addJavascriptInterface(new JsBridge(this), "fileword");
        Intent intent = getIntent();
        // Reads the extra again, overwriting whatever the ARouter injector set.
        url = intent.getStringExtra("url");
        LogUtils.d( "WebViewUrl", url);
        titleView.setText(loadingText);
        webView.loadUrl(url);

        shareButton = findViewById(R.id.ivShare);
        shareButton.setOnClickListener(this);
        findViewById(R.id.moreActions).setOnClickListener(this);
        // Without this bundle the share button stays hidden and weekNum stays -1.
        rightItemsConfig = intent.getBundleExtra("right_items_config");
        boolean isShowShare = rightItemsConfig != null && rightItemsConfig.getBoolean("isShowShare");
        shareButton.setVisibility(isShowShare ? View.VISIBLE : View.GONE);
        if (rightItemsConfig != null) {
            // Bundle.getInt returns 0 when currentWeekNum is absent, so a bundle without that key
            // sets weekNum to 0, not -1.
            weekNum = rightItemsConfig.getInt("currentWeekNum");
        }
    }

    private WebViewJsBridge jsInterface;
    private ImageView closeButton;
    private Bundle rightItemsConfig;
    private ImageView shareButton;

    /**
     * -1 means there is no week number, and showWeekSummary then uses the plain title.
     */
    private int weekNum = -1;

    /**
     * For weekNum 12 and a cached user name, the title is the name followed by 的第12周工作小结. The
     * subtitle converts startTime and endTime from yyyy-MM-dd to yyyy年MM月dd日 and joins them with a
     * dash. No dialog appears when rightItemsConfig is null.
     */
    private void showWeekSummary() {
        String title = weekNum == -1 ? "工作小结" : String.format("第%d周工作小结", weekNum);
        UserInfoProvider.UserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            title = weekNum != -1 ? String.format("%s的第%d周工作小结", userInfo.getName(), weekNum) : "工作小结";
        }
        if (rightItemsConfig != null) {
            String startTime = rightItemsConfig.getString("startTime", "");
            String endTime = rightItemsConfig.getString("endTime", "");
            String subTitle = DateUtils.convertDateFormat(startTime, "yyyy-MM-dd", "yyyy年MM月dd日") +
                    "-" + DateUtils.convertDateFormat(endTime, "yyyy-MM-dd", "yyyy年MM月dd日") + "的一周小结";
            new ShareDialog(this, title, subTitle, url, "").show();
        }
    }

    @Override
    public void onTitleReceived(WebView webView, String title) {
        // The title update is posted to the UI thread, and an empty title falls back to the
        // loading text.
        this.runOnUiThread(() -> {
            if (titleView != null)
                titleView.setText(TextUtils.isEmpty(title) ? loadingText : title);
        });
    }

    @Override
    public void onProgressChanged2(WebView webView, int progress) {//加载进度改变后调用
        // Progress 40 shows the bar at 40; progress 100 hides the bar and resets it to 0, so the
        // next load starts from empty.
        if (progress == 100) {//progress为基于100的进度（即最大100）
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * Returns false so the web view loads http and https links itself. Any other scheme is sent to
     * the system as an ACTION_VIEW intent, and true is returned whether or not startActivity
     * throws.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This path check runs before the scheme check, so the GPS prompt also appears for
        // ordinary web links while loading still goes ahead.
        if (url.contains("/sys/attend/")) {
            promptLocationSettings();
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }

        //处理自定义scheme协议
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            // finish runs only when startActivity did not throw, because an exception skips it.
            if (url.startsWith("weixin://wap/pay?")
                    || url.contains("platformapi/startApp")) {
                finish();//第一种是微信，第二种is支付宝
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches handleActivityResult first, before any early return below; the
        // request code then selects one branch.
        webView.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 250) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            //判断GPS是否开启
            boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The page reloads only if GPS is now on; otherwise it is left as it was.
            if (isOpen) {
                webView.reload();
            }
        } else if (requestCode == 523) {
            //转发动态
            if (data == null) {
                return;
            }
            ArrayList<String> sessions = data.getStringArrayListExtra("RESULT_DATA");
            // RESULT_DATA holds session ids; a missing or empty list posts nothing.
            if (sessions == null || sessions.isEmpty()) {
                return;
            }
            boolean isGroup = data.getBooleanExtra("result_send_is_group", false);
            ShareToAppRequest shareToAppRequest = new ShareToAppRequest();
            if (isGroup) {
                // ArrayList.toString gives [a, b], and cutting off the brackets leaves a, b as the
                // id list.
                shareToAppRequest.setGroupIds(sessions.toString().substring(1, sessions.toString().length() - 1));
            } else {
                shareToAppRequest.setUserIds(sessions.toString().substring(1, sessions.toString().length() - 1));
            }
            // Sent through RxBus under the on_share_dynamic_to_session tag; it is handled by
            // whatever subscribed to that tag.
            RxBus.getDefault().post(shareToAppRequest, "on_share_dynamic_to_session");
        } else if (requestCode == 208) {//扫码完毕
            if (data == null || (data.<HmsScan>getParcelableExtra("SCAN_RESULT") == null)) {
                return;
            }
            String result = data.<HmsScan>getParcelableExtra("SCAN_RESULT").getOriginalValue();
            if (StringUtils.isEmpty(result)) {
                return;
            }
            // JSON.toJSONString quotes and escapes the text, so scanCode receives it as a single
            // JavaScript string literal.
            webView.evaluateJavascript("scanCode(" + JSON.toJSONString(result) + ")", null);
        } else if (requestCode == 211) {
            if (data == null) {
                return;
            }
            ArrayList<String> sessions = data.getStringArrayListExtra("RESULT_DATA");
            if (sessions == null || sessions.isEmpty()) {
                return;
            }
            boolean isGroup = data.getBooleanExtra("result_send_is_group", false);
            // Only one of the two is filled and the other stays empty; picking users [u1, u2]
            // calls SelectSessionResult('u1, u2','').
            String account = "", teamId = "";
            if (isGroup) {
                teamId = sessions.toString().substring(1, sessions.toString().length() - 1);
            } else {
                account = sessions.toString().substring(1, sessions.toString().length() - 1);
            }
            webView.loadUrl("javascript: SelectSessionResult(\'" + account + "\',\'" + teamId + "\')");
        } else if (requestCode == 6200) {//面部识别
            LogUtils.i("FACE", "打卡返回结果:" + data);
            // With data, the bitmap held by IntentUtils is uploaded through FaceManager, which is
            // also given the web view. Without data, the page receives sendImageData with an empty
            // string.
            if (data != null) {
                FaceManager.getInstance().uploadImage(this, IntentUtils.getInstance().getBitmap(), webView);
            } else {
                webView.evaluateJavascript("javascript: sendImageData(\'\');", null);
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            //单选多选选人回显
            ArrayList<IxteRoUserInfo> userIds = (ArrayList<IxteRoUserInfo>) data.getSerializableExtra("RESULT_DATA");
            if (userIds == null || userIds.isEmpty()) {
                return;
            }
            JSONArray json = new JSONArray();
            for (IxteRoUserInfo user : userIds) {
                // Each picked user becomes {userId, userName}, with the account used as userId.
                JSONObject jsonMember = new JSONObject();
                jsonMember.put("userId", user.getAccount());
                jsonMember.put("userName", user.getName());
                json.add(jsonMember);
            }
            // 转义后放入单引号字符串
            String escapedJson = json.toJSONString().replace("\\", "\\\\").replace("'", "\\'");
            webView.loadUrl("javascript: SelectUserInfos(\'" + escapedJson + "\')");
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // Any code not matched above, and 103 or 10001 without RESULT_OK, does nothing beyond
            // the handleActivityResult call.
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first and closes the screen only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closePage) {//关闭
            finish();
        } else if (id == R.id.ivShare) {
            showWeekSummary();
        } else if (id == R.id.moreActions) {
            // The dialog gets the launch url, not the address of the page currently shown.
            new WebMoreActionsDialog(this, url).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is released and the child views removed before the web view is destroyed.
        if (webView != null) {
            jsInterface.release();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Both page callbacks are required by CommonWebView.WebViewListener and do nothing here.
     */
    @Override
    public void onPageFinished2(WebView webView, String url) {
    }

    @Override
    public void onPageError(WebView webView) {

    }

    @Override
    public boolean onLongClick(View v) {
        // The hit test reports what lies under the last touch. Only an image opens the dialog, and
        // getExtra supplies the image URL used for loading and saving.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {//判断被点击的类型为图片

                decodeQrFromImage(result.getExtra());//获得图片的路径
            }
        }
        // Returning false leaves the long press unconsumed, so other long-press handling can still
        // run.
        return false;
    }

}
