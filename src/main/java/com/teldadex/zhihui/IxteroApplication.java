/*
 * Sets up process-wide application state: it tracks the resumed activity and counts started
 * activities, and at creation it reads stored preferences to decide whether to start the messaging
 * SDK and the third-party libraries. onCreate always gives UcSTARSDKClient its context. It goes on
 * to call initSdk and then initThirdPartySdks only when the agreement flag is set and the stored
 * version_code is 82. initSdk builds login info from the stored account and access token, builds
 * the SDK options, and initialises the client. In the main process alone, initSdk then adds
 * routing, the UI kit, session modules, the message filter and push; analytics, permissions, image
 * preview and phone verification start in every process. The message filter uses each incoming
 * message's local extension map to decide whether the current account should see it.
 */
package com.teldadex.zhihui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.msp.push.HeytapPushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.previewlibrary.ZoomMediaLoader;
import com.teldadex.sdk.uikit.custom.CustomUserInfoProvider;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.recent.RecentContactsFragment;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.session.item.ThumbMessageViewHolder;
import com.teldadex.sdk.uikit.support.setup.core.UikitSetup;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.tracking.statisticsutil.AppAttr;
import com.teldadex.tracking.statisticsutil.UmsAgent;
import com.teldadex.tracking.statisticsutil.UmsConfig;
import com.teldadex.zhihui.util.process.ProcessUtils;
import com.teldadex.zhihui.mixpush.MixPushManager;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.user.UserProfileHelper;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.session.ContactProviderImpl;
import com.teldadex.zhihui.utils.GlideImageLoader;
import com.teldadex.zhihui.utils.PreferenceUtils;
import com.teldadex.zhihui.utils.PermissionManager;
import com.teldadex.zhihui.utils.ChannelUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.smtt.sdk.QbSdk;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.retrofitnetwork.LogUtil;
import com.ixtero.android.sdk.IUcSTARSDKCallback;
import com.ixtero.android.sdk.SDKOptions;
import com.ixtero.android.sdk.StatusBarNotificationConfig;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.android.sdk.configure.SessionConfigManager;
import com.ixtero.android.sdk.msg.MessageNotifierCustomization;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.IMMessageFilter;
import com.ixtero.android.util.JWTUtil;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class IxteroApplication extends Application {
    private String logTag = "IxteroApplication";

    /**
     * Set once in onCreate and returned by getInstance, so it is null if read before
     * Application.onCreate runs.
     */
    private static IxteroApplication instance;
    /**
     * Set in onCreate and read by the static getVersionName; a call before then hits a caught
     * NullPointerException and returns null.
     */
    public static Context appContext;
    /**
     * Last resumed activity, static so any class can read it. It is set on every resume and
     * cleared only when that same activity is destroyed, so it can point to a paused or stopped
     * activity.
     */
    public static Activity currentActivity;
    /**
     * Number of onActivityStarted calls minus onActivityStopped calls. Reaching zero marks the app
     * as in the background through RecentContactsFragment.isForeground. Only the lifecycle
     * callbacks touch it, and they run on the main thread.
     */
    private int startedActivityCount = 0;

    //腾讯小视频sdk
    String licenseUrl = "请替换成您的licenseUrl";
    /**
     * Both values go unchanged, with this Application, to TXLiveBase.setLicence in
     * initLiveAndCrashReport.
     */
    String licenseKey = "请替换成您的licenseKey";

    /**
     * Passed as options.messageNotifierCustomization in buildSDKOptions; both methods return null
     * for every nick and message.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }
    };

    /**
     * Runs two independent reflective steps in separate try blocks, so a failure in the first does
     * not skip the second. It makes the String constructor of PackageParser$Package accessible,
     * then sets mHiddenApiWarningShown to true on the current ActivityThread. Any exception, for
     * example a class or field absent on a given Android version, is printed and ignored.
     */
    private void bypassHiddenApiRestriction() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            aClass.getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Object currentActivityThread = null;
            final Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is a static method, so invoke takes a null receiver; the
            // returned instance is the object whose field is set below.
            currentActivityThread = declaredMethod.invoke(null);
            final Field declaredField = aClass.getDeclaredField("mHiddenApiWarningShown");
            declaredField.setAccessible(true);
            declaredField.setBoolean(currentActivityThread, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static IxteroApplication getInstance() {
        return instance;
    }

    /**
     * Prefers the id inside the stored access token over the saved account: if JWTUtil.getId gives
     * a non-empty value it replaces UserPrefs' account. For example, saved account a1 and a token
     * whose id is b2 yield a LoginInfo for b2. It returns null when the account or the token is
     * empty, and initSdk passes that null straight to UcSTARSDKClient.init.
     */
    private LoginInfo buildLoginInfo() {
        String account = UserPrefs.getAccount();
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        String tempAccount = JWTUtil.getId(token);
        if (tempAccount != null && !tempAccount.isEmpty()) {
            account = tempAccount;
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            String authServerUrl = UserPrefs.getAuthServiceUrl();
            // The auth server URL goes into the factory after StringUtils.parseAuthServerUrl
            // parses it, and is also set unparsed through setAuthServerUrl.
            LoginInfo info = LoginInfo.createWithToken(account, token, StringUtils.parseAuthServerUrl(authServerUrl));
            info.setAuthServerUrl(authServerUrl);
            return info;
        } else {
            return null;
        }
    }

    /**
     * Fills the options handed to UcSTARSDKClient.init: callback, notification config, storage
     * root, thumbnail size, user info provider, notifier text, read acknowledgement across
     * devices, logging and app version.
     */
    private SDKOptions buildSDKOptions() {
        SDKOptions options = new SDKOptions();

        options.sdkCallback = new IUcSTARSDKCallback() {
            @Override
            public void onInit() {

            }

            // The callback gets only an id, so both lookups run: the id counts as muted if it is
            // set to no-disturb either as a team or as a one-to-one session.
            @Override
            public boolean isDisturb(String id) {
                boolean team = SessionConfigManager.get().isSessionNoDisturb(id, SessionTypeEnum.Team);
                boolean p2p = SessionConfigManager.get().isSessionNoDisturb(id, SessionTypeEnum.P2P);
                return team || p2p;
            }
        };

        // 状态栏通知配置
        options.statusBarNotificationConfig = buildStatusBarConfig();

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = (getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir()).getAbsolutePath();
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // internal files dir becomes the root.
        options.sdkStorageRootPath = sdkPath;
        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = ThumbMessageViewHolder.getThumbWidth();

        // 用户信息提供者
        options.userInfoProvider = new CustomUserInfoProvider(this);

        // 定制通知栏提醒文案（返回null时采用SDK默认文案）
        options.messageNotifierCustomization = messageNotifierCustomization;

        // 在线多端同步已读未读
        options.sessionReadAck = true;
        // 是否打印日志
        options.logFlag = true;
        //设置版本号
        options.version = getVersionName();

        return options;
    }

    /**
     * Static and reads appContext, so it works only after onCreate. Any failure, such as an
     * unknown package or a null appContext, returns null, and options.version then receives null.
     */
    public static String getVersionName() {
        try {
            return appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reached only from initSdkModules, so it runs only in the main process. It turns on live SDK
     * console logging, starts crash reporting tagged with the live SDK version string, sets the
     * live licence, installs a VM policy and finally calls bypassHiddenApiRestriction.
     */
    private void initLiveAndCrashReport() {
        TXLiveBase.setConsoleEnabled(true);
        // 集成crash上报
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppVersion(TXLiveBase.getSDKVersionStr());
        CrashReport.initCrashReport(getApplicationContext(), strategy);
        TXLiveBase.getInstance().setLicence(this, licenseUrl, licenseKey);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        bypassHiddenApiRestriction();
    }

    /**
     * Configures UmsAgent to post each event at once and to upload location. Events and the IP
     * lookup both go to ApiServices.getEcoUrl(), every event is tagged with the channel from
     * ChannelUtils, and debug output is off. The AppAttr version is a fixed string, separate from
     * getVersionName.
     */
    private void initAnalytics() {
        UmsConfig config = new UmsConfig();
        //上传策略
        config.setSendPolicy(UmsConfig.SendPolicy.POST_NOW);
        //定位
        config.setUploadLocation(true);
        config.urlPrefix = ApiServices.getEcoUrl();
        config.getIpUrlPrefix = ApiServices.getEcoUrl();
        // 调试
        config.setDebugEnable(false, UmsConfig.LogLevel.Debug);
        // 设置Channel
        config.channelid = ChannelUtils.getChannelId(this);
        //版本信息
        AppAttr.getInstance().setVersion("1.0.6");
        AppAttr.getInstance().setImmediately(true);
        UmsAgent.startWithConfig(this, config);
    }

    /**
     * Called only from the main-process branch of initSdk, after UikitSetup.start. UIKitManager
     * receives the application and the contact provider before the session and user profile
     * modules install; live and crash setup come last.
     */
    private void initSdkModules() {
        UIKitManager.init(this);
        UIKitManager.setContactProvider(new ContactProviderImpl());
        SessionHelper.initSessionModule();
        UserProfileHelper.install();
        //腾讯小/视频以及crash网络上报
        initLiveAndCrashReport();
    }

    /**
     * Tapping a notification opens MainActivity, the sound is the raw resource msg, and the LED
     * blinks 1000 ms on and 1500 ms off. isIntegration takes whatever MixPushManager.isIntegrated
     * reports for this context.
     */
    private StatusBarNotificationConfig buildStatusBarConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class; // 点击通知需要跳转到的界面
        config.notificationSmallIconId = R.drawable.ic_launcher;
        config.notificationSound = "android.resource://com.teldadex.zhihui/raw/msg";
        config.isIntegration = MixPushManager.isIntegrated(this);
        config.isNotifyOn = true;
        config.ledARGB = 0xff00ff00;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        return config;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded once onCreate and the SDKs use them.
        MultiDex.install(this);
    }

    /**
     * Registered in onCreate and removed in onTerminate; maintains currentActivity and the
     * foreground flag read through RecentContactsFragment.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d(logTag, "onActivityCreated: ");
        }

        // The current activity destroyed clears currentActivity, so readers must handle null.
        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(logTag, "onActivityDestroyed: ");
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(logTag, "onActivityPaused: ");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(logTag, "onActivityResumed: ");
            // Every resume overwrites currentActivity and sets the foreground flag back to true.
            currentActivity = activity;
            RecentContactsFragment.isForeground = true;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(logTag, "onActivityStarted: ");
            ++startedActivityCount;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(logTag, "onActivityStopped: ");
            --startedActivityCount;
            // The count is clamped at zero, so an unmatched stop cannot leave it negative.
            // Example: A starts (1), B starts before A stops (2), A stops (1), so the app stays in
            // the foreground; only when B also stops does the count reach 0 and the flag turn
            // false.
            if (startedActivityCount <= 0) {
                startedActivityCount = 0;
                RecentContactsFragment.isForeground = false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the agreement check, so activity tracking runs even when no SDK is
        // started.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        instance = this;
        appContext = getApplicationContext();
        // The SDK's own settings (stored login, server) are readable from the start, as the link
        // screen reads them before any agreement; this starts nothing and sends nothing.
        UcSTARSDKClient.initSDKContext(this);
        // SDKs start only after the agreement is accepted and the stored version_code equals 82.
        // Otherwise onCreate starts nothing more, and initSdk and initThirdPartySdks stay
        // available as public methods.
        if (PreferenceUtils.getSpBoolean(this, "is_agree_agreement") && PreferenceUtils.getSpInt(this, "version_code") == 82) {
            //通知注册、uikit等初始化
            initSdk();

            //x5内核插件、友盟统计等init
            initThirdPartySdks();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this removal happens only in
        // emulated runs.
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Nothing here checks whether it already ran, unlike initThirdPartySdks, which tests QbSdk and
     * UMConfigure state. The work inside the isMainProcess branch runs only in the app's main
     * process; everything else runs in every process that creates this Application, and
     * initSDKContext repeats the call onCreate already made.
     */
    public void initSdk() {
        //初始化sdk存储路径
        UcSTARSDKClient.initSDKContext(this);

        //小/视频toast初始化
        GlobalToastUtils.init(this);

        /**
         * sdk初始化
         */
        UcSTARSDKClient.init(this, buildLoginInfo(), buildSDKOptions());

        // 仅在主进程中初始化
        if (isMainProcess()) {
            //关闭sdk调试日志
            LogUtil.DEBUG = false;
            //arouter跳转
            ARouter.init(this);
            // UikitSetup is initialised and then started before initSdkModules registers the
            // contact provider and session module.
            UikitSetup.init(this);
            UikitSetup.start();

            // uikit、会话等模块初始化
            initSdkModules();

            // Registered after UcSTARSDKClient.init, because it looks up MsgService through that
            // client.
            registerMessageFilter();

            //清除图片缓存
            ImageLoader.getInstance().clearDiskCache();
            // The image loader's disk and memory caches are both emptied on every main-process
            // start.
            ImageLoader.getInstance().clearMemoryCache();
            //OPPO推送初始化
            HeytapPushManager.init(this, true);

        }

        //统计
        initAnalytics();
        // 权限申请
        PermissionManager.getInstance().fetchPermissions();
        //大图预览库初始化
        ZoomMediaLoader.getInstance()
                .init(new GlideImageLoader());

        /**初始化本机认证**/
        //关闭调试模式
        JVerificationInterface.setDebugMode(false);
        // The result code and text are only logged; nothing here reacts to a failed verification
        // init.
        JVerificationInterface.init(this, (code, result) -> {
            Log.d("MyApp", "[init] code = " + code + " result = " + result);
        });
    }

    /**
     * Both blocks are guarded, so repeated calls skip X5 setup once QbSdk reports the TBS core as
     * initialised, and skip crash and analytics pre-init once UMConfigure.isInit is true.
     */
    public void initThirdPartySdks() {
        if (QbSdk.isTbsCoreInited() == false) {
            HashMap<String, Object> map = new HashMap<>();
            //  在调用TBS初始化、创建WebView之前进行如下配置
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);

            map.put("sandbox_crash_record0", false);
            map.put("sandbox_crash_record1", false);
            QbSdk.initTbsSettings(map);

            //  设置X5是否可以在非WIFI下载
            QbSdk.setDownloadWithoutWifi(true);

            // Only logs whether the X5 core loaded; onCoreInitFinished does nothing.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean x5CoreLoaded) {
                    //  x5內核初始化完成的回调，为true表示x5内核加载成功
                    Log.d("app", " onViewInitFinished is " + x5CoreLoaded);
                }

                @Override
                public void onCoreInitFinished() {
                }
            };
            //x5内核初始化接口
            QbSdk.initX5Environment(getApplicationContext(), cb);
        }
        // bugly、友盟预初始化，友盟页面采集模式设为自动
        if(!UMConfigure.isInit) {
            // A second crash-report init, this one with an app id and debug off. It is separate
            // from the strategy-based call in initLiveAndCrashReport, which runs only in the main
            // process.
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);//bugly
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getAppChannel(this));
            UMConfigure.setLogEnabled(false); //关闭友盟日志
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }


    /**
     * shouldIgnore returns true to drop a message. The checks run in order: team role rule, then
     * toaccount list, then exclude list. A revokemsg entry only triggers side effects and never
     * drops the message by itself.
     */
    public void registerMessageFilter() {
        // 设置消息过滤器
        UcSTARSDKClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // For team messages, the local extension's role string and its teamtype go to
                // RoleManagerUtil.shouldIgnore; teamtype stays -1 when absent or not an Integer.
                // Messages sent by the current account are never dropped by this rule.
                if (message.getSessionType() == SessionTypeEnum.Team) {
                    Map<String, Object> extensionMap = message.getLocalExtension();
                    if (extensionMap != null) {
                        String roleId = (String) extensionMap.get("role");
                        Object typeObj = extensionMap.get("teamtype");
                        int teamType = -1;
                        if (typeObj != null && typeObj instanceof Integer) {
                            teamType = (int) extensionMap.get("teamtype");
                        }
                        if (!SDKGlobal.currAccount().equals(message.getFromAccount()) && RoleManagerUtil.getInstance().shouldIgnore(roleId, teamType)) {
                            return true;
                        }
                    }
                }
                // The map is read again for every session type, so team messages that pass the
                // role rule still go through the account checks.
                Map<String, Object> extensionMap = message.getLocalExtension();
                if (extensionMap != null) {
                    Object toAccoidObj = extensionMap.get("toaccount");
                    if (toAccoidObj != null && toAccoidObj instanceof String) {
                        String s = (String) extensionMap.get("toaccount");
                        // Example: with toaccount "u1,u2", current account u2 keeps the message
                        // and u3 drops it. A match returns false at once, so the exclude and
                        // revokemsg checks below are skipped.
                        String[] toAccounts = s.split(",");
                        for (String toAccount : toAccounts) {
                            if (SDKGlobal.currAccount().equals(toAccount)) {
                                return false;
                            }
                        }
                        if (toAccounts.length > 0) {
                            return true;
                        }
                    }

                    Object excludeObj = extensionMap.get("exclude");
                    if (excludeObj != null && excludeObj instanceof String) {
                        String s = (String) extensionMap.get("exclude");
                        // Example: exclude "u1,u3" with current account u3 drops the message,
                        // unless a toaccount list above already named u3.
                        String[] toAccounts = s.split(",");
                        for (String toAccount : toAccounts) {
                            if (SDKGlobal.currAccount().equals(toAccount)) {
                                return true;
                            }
                        }
                    }
                    // The value is the id of a revoked message. If the current account sent this
                    // message, its content becomes the notice 你撤回了一条消息 ("you recalled a message").
                    // If the remote extension has a sync key, the revoked message is also deleted
                    // by id. The notice message itself is kept.
                    Object revokemsgObj = extensionMap.get("revokemsg");
                    if (revokemsgObj != null && revokemsgObj instanceof String) {
                        String revokedMsgId = (String) extensionMap.get("revokemsg");
                        if (TextUtils.equals(SDKGlobal.currAccount(), message.getFromAccount())) {
                            message.setContent("你撤回了一条消息");
                        }
                        Map<String, Object> remoteMap = message.getRemoteExtension();
                        if (remoteMap != null && remoteMap.containsKey("sync")) {
                            SDKGlobal.getService(MsgService.class).deleteMsgById(revokedMsgId);
                        }
                    }
                }
                // Any message that no rule above drops is kept.
                return false;
            }

        });
    }


    /**
     * True only when the current process name equals the package name; a component running in a
     * separate process, e.g. one named package:remote, gets false.
     */
    public boolean isMainProcess() {
        return getPackageName().equals(ProcessUtils.getCurrentProcessName(this));
    }
}
