/*
 * Holds the UI kit's process-wide state in static fields and is the entry point for setting it up,
 * opening chat and team screens, and logging in. init must run first: it stores the application
 * context that getContext hands out, fills in default providers and customizations where none were
 * given, and registers cache observers. The start…Session methods each pick a session type and a
 * stored customization and pass them to a startSession overload, which routes to the matching
 * activity. The three login methods share one success path: record the login account and the
 * server account, clear the domain cache, then forward the result to the caller's callback.
 */
package com.teldadex.sdk.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldadex.sdk.uikit.cache.DomainCacheHelper;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.util.storage.StorageType;
import com.teldadex.sdk.uikit.common.util.storage.StorageUtils;
import com.teldadex.sdk.uikit.contact_selector.activity.ContactSelectActivity;
import com.teldadex.sdk.uikit.contact_selector.activity.ServiceSelectActivity;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.custom.CustomUserInfoProvider;
import com.teldadex.sdk.uikit.custom.DefalutP2PSessionCustomization;
import com.teldadex.sdk.uikit.custom.DefalutTeamSessionCustomization;
import com.teldadex.sdk.uikit.custom.DefaultOptionsProvider;
import com.teldadex.sdk.uikit.custom.DefaultTeamProvider;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.provider.OptionsProvider;
import com.teldadex.sdk.uikit.provider.TeamProvider;
import com.teldadex.sdk.uikit.session.MessageOperationListener;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.activity.OnLineMessageActivity;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.sdk.uikit.session.activity.S2CMessageActivity;
import com.teldadex.sdk.uikit.session.activity.TeamMessageActivity;
import com.teldadex.sdk.uikit.session.emoji.EmojiManager;
import com.teldadex.sdk.uikit.session.handler.MessageFilter;
import com.teldadex.sdk.uikit.session.handler.SessionMarker;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.teldadex.sdk.uikit.session.item.MsgViewHolderFactory;
import com.teldadex.sdk.uikit.team.activity.AdvancedTeamDetailsInfoActivity;
import com.teldadex.sdk.uikit.team.activity.NormalTeamInfoActivity;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.config.IxteRoClusterAgent;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.util.JWTUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * UIKit能力管理类
 * <p/>
 */
public final class UIKitManager {

    // context
    private static Context appContext;

    // 用户信息提供者
    private static UserInfoProvider userInfoProvider;

    // 联系人信息提供者
    private static ContactProvider contactProvider;

    // 用户状态提供者
    private static PushInfoProvider statusProvider;

    // 操作面板默认设置项提供者
    private static OptionsProvider optionProvider;

    // 会话窗口消息列表一些点击事件响应处理函数
    private static MessageOperationListener sessionProvider;

    // 消息过滤
    private static MessageFilter messageFilter;

    /**
     * Built in init from the context passed there, and replaced on every init call. It is null
     * until init has run.
     */
    private static StringCheckUtils sessionHelper;
    // 单聊及系统会话
    private static SessionCustomization p2pCustomization;
    /**
     * 官方客服
     */
    private static SessionCustomization serviceCustomization;
    // 群聊
    private static SessionCustomization teamCustomization;

    // 群信息设置项设置、事件监听 提供者
    private static TeamProvider teamProvider;

    /**
     * ************************************* public API *******************************************
     */

    public static void init(Context context) {
        // With null providers, init falls back to CustomUserInfoProvider and
        // DefaultOptionsProvider.
        init(context, (UserInfoProvider) null, (OptionsProvider) null);
    }

    public static void init(Context context, UserInfoProvider infoProvider, OptionsProvider optionProvider) {
        // This is set first because setUserInfoProvider builds its default provider from
        // appContext. Keeping the application context means a short-lived activity passed in is
        // not held by the static field.
        UIKitManager.appContext = context.getApplicationContext();

        // 设置用户资料提供者
        setUserInfoProvider(infoProvider);

        // 设置自定义操作面板项目点击事件提供者
        setOptionProvider(optionProvider);

        // 设置SessionCustomization
        initDefaultCustomizations();

        // 设置SessionProvider
        initDefaultProvider();

        // This receives the context as passed in, not appContext.
        sessionHelper = new StringCheckUtils(context, null);

        // 初始化和登录/注销相关的观察者
        LoginSyncDataStatusObserver.getInstance().registerObservers(true);

        // openTeamInfo later reads team types from TeamDataCache, which is registered here.
        DomainCacheHelper.registerObservers(true);
        TeamDataCache.getInstance().registerObservers(true);

        // The domain cache is cleared only when both a stored account and an access token are
        // present; if either is empty, nothing is cleared.
        if (!TextUtils.isEmpty(UserPrefs.getAccount())
                && !TextUtils.isEmpty(SDKSharedPreferences.getInstance().getAccessToken())) {
            clearCache();
        }
        // init tools
        StorageUtils.setRootDirectory(context, null);
        DensityUtil.init(context);
        EmojiManager.getInstance().init();
        // Must follow StorageUtils.setRootDirectory, because the log directory comes from it.
        LogUtil.init(StorageUtils.getTypeRootPath(StorageType.TYPE_LOG), 3);
    }

    private static void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        // A null argument, as init(Context) passes, selects CustomUserInfoProvider built on
        // appContext, so appContext must already be set.
        if (userInfoProvider == null) {
            userInfoProvider = new CustomUserInfoProvider(appContext);
        }

        UIKitManager.userInfoProvider = userInfoProvider;
    }

    public static void setContactProvider(ContactProvider provider) {
        UIKitManager.contactProvider = provider;
    }

    private static void setOptionProvider(OptionsProvider provider) {
        // A null argument selects DefaultOptionsProvider, so getOptionProvider never returns null
        // after init.
        if (provider == null) {
            provider = new DefaultOptionsProvider();
        }

        UIKitManager.optionProvider = provider;
    }

    public static void clearCache() {
        DomainCacheHelper.clearCache();
    }

    /**
     * Does exactly what clearCache does: both only clear DomainCacheHelper.
     */
    public static void releaseCache() {
        DomainCacheHelper.clearCache();
    }

    private static void initDefaultCustomizations() {
        // Only fills empty slots, so a customization set through setP2PCustomization or
        // setTeamCustomization before init is kept. One set after init replaces the default.
        if (p2pCustomization == null) {
            p2pCustomization = new DefalutP2PSessionCustomization();
        }
        if (teamCustomization == null) {
            teamCustomization = new DefalutTeamSessionCustomization();
        }
    }

    private static void initDefaultProvider() {
        // Same rule as the customizations: a provider given to setTeamProvider before init is
        // kept.
        if (teamProvider == null) {
            teamProvider = new DefaultTeamProvider();
        }
    }

    public static void setP2PCustomization(SessionCustomization customization) {
        UIKitManager.p2pCustomization = customization;
    }

    public static void setTeamCustomization(SessionCustomization customization) {
        UIKitManager.teamCustomization = customization;
    }

    public static void registerAttachmentParser(Class<? extends MsgAttachment> userInfo,
            Class<? extends BaseMessageViewHolder> onLineService) {
        // Maps the attachment class to the view holder class that MsgViewHolderFactory uses for
        // messages carrying it.
        MsgViewHolderFactory.registerViewHolder(userInfo, onLineService);
    }

    public static void unregisterAttachmentParser(Class<? extends BaseMessageViewHolder> clazz) {
        MsgViewHolderFactory.setTipViewHolder(clazz);
    }

    public static void setMessageListener(MessageOperationListener messageListener) {
        UIKitManager.sessionProvider = messageListener;
    }

    public static void setTeamProvider(TeamProvider provider) {
        UIKitManager.teamProvider = provider;
    }

    public static void setAccountList(List<String> accounts) {
        // The list is handed straight to SessionTitleHelper; nothing is kept in this class.
        SessionTitleHelper.setAccounts(accounts);
    }

    public static void setMessageFilter(MessageFilter messageFilter) {
        UIKitManager.messageFilter = messageFilter;
    }

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // Uses the stored P2P customization, which is DefalutP2PSessionCustomization unless
        // setP2PCustomization replaced it.
        startSession(context, account, SessionTypeEnum.P2P, p2pCustomization, anchor);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor, ArrayList<String> selectLists) {
        startSession(context, account, SessionTypeEnum.P2P, p2pCustomization, anchor, selectLists);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor, SessionCustomization customization) {
        startSession(context, account, SessionTypeEnum.ServiceOnline, customization, anchor);
    }

    public static void startServiceOnlineSession(Context context, String account) {
        startServiceOnlineSession(context, account, null);
    }

    public static void startServiceOnlineSession(Context context, String account, IMMessage anchor) {
        startSession(context, account, SessionTypeEnum.ServiceOnline, serviceCustomization, anchor);
    }

    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        startSession(context, tid, SessionTypeEnum.Team, teamCustomization, anchor);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor, ArrayList<String> selectLists) {
        startSession(context, tid, SessionTypeEnum.Team, teamCustomization, anchor, selectLists);
    }

    public static void startSystemSession(Context context, String account, IMMessage anchor) {
        // System sessions reuse the P2P customization, and startSession opens S2CMessageActivity
        // for them.
        startSession(context, account, SessionTypeEnum.System, p2pCustomization, anchor);
    }

    /**
     * Only P2P, Team, Broadcast, System (the service notice screen) and ServiceOnline open a screen.
     * Any other type does nothing. Broadcast always passes true as the last flag.
     */
    public static void startSession(Context context, String id, SessionTypeEnum sessionType,
            SessionCustomization customization, IMMessage anchor) {
        // Compared with == since enum constants are single instances; a null sessionType matches
        // no branch, so nothing opens.
        if (sessionType == SessionTypeEnum.P2P) {
            P2PMessageActivity.start(context, id, customization, anchor);
        } else if (sessionType == SessionTypeEnum.Team) {
            // The null argument is the backToClass that only the six-argument overload taking a
            // class supplies.
            TeamMessageActivity.start(context, id, customization, null, anchor);
        } else if (sessionType == SessionTypeEnum.Broadcast) {
            P2PMessageActivity.startBroadcast(context, id, customization, anchor, true);
        } else if (sessionType == SessionTypeEnum.System) {
            // Unlike the other branches, the intent is built here and carries only the account and
            // customization extras; anchor is not passed.
            context.startActivity(new Intent(context, S2CMessageActivity.class).putExtra("account", id)
                    .putExtra("customization", customization));
        } else if (sessionType == SessionTypeEnum.ServiceOnline) {
            OnLineMessageActivity.start(context, id, customization, anchor);
        }
    }

    public static void startSession(Context context, String id, SessionTypeEnum sessionType,
            SessionCustomization customization, IMMessage anchor, ArrayList<String> selectLists) {
        // Only P2P and Team forward selectLists. Broadcast opens as in the five-argument overload
        // and drops the list, and System or ServiceOnline open nothing.
        if (sessionType == SessionTypeEnum.P2P) {
            P2PMessageActivity.startWithFiles(context, id, customization, anchor, selectLists);
        } else if (sessionType == SessionTypeEnum.Team) {
            TeamMessageActivity.start(context, id, customization, null, anchor, selectLists);
        } else if (sessionType == SessionTypeEnum.Broadcast) {
            P2PMessageActivity.startBroadcast(context, id, customization, anchor, true);
        }
    }

    public static void startSession(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization, Class<? extends Activity> backToClass, IMMessage anchor) {
        // Any type other than Team is ignored.
        if (sessionType == SessionTypeEnum.Team) {
            TeamMessageActivity.start(context, id, customization, backToClass, anchor);
        }
    }

    public static void openTeamInfo(Context context, String teamId) {
        // A team not found in TeamDataCache opens nothing and gives no feedback.
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        if (team == null) {
            return;
        }
        // Advanced, AdvancedInner, Corp, Customer and Train open the advanced details screen, and
        // Normal and NormalInner open the normal one. Any other type opens nothing.
        if (team.getType() == TeamTypeEnum.Advanced || team.getType() == TeamTypeEnum.AdvancedInner || team.getType() == TeamTypeEnum.Corp) {
            AdvancedTeamDetailsInfoActivity.start(context, teamId);
        } else if (team.getType() == TeamTypeEnum.Normal || team.getType() == TeamTypeEnum.NormalInner) {
            NormalTeamInfoActivity.start(context, teamId);
        } else if (team.getType() == TeamTypeEnum.Customer || team.getType() == TeamTypeEnum.Train) {
            AdvancedTeamDetailsInfoActivity.start(context, teamId);
        }

    }

    public static void openContactSelect(Context context, Option option, int requestCode) {
        ContactSelectActivity.start(context, option, requestCode);
    }

    public static void openSelectedNew(Context context, Option option, int requestCode) {
        // The cast requires context to be an Activity, since the result comes back to it under
        // requestCode; any other context throws ClassCastException. A null option throws when
        // alreadySelectedAccounts is read.
        ARouter.getInstance().build("/app/SelectedNewActivity")
                .withBoolean("isSelect", true)
                .withSerializable("EXTRA_DATA", option)
                .withStringArrayList("selectsList", option.alreadySelectedAccounts)
                .navigation((Activity) context, requestCode);
    }

    public static void openServiceSelect(Context context, Option option, int requestCode) {
        ServiceSelectActivity.start(context, option, requestCode);
    }

    public static void openObjectSelect(Context context, Option option, int requestCode) {
        // Has the same Activity requirement as openSelectedNew.
        ARouter.getInstance().build("/app/ObjectSelectActivity")
                .withSerializable("EXTRA_DATA", option)
                .navigation((Activity) context, requestCode);
    }

    public static Context getContext() {
        // Null before init, and EarphonePrefs.getPreferences dereferences it.
        return appContext;
    }

    /**
     * 获取操作面板默认配置项 OptionsProvider
     */
    public static OptionsProvider getOptionProvider() {
        return optionProvider;
    }

    /**
     * 获取用户信息提供者 UserInfoProvider
     */
    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /**
     * 获取群&群成员信息提供者 TeamProvider
     */
    public static TeamProvider getSessionProviderTwo() {
        // Returns teamProvider, which is DefaultTeamProvider unless setTeamProvider replaced it.
        return teamProvider;
    }

    /**
     * 获取消息列表一些点击事件响应处理函数
     */
    public static MessageOperationListener getSessionProvider() {
        return sessionProvider;
    }


    /**
     * 获取联系人信息提供者
     */
    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    /**
     * 获取用户状态提供者
     */
    public static PushInfoProvider getStatusProvider() {
        return statusProvider;
    }

    /**
     * 获取消息内容过滤器 实现用户自定义规则过滤消息
     */
    public static MessageFilter getMessageFilter() {
        return messageFilter;
    }

    /**
     * 设置 SessionMarker（空实现）
     */
    public static void onIgnoredHook(SessionMarker sessionMarker) {
    }

    /**
     * 获取 init 时创建的会话辅助对象
     */
    public static StringCheckUtils getSessionHelper() {
        return sessionHelper;
    }

    public static AbortableFuture<LoginInfo> loginAndRegister(final String account, final String token, final RequestCallback<LoginInfo> callback) {
        // login
        final String authServerUrl = UserPrefs.getAuthServiceUrl();
        // These fixed extension fields are serialized with toJSONString and sent to login3
        // together with the auth URL from UserPrefs.
        JSONObject extension = new JSONObject();
        extension.put("type", 5);
        extension.put("clienttype", "1");
        extension.put("registerType", 3);
        extension.put("autoRegist", true);
        AbortableFuture<LoginInfo> authResult = UcSTARSDKClient.getService(AuthService.class).login3(authServerUrl, account, token, extension.toJSONString());
        // The wrapper runs the shared success path before the caller's callback. callback must be
        // non-null, because every branch calls it.
        authResult.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Saves the account the caller passed and, separately, the account the server
                // returned. clearCache then drops domain data cached for any earlier account.
                UserPrefs.setLoginAccount(account);
                UserPrefs.setAccount(param.getAccount());
                clearCache();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });

        // The future is returned so the caller can abort the request.
        return authResult;
    }

    /**
     * 登陆接口（使用云端平台生成的token）
     * <pre>
     * userInfo：
     * {
     *  "common":{
     *          "link":"",//链接地址，多个链接使用英文半角状态下的逗号分隔；取第一个，去掉首尾各两个字符后按 ip:port 解析
     *      }
     * }
     *  </pre>
     *
     * @param account
     * @param token
     * @param userInfo  json string
     * @param callback
     * @return
     */
    public static AbortableFuture<LoginInfo> loginWithSdkToken(final String account, final String token, final String refreshToken, String userInfo, final RequestCallback<LoginInfo> callback) {
        //sdk token登录 走ucstar平台登录
        try {
            // login
            final String authServerUrl = UserPrefs.getAuthServiceUrl();

            // A null or malformed userInfo, or a missing common or link, throws and ends in the
            // catch below, which reports 4000 and returns null.
            JSONObject json = JSON.parseObject(userInfo);
            JSONObject common = json.getJSONObject("common");
            String link = common.getString("link");
            String[] servers = link.split(",");

            String serverAndPort = "";
            if (servers != null && servers.length > 0 && servers[0].length() >= 4) {
                serverAndPort = servers[0].substring(2, servers[0].length() - 2);
            }

            // An empty result reports 4005 synchronously and returns null without contacting the
            // server.
            if (TextUtils.isEmpty(serverAndPort)) {
                callback.onFailed(4005);
                return null;
            }

            //获取account
            String imid = JWTUtil.getId(token);
            // A non-empty id read from the token replaces the passed account; otherwise the
            // account argument is used.
            String realAccount = account;
            if (imid != null && !imid.isEmpty()) {
                realAccount = imid;
            }

            final LoginInfo loginInfo = LoginInfo.createWithToken(realAccount, token, StringUtils.parseAuthServerUrl(authServerUrl));
            String[] array = serverAndPort.split(":");

            loginInfo.setServer(array[0]);
            loginInfo.setPort(Integer.valueOf(array[1]));
            loginInfo.setVersion(SDKGlobal.getSDKOption().version);

            // Server, tokens and refresh time are stored before the login call, so they remain
            // stored even if that login later fails.
            SDKSharedPreferences.getInstance().saveServerIp(array[0]);
            SDKSharedPreferences.getInstance().saveServerPort(array[1]);
            SDKSharedPreferences.getInstance().saveAuthServerUrl(authServerUrl);
            SDKSharedPreferences.getInstance().saveRefreshToken(refreshToken);
            SDKSharedPreferences.getInstance().saveAccessToken(token);
            SDKSharedPreferences.getInstance().saveTokenRefreshTime(SDKTimeManager.getInstance().getCurrentTime());
            SDKGlobal.setAppKey(loginInfo.getAppKey());

            if (!TextUtils.isEmpty(userInfo)) {
                // The raw userInfo JSON is logged and also handed to
                // IxteRoClusterAgent.parseucstarcluster.
                LogWrapper.infoUI(userInfo);
                IxteRoClusterAgent.get().parseucstarcluster(userInfo);
            }
            // The global login info is set here so it is already in place when login(loginInfo)
            // runs just below.
            SDKGlobal.setLoginInfo(loginInfo);
            SDKTimeManager.getInstance().setBeginTime(0L);

            AbortableFuture<LoginInfo> authResult = UcSTARSDKClient.getService(AuthService.class).login(loginInfo);
            authResult.setCallback(new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {

                    // This is the same success path as loginAndRegister. The login account saved
                    // is the caller's account argument, not realAccount taken from the token.
                    UserPrefs.setLoginAccount(account);
                    UserPrefs.setAccount(param.getAccount());
                    clearCache();
                    callback.onSuccess(param);

                }

                @Override
                public void onFailed(int code) {
                    callback.onFailed(code);
                }

                @Override
                public void onException(Throwable exception) {
                    callback.onException(exception);
                }
            });

            return authResult;
        } catch (Exception e) {
            callback.onFailed(4000);
            return null;
        }

    }

    /**
     * 通过平台生成的token登录SDK
     *
     * @param account
     * @param token
     * @param callback
     * @return
     */
    public static AbortableFuture<LoginInfo> login2(final String account, final String token, final RequestCallback<LoginInfo> callback) {
        // login
        final String authServerUrl = UserPrefs.getAuthServiceUrl();
        // Unlike loginWithSdkToken, nothing is parsed or stored beforehand: login2 receives the
        // auth URL, account and token directly.
        AbortableFuture<LoginInfo> authResult = UcSTARSDKClient.getService(AuthService.class).login2(authServerUrl, account, token);
        authResult.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Shared success path: record both accounts, clear the domain cache, then notify
                // the caller.
                UserPrefs.setLoginAccount(account);
                UserPrefs.setAccount(param.getAccount());
                clearCache();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });

        return authResult;
    }
}
