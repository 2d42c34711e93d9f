/*
 * Exposes native app functions to pages shown in the WebView. Each @JavascriptInterface method can
 * be called from page script, and it either opens an app screen, starts a share, picker, scan or
 * permission flow, or returns account and device data. Results that arrive later are pushed back
 * into the page by loading javascript: URLs that call page functions such as
 * ucNativeCbGetAuthCode, locationNotify and nativeDeviceInfo. All methods share the context and
 * WebView given to the constructor, and many of them cast that context to Activity, so the bridge
 * has to be built with an Activity. release() drops the lazily created location helper when the
 * page goes away.
 */
package com.teldadex.zhihui.common.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.common.media.picker.PickImageHelper;
import com.teldadex.sdk.uikit.common.util.storage.StorageType;
import com.teldadex.sdk.uikit.common.util.storage.StorageUtils;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.ContactSelectType;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.activity.EnterprisePartnersActivity;
import com.teldadex.zhihui.ally.activity.MineAllyActivity;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.contact.activity.AddFriendActivity;
import com.teldadex.zhihui.contact.model.JobMangeModel;
import com.teldadex.zhihui.dialog.ShareDialog;
import com.teldadex.zhihui.dialog.SwitchOrganizationDialog;
import com.teldadex.zhihui.face.activity.FaceLivenessExpActivity;
import com.teldadex.zhihui.face.FaceManager;
import com.teldadex.zhihui.main.activity.BusinessCardActivity;
import com.teldadex.zhihui.main.activity.ComplaintReportActivity;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.teldadex.zhihui.main.activity.ReallyCertificationActivity;
import com.teldadex.zhihui.main.fragment.PicturePreviewFragment;
import com.teldadex.zhihui.organization.CreateOrganizationActivity;
import com.teldadex.zhihui.organization.OrganizationListActivity;
import com.teldadex.zhihui.organization.OrganizationRoleListActivity;
import com.teldadex.zhihui.positioning.geocode.LocationHelper;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.schedule.activity.ScheduleDetailActivity;
import com.teldadex.zhihui.schedule.activity.ScheduleListActivity;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.utils.QrScanHelper;
import com.teldadex.zhihui.utils.WeChatShare;
import com.teldadex.zhihui.webview.WebViewFileDownloadHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewJsBridge {

    /**
     * Host screen used to start activities, show dialogs and request permissions; release() sets
     * it to null together with the location helper.
     */
    private Context context;
    /**
     * Target of every javascript: callback; loadUrl on it is only issued from main-thread code
     * paths.
     */
    private WebView webView;

    public WebViewJsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Requires the context to be an Activity; finishing it closes the page together with its host
     * screen.
     */
    @JavascriptInterface
    public void closeWebPage() {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void createNewSchedule() {
        // Opens the same schedule list screen as openScheduleList, but passes true where that
        // method passes false.
        ScheduleListActivity.startScheduleList((Activity) context, true);
    }

    /**
     * 释放定位资源
     */
    public void release() {
        // The helper and the context are cleared together, and only when location() has already
        // created a helper; otherwise the context reference is kept.
        if (null != locationHelper) {
            locationHelper.release();
            locationHelper = null;
            context = null;
        }
    }

    @JavascriptInterface
    public void downLoad(final String jsonParams) {
        // Bridge calls arrive on a background thread, so the work is posted to the main looper
        // before it touches the Activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null or empty argument does nothing, and malformed JSON is only logged; only
                // url and fileName reach downloadFile, while type goes only to the log.
                if (!TextUtils.isEmpty(jsonParams)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonParams);
                        int type = jsonObject.optInt("type");
                        String url = jsonObject.optString("url");
                        String fileName = jsonObject.optString("fileName");
                        LogUtils.d(" type : " + type + " url : " + url + " fileName : " + fileName);
                        downloadFile(url, fileName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 获取授权码
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getAuthCode() {
        // The request is asynchronous and Retrofit delivers Android callbacks on the main thread,
        // so loadUrl can be called directly inside them.
        ApiServices.getRetrofitService().getAuthCode().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data = "";
                try {
                    // If the body is null or reading it throws, the catch still calls the page
                    // with whatever was read so far, which is the initial empty string;
                    // JSONObject.quote escapes the text into a valid JS string literal.
                    data = response.body().string();
                    // 调用H5回调函数，消息传递
                    webView.loadUrl("javascript: ucNativeCbGetAuthCode(" + JSONObject.quote(data) + ")");
                } catch (Exception e) {
                    webView.loadUrl("javascript: ucNativeCbGetAuthCode(" + JSONObject.quote(data) + ")");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure still answers the page, with an empty string, so the page's
                // callback always runs exactly once per response.
                webView.loadUrl("javascript: ucNativeCbGetAuthCode('')");
            }
        });
    }

    @JavascriptInterface
    public String getUserAccount() {
        // Returned synchronously to page script, unlike the callback-based methods.
        return SDKGlobal.currAccount();
    }

    @JavascriptInterface
    public String getUserToken() {
        return SDKSharedPreferences.getInstance().getAccessToken();
    }

    @JavascriptInterface
    public String getVersion() {
        // Returns the numeric version code as text, for example "42", not the version name.
        return String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode());
    }

    // 横屏浏览
    @JavascriptInterface
    public void horizontalScreen() {
        Activity activity = (Activity) context;
        // Requests landscape only when the Activity is not already in it; the orientation is never
        // set back here.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Created on the first location() call and reused afterwards, so repeated calls keep a single
     * helper and a single locationNotify callback.
     */
    LocationHelper locationHelper;

    // 获取地理位置信息
    @JavascriptInterface
    public void location() {
        // Both creating the helper and requesting permission touch the UI, so they run on the main
        // thread.
        ThreadUtils.runOnUiThread(() -> {
            if (null == locationHelper) {
                // Each location fix is serialized with toJson and passed unquoted as a JS object
                // literal to locationNotify.
                locationHelper = new LocationHelper(context, location -> {
                    String json = location.toJson();
                    webView.loadUrl("javascript: locationNotify(" + json + ")");
                });
            }
            // The permission result is handed to LocationPermissionCallback, which receives this
            // bridge and so can reach locationHelper.
            PermissionUtils permissionUtils = PermissionUtils.permission(PermissionConstants.LOCATION);
            permissionUtils.callback(new LocationPermissionCallback(WebViewJsBridge.this));
            permissionUtils.request();
        });
    }

    @JavascriptInterface
    @SuppressLint("WrongConstant")
    public void nativeDeviceInfo() {
        // Runs on the main thread because the result is delivered through webView.loadUrl.
        ThreadUtils.runOnUiThread(() -> {
            String deviceId = "";
            try {
                // When the stored ANDROID_ID is empty, a generated id is used instead; either
                // value is saved under "deviceId" before it is sent to the page.
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (StringUtils.isEmpty(deviceId)) { // 如果为空
                    deviceId = generateDeviceId();
                }
                UserPrefs.saveString("deviceId", deviceId);
            } catch (Exception e) {
            }
            // Any exception above is swallowed, and the page then receives whatever deviceId holds
            // at that moment, which may be the empty string.
            webView.loadUrl("javascript: nativeDeviceInfo('" + deviceId + "')");
        });
    }

    // 生成设备唯一标识
    @SuppressLint("MissingPermission")
    private String generateDeviceId() {
        // Concatenates "35" with 13 single digits, each being the length of a Build field modulo
        // 10, for 15 characters in all; for example, a BOARD of "msm8998" has length 7 and adds
        // the digit '7'.
        String deviceId = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        String serial;
        try {
            // Build.getSerial() is the API for Android O and later; older releases read the
            // Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            // The two int hash codes are sign-extended to long and become the UUID's high and low
            // 64 bits, so the same device fields and serial always give the same id.
            return new UUID(deviceId.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Reached when reading the serial throws, for example without phone-state permission,
            // or when the serial is null; the literal "serial" then replaces it so a stable id is
            // still returned.
            return new UUID(deviceId.hashCode(), "serial".hashCode()).toString();
        }
    }

    /**
     * Time of the last accepted openFaceLiveness call, used to ignore rapid repeat taps.
     */
    private long lastClickTime;

    @JavascriptInterface
    public void openFaceLiveness() {
        // Calls that come within 500 ms of the last accepted call are dropped; for example, calls
        // at t=1000 and t=1300 start the flow only once.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The face screen is opened only after the SDK has been initialized and the camera
        // permission has been granted; the liveness types are configured just before launch.
        if (FaceManager.getInstance().isInitialized()) {
            PermissionRequester.requestPermission(context, Manifest.permission_group.CAMERA, () -> {
                FaceManager.getInstance().configureLivenessTypes();
                Intent intent = new Intent(context, FaceLivenessExpActivity.class);
                // CLEAR_TOP brings an existing FaceLivenessExpActivity to the front instead of
                // stacking a second one; the result comes back to the host Activity under request
                // code 6200.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, 6200);
            });
        } else {
            GlobalToastUtils.showNormalShort("人脸识别初始化失败");
        }
    }

    //  打开微信小程序
    @JavascriptInterface
    public void openMiniProgram(String srcId, String path) {
        // Both arguments are passed unchanged to WeChatShare.
        WeChatShare.getInstance(context).launchMiniProgram(srcId, path);
    }

    // 打开组织架构
    @JavascriptInterface
    public void openOrganizationalStructure(String jsonData) {
        // Any parse or cast failure in this method is caught below and shown as a data-format
        // toast.
        LogUtils.d("openOrganizationalStructure", jsonData);
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonData);
            // rangeType 范围选择类型：0 通讯录范围选择、 1 个人关联组织范围选择、 2 通讯录返回用户UCSTAR号范围选择
            int rangeType = jsonObject.getIntValue("rangeType");
            // selectType 人员选择类型，0：单选   1：多选
            int selectType = jsonObject.getIntValue("selectType");
            // Only selectType 0 means single selection; any other value, including 2, enables
            // multi-select.
            boolean multiSelect = selectType != 0;
            // A missing rangeType reads as 0 and opens address-book selection; values other than
            // 0, 1 and 2 open nothing. All three branches use request code 103.
            if (rangeType == 0) {
                Option option = new Option();
                option.type = ContactSelectType.DEPART_MEMBER;
                option.title = "选择人员";
                option.multi = multiSelect;
                option.isDepartOptional = false;
                UIKitManager.openSelectedNew(context, option, 103);
            } else if (rangeType == 1) {
                // The approvers array is serialized again and parsed into JobMangeModel objects; a
                // missing array fails here and leads to the toast.
                JSONArray approvers = jsonObject.getJSONArray("approvers");
                ArrayList<JobMangeModel> jobs = (ArrayList<JobMangeModel>) JSON.parseArray(
                        approvers.toJSONString(), JobMangeModel.class);
                OrganizationRoleListActivity.start((Activity) context, 103, null, jobs, multiSelect);
            } else if (rangeType == 2) {
                // 组装ids集合
                JSONArray approvers = jsonObject.getJSONArray("approvers");
                // Only each approver's "uri" is kept, and the screen receives these ids while the
                // job list is null.
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < approvers.size(); i++) {
                    com.alibaba.fastjson.JSONObject approver = approvers.getJSONObject(i);
                    ids.add(approver.getString("uri"));
                }
                OrganizationRoleListActivity.start((Activity) context, 103, ids, null, multiSelect);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalToastUtils.showNormalShort("数据格式有误");
        }
    }

    // 跳转计划列表
    @JavascriptInterface
    public void openScheduleList() {
        ScheduleListActivity.startScheduleList((Activity) context, false);
    }

    // 打开扫码
    @JavascriptInterface
    public void scanCode() {
        QrScanHelper.startScan((Activity) context, 208);
    }

    // 分享到微信
    @JavascriptInterface
    public void shareApp(String title, String content, String url, String imgUrl) {
        shareToWechat(title, content, url, imgUrl);
    }

    // 分享到会话或微信
    @JavascriptInterface
    public void shareToApp(String jsonData) {
        // Fields stay null unless their keys are present; the article fields are read only when
        // articleRefUrl exists.
        try {
            LogUtils.d("shareToApp", jsonData);
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonData);
            String type = null;
            String articleTitle = null;
            String articleRefUrl = null;
            String articleContent = null;
            String imgUrl = null;
            if (jsonObject.containsKey("type")) {
                // wechat 微信, session 选择好友, all 全部
                type = jsonObject.getString("type");
            }
            if (jsonObject.containsKey("articleRefUrl")) {
                articleTitle = jsonObject.getString("articleTitle");
                articleContent = jsonObject.getString("articleContent");
                articleRefUrl = jsonObject.getString("articleRefUrl");
                imgUrl = jsonObject.getString("imgUrl");
            }
            // "session" opens the friend picker and ignores the article fields; "wechat" shares
            // directly; an empty type or "all" shows the share panel; any other type does nothing.
            if (!StringUtils.isEmpty(type) && !"all".equals(type)) {
                if ("session".equals(type)) {
                    openFriendSelector(context);
                } else if ("wechat".equals(type)) {
                    shareToWechat(articleTitle, articleContent, articleRefUrl, imgUrl);
                }
            } else {
                // 未指定类型或为all时显示分享面板
                showShareDialog(articleTitle, articleContent, articleRefUrl, imgUrl);
            }
        } catch (Exception e) {
            GlobalToastUtils.showNormalShort("分享参数异常");
            e.printStackTrace();
        }
    }

    // 查看日程详情
    @JavascriptInterface
    public void showScheduleDetail(String uri) {
        // The schedule screen is started for a result, so the host Activity must handle its
        // return.
        ScheduleDetailActivity.startForResult((Activity) context, uri);
    }

    // 打开通用页面 activity 要打开的Activity全路径 params 传给下一个页面的参数 key value
    @JavascriptInterface
    public void startCommonPage(String jsonData) {
        try {
            // Only the app's own pages (its hosts and the server's) may open an app page by its
            // class name.
            String page = webView.getUrl();
            // Because && binds tighter than ||, the call returns when the page has no URL, or when
            // the page is neither an app host nor on the same host as the configured server IP.
            if (page == null || !PicturePreviewFragment.isAppHost(page)
                    && !Uri.parse(UserPrefs.getServerIp()).getHost().equalsIgnoreCase(Uri.parse(page).getHost())) {
                return;
            }
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonData);
            String activity = jsonObject.getString("activity");
            com.alibaba.fastjson.JSONObject params = jsonObject.getJSONObject("params");
            // The activity name must be a fully qualified class name; an unknown class throws, and
            // the catch turns that into a format toast.
            Class<?> activityClass = Class.forName(activity);
            Intent intent = new Intent(context, activityClass);
            if (params != null) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    Object value = params.get(key);
                    // Each params entry becomes an extra under its own key, and values are cast to
                    // Serializable whatever their JSON type is.
                    intent.putExtra(key, (Serializable) value);
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            GlobalToastUtils.showNormalShort("数据格式有误");
        }
    }

    // 切换组织
    @JavascriptInterface
    public void switchOrganization() {
        // Requires the context to be a MainActivity, since the dialog takes that type.
        new SwitchOrganizationDialog((MainActivity) context).show();
    }

    // 拍照
    @JavascriptInterface
    public void takePhoto() {
        // A fresh generated file name in temp storage gives each capture its own output file.
        String outputPath = StorageUtils.getPath(StringUtils.generateId() + ".jpg", StorageType.TYPE_TEMP);
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.input_panel_take_photo;
        option.multiSelect = false;
        option.multiSelectMaxCount = 1;
        // A single picked photo is cropped to 720 by 720 pixels and written to outputPath; the
        // result returns under request code 209.
        option.crop = true;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        option.outputPath = outputPath;
        PickImageHelper.pickImage(context, 209, option);
    }

    // 跳转企业伙伴类型的群
    @JavascriptInterface
    public void toAllyGroup(String name, String id, int type) {
        // Only id is used, and the partner type is always FRANCHISEE whatever type the page
        // passes.
        EnterprisePartnersActivity.start(context, id, AllyType.FRANCHISEE);
    }

    // 跳转名片
    @JavascriptInterface
    public void toBusinessCard() {
        context.startActivity(new Intent(context, BusinessCardActivity.class));
    }

    // 跳转到投诉举报
    @JavascriptInterface
    public void toComplaintReport() {
        ComplaintReportActivity.start(context);
    }

    // 跳转创建组织
    @JavascriptInterface
    public void toCreateOrganization() {
        CreateOrganizationActivity.start(context);
    }

    // 跳转到主页
    @JavascriptInterface
    public void toHomePage(int type, String uri) {
        HomePageActivity.start(context, type, uri);
    }

    // 跳转到邀请朋友
    @JavascriptInterface
    public void toInviteFriends() {
        Intent intent = new Intent(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    // 跳转到加入组织
    @JavascriptInterface
    public void toJoinOrganization() {
        OrganizationListActivity.start(context);
    }

    // 跳转到我的盟友
    @JavascriptInterface
    public void toMineAllyPage() {
        context.startActivity(new Intent(context, MineAllyActivity.class));
    }

    /**
     * 实名认证
     * certificationInfo  0 个人  1 机构
     */
    @JavascriptInterface
    public void toRealName(int certificationInfo) {
        // 0 opens personal verification for a result under request code 10001, tagged with source
        // "H5"; any other value opens organization verification.
        if (certificationInfo == 0) {
            Intent intent = new Intent(context, NameCertificationActivity.class);
            intent.putExtra("source", "H5");
            ((Activity) context).startActivityForResult(intent, 10001);
        } else {
            ReallyCertificationActivity.start(context);
        }
    }

    // 跳转聊天室(自动发消息) 此条消息是广播类型 (预留参数，是否启动聊天，不传默认true)
    /**
     * sessionId                String  会话id
     * sessionType              int     会话类型
     * messageTitle             String  消息的标题
     * messageContent           String  消息的正文
     * messageUrl               String  消息正文页面（分享跳转的链接）
     * isStartChatting          Boolean 是否启动聊天
     */
    @JavascriptInterface
    public void toSessionRoom(String sessionInfo) {
        LogUtils.d("sessionInfo : " + sessionInfo);
        try {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(sessionInfo);
            // A null parse result or a missing sessionId stops here with a toast; the other fields
            // are optional.
            if (jsonObject == null || !jsonObject.containsKey("sessionId")) {
                GlobalToastUtils.showNormalShort("数据异常");
                return;
            }
            String sessionId = jsonObject.getString("sessionId");
            // A missing sessionType reads as 0 before it is mapped by SessionTypeEnum.typeOfValue.
            int sessionType = jsonObject.getIntValue("sessionType");
            String messageTitle = jsonObject.getString("messageTitle");
            String messageContent = jsonObject.getString("messageContent");
            String messageUrl = "";
            if (jsonObject.containsKey("messageUrl")) {
                messageUrl = jsonObject.getString("messageUrl");
            }
            // 自动在聊天室发送消息
            if (!com.blankj.utilcode.util.StringUtils.isEmpty((CharSequence) messageContent) && !com.blankj.utilcode.util.StringUtils.isEmpty((CharSequence) messageTitle)) {
                IMMessage autoMessage = MessageBuilder.createTextMessage(
                        sessionId, SessionTypeEnum.typeOfValue(sessionType), "你好");
                UcSTARSDKClient.getService(MsgService.class).sendMessage(autoMessage, false);

                BroadcastAttachment attachment = new BroadcastAttachment();
                attachment.setDetailUrl(messageUrl);
                attachment.setTheme(messageTitle);
                // The content becomes the message text, while the URL and title travel in the
                // attachment; the msgtype is then overridden to broadcast.
                IMMessageImpl shareMessage = (IMMessageImpl) MessageBuilder.createCustomMessage(
                        sessionId, SessionTypeEnum.typeOfValue(sessionType), messageContent, attachment);
                shareMessage.setMsgtype(MsgTypeEnum.broadcast.getValue());
                UcSTARSDKClient.getService(MsgService.class).sendMessage(shareMessage, false);
            }
            // The chat screen opens when isStartChatting is absent or true, whether or not
            // messages were sent above.
            if (!jsonObject.containsKey("isStartChatting") || jsonObject.getBoolean("isStartChatting")) {
                UIKitManager.startSession(context, sessionId, SessionTypeEnum.typeOfValue(sessionType),
                        SessionHelper.getP2PCustomization(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title, content and link are checked in that order, and the first empty one ends the call
     * with its own toast; the image is optional.
     */
    private void showShareDialog(String title, String desc, String url, String img) {
        if (TextUtils.isEmpty(title)) {
            GlobalToastUtils.showNormalShort("未设置标题");
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            GlobalToastUtils.showNormalShort("未设置内容");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            GlobalToastUtils.showNormalShort("未设置分享链接");
            return;
        }
        new ShareDialog(context, title, desc, url, img).show();
    }

    public void downloadFile(String url, String fileName) {
        // The context must be an Activity; the download itself is left to
        // WebViewFileDownloadHelper.
        WebViewFileDownloadHelper.downloadFile(url, fileName, (Activity) context);
    }

    private void shareToWechat(String title, String desc, String url, String img) {
        // Only the link is required here; a null title, description or image is passed through as
        // is.
        if (StringUtils.isEmpty(url)) {
            GlobalToastUtils.showNormalShort("分享地址获取失败");
            return;
        }
        WeChatShare weChatShare = WeChatShare.getInstance(context);
        if (!weChatShare.isInstalled(context)) {
            GlobalToastUtils.showNormalShort("您还未安装微信App");
            return;
        }
        // The page content is built with the launcher icon as its image, and the image is then set
        // from img.
        WeChatShare.WebPageContent pageContent = (WeChatShare.WebPageContent)
                weChatShare.getWebPageContent(title, desc, url, R.drawable.ic_launcher);
        pageContent.setThumbUrl(img);
        weChatShare.shareWebPage(pageContent, 0);
    }

    // 选择好友分享
    private void openFriendSelector(Context context) {
        Option option = new Option();
        // The title comes from the field context, while the picker is started with the parameter;
        // shareToApp passes the field, so both are the same object there.
        option.title = this.context.getString(R.string.object_selector);
        option.type = ContactSelectType.FRIEND;
        option.multi = true;
        // Up to 4 friends can be chosen, and the selection comes back under request code 211.
        option.maxSelectNum = 4;
        ObjectSelectActivity.start(context, option, 211);
    }

}
