/*
 * Runs a one-to-one chat screen, or a broadcast one when the intent's "isBroadcast" extra is true,
 * around a MessageFragment built from the intent extras. The header shows the peer's name, online
 * presence, work status and IP region. The title comes from SessionTitleHelper or, failing a
 * display name, from a remote user lookup. Presence comes from PresenceService, and work status
 * and IP arrive as RxBus posts. observeEvents(true) in onCreate and observeEvents(false) in
 * onDestroy pair the registration of its listeners, and onNewIntent reloads the session in place
 * when a single-top start reuses the screen.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.ArrayRes;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.FriendDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.media.MediaMessageSender;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.fragment.MessageFragment;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.helper.TeamObservers;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.presence.PresenceObserver;
import com.ixtero.android.sdk.presence.PresenceService;
import com.ixtero.android.sdk.presence.model.Presence;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面
 */
public class P2PMessageActivity extends BaseMessageActivity {

    /**
     * Per instance, read from the intent's "isBroadcast" extra in onCreate and onNewIntent. It
     * picks Broadcast or P2P for both the title and the fragment's session type.
     */
    private boolean broadcast = false;
    private TextView userNameView;
    private LinearLayout onlineStatusLayout;
    private LinearLayout workStatusLayout;
    private TextView onlineStatusView;
    private TextView workStatusView;
    private ImageView workStatusLogo;
    private TextView ipAddressView;
    /**
     * The "account" extra as read here. Presence filtering, the work status request and the
     * status-hiding and IP checks use it, while the title and the notification filter use the
     * inherited account.
     */
    private String peerAccount;

    /**
     * Built once on first registration and then reused, so unregisterUserInfoObserver removes the
     * same instance that was registered.
     */
    private TeamObservers.MembersObserver userInfoObserver;
    /**
     * Any friend or blacklist change rebuilds the title, whatever accounts the callback lists.
     */
    FriendDataCache.FriendDataListener friendDataListener = new FriendDataCache.FriendDataListener() {

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshTitle();
        }

        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshTitle();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshTitle();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshTitle();
        }
    };

    /**
     * 监听在线状态
     */
    public void subscribePresence(String account) {
        // Asks once for the current presence, which comes back through presenceListObserver, then
        // subscribes to later changes, which come through presenceObserver. onCreate registers
        // both observers before calling this, so the first answer has a receiver.
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        UcSTARSDKClient.getService(PresenceService.class).getPresences(accounts);

        UcSTARSDKClient.getService(PresenceService.class).subscribePresences(accounts);
    }


    public void setTitleText(String titleText) {
        // The full title is stored before truncating, so the typing hint's restore task puts back
        // the real title. A title longer than 9 characters shows its first 9 plus "...":
        // "ABCDEFGHIJK" becomes "ABCDEFGHI...".
        sessionTitle = titleText;
        if (!StringUtils.isEmpty(titleText) && titleText.length() > 9) {
            userNameView.setText(titleText.substring(0, 9) + "...");
        } else {
            userNameView.setText(titleText);
        }
    }

    /**
     * * 获取状态的图标
     */
    public int getWorkStatusIcon(String workStatus) {
        // The label array and the typed array are parallel and matched by index: the label's
        // position in the first picks the drawable in the second. If no label matches, the method
        // returns -1.
        String[] status = getResources().getStringArray(ArrayRes.work_status_chinese);
        TypedArray ar = getResources().obtainTypedArray(ArrayRes.work_status_pic);
        // The finally recycles the TypedArray on both the match return and the -1 return.
        try {
            for (int i = 0; i < status.length; i++) {
                if (status[i].equals(workStatus)) {
                    return ar.getResourceId(i, -1);
                }
            }
            return -1;
        } finally {
            ar.recycle();
        }
    }

    private void loadUserInfo() {
        // Fetches the peer's record remotely. On success with a non-empty name, that name replaces
        // the placeholder title. Failures and exceptions leave the placeholder in place.
        UcUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<IxteRoUserInfo>() {
            @Override
            public void onSuccess(IxteRoUserInfo param) {
                LoadingDialogManager.dismiss();
                if (param != null && !StringUtils.isEmpty(param.getName())) {
                    sessionTitle = param.getName();
                    setTitleText(param.getName());
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new TeamObservers.MembersObserver() {
                @Override
                public void onUserInfoChanged(List<String> account) {
                    // Only changes whose list includes this session's account refresh the title.
                    if (account.contains(P2PMessageActivity.this.account)) {
                        refreshTitle();
                    }
                }
            };
        }

        SessionTitleHelper.registerObserver(userInfoObserver);
    }

    /**
     * The untruncated title currently shown, kept so the typing hint can be undone.
     */
    private String sessionTitle = "";

    private void refreshTitle() {
        // The favorites session is the current account plus "_favorite": with current account
        // "u1", session "u1_favorite" gets the fixed title.
        if (account.equals(SDKGlobal.currAccount() + "_favorite")) {
            sessionTitle = "收藏记录";
        } else {
            this.sessionTitle = SessionTitleHelper.getTitle(account, broadcast ? SessionTypeEnum.Broadcast : SessionTypeEnum.P2P);
            // A title equal to the raw account is treated as having no display name. A placeholder
            // shows at once, and loadUserInfo replaces it when the remote name arrives.
            if (sessionTitle != null && sessionTitle.equals(account)) {
                sessionTitle = "在线沟通";
                loadUserInfo();
            }
        }
        setTitleText(sessionTitle);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            SessionTitleHelper.unregisterObserver(userInfoObserver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initViews() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        // The toolbar's own title stays empty; the name is shown in userNameView instead.
        actionBarConfig.title = "";
        setToolBar(ResourceIds.toolbar, actionBarConfig);
    }

    @Override
    protected MessageFragment createMessageFragment(Intent intent) {
        // The intent's extras become the fragment's arguments with "type" added. With no extras, a
        // new Bundle is used so the type is still set.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        if (broadcast) {
            extras.putBoolean("isBroadcast", true);
            extras.putSerializable("type", SessionTypeEnum.Broadcast);
        } else {
            extras.putSerializable("type", SessionTypeEnum.P2P);
        }
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(extras);
        fragment.setContainerId(ResourceIds.message_fragment_container);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so anything the base class runs during creation already sees
        // the flag.
        broadcast = getIntent().getBooleanExtra("isBroadcast", false);
        super.onCreate(savedInstanceState);
        userNameView = findView(ResourceIds.userName);
        onlineStatusLayout = findView(ResourceIds.onlineStatusLayout);
        workStatusLayout = findView(ResourceIds.workStatusLayout);
        onlineStatusView = findView(ResourceIds.onlineStatus);
        workStatusView = findView(ResourceIds.workStatus);
        workStatusLogo = findView(ResourceIds.workStatusLogo);
        ipAddressView = findView(ResourceIds.ipAddress);
        peerAccount = getIntent().getStringExtra("account");
        // Broadcast sessions and a chat with oneself hide the online status and IP rows. The
        // setIpLocation handler checks the same condition, so a later post can't show the IP row
        // again.
        if (broadcast || SDKGlobal.currAccount().equals(peerAccount)) {
            onlineStatusLayout.setVisibility(View.GONE);
            ipAddressView.setVisibility(View.GONE);
        }
        refreshTitle();
        observeEvents(true);
        subscribePresence(peerAccount);
        // 获取用户的在职状态
        RxBus.getDefault().post(peerAccount, "getUserWorkStatus");
        // Files are sent 500 ms after creation. The check is repeated inside because extraFiles
        // may have changed by then.
        if (extraFiles != null) {
            new Handler().postDelayed(() -> {
                if (extraFiles != null) {
                    MediaMessageSender.sendMediaFiles(messageFragment, account, SessionTypeEnum.P2P, extraFiles);
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what observeEvents(true) registered, including both RxBus subscriptions, which
        // are dropped by unregistering this as their tag.
        super.onDestroy();
        observeEvents(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when a single-top start finds this screen on top, and the session is reloaded in
        // place.
        if (intent != null) {
            parseIntent(intent);
            // broadcast is re-read before refreshTitle and createMessageFragment, which both
            // branch on it.
            broadcast = intent.getBooleanExtra("isBroadcast", false);
            peerAccount = intent.getStringExtra("account");
            refreshTitle();
            subscribePresence(peerAccount);
            RxBus.getDefault().post(peerAccount, "getUserWorkStatus");
            // A fresh fragment replaces the old one for the new session. Files are then sent
            // without the delay used on creation.
            messageFragment = (MessageFragment) switchContent(createMessageFragment(intent));
            if (extraFiles != null) {
                MediaMessageSender.sendMediaFiles(messageFragment, account, SessionTypeEnum.P2P, extraFiles);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed gates handleCustomNotification. It is cleared in onStop rather than onPause, so
        // a paused but not yet stopped screen still handles notifications.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Holds the pending title-restore task, so a new typing notification can cancel it and restart
     * the timer.
     */
    Runnable pendingTypingTask;
    private boolean resumed = false;

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Drops notifications for other sessions and for any type other than P2P, so a
            // broadcast session gets none.
            if (!P2PMessageActivity.this.account.equals(message.getSessionId())
                    || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            handleCustomNotification(message);
        }
    };

    public static void start(Context context, String contactId, SessionCustomization customization,
                             IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // With SINGLE_TOP, a start while this screen is already on top goes to onNewIntent instead
        // of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The flag travels in the intent, because onCreate and createMessageFragment read it.
        intent.putExtra("isBroadcast", false);
        context.startActivity(intent);
    }

    public static void startWithFiles(Context context, String contactId, SessionCustomization customization,
                                      IMMessage anchor, ArrayList<String> extra_files) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("extra_file", extra_files);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isBroadcast", false);
        context.startActivity(intent);
    }

    public static void startBroadcast(Context context, String contactId, SessionCustomization customization,
                                      IMMessage anchor, boolean isBroadcast) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Unlike the other two starters, this one lets the caller choose the broadcast flag.
        intent.putExtra("isBroadcast", isBroadcast);
        context.startActivity(intent);
    }

    private Observer<Presence> presenceObserver = presence -> {
        LogUtils.d(new Object[]{"presenceChangedObserver", "presenceChangedObserver"});
        // the changes of every account this client subscribed to come here: the other side's only
        if (presence != null && presence.getAccount().equalsIgnoreCase(peerAccount)) {
            updateOnlineStatus(presence);
        }
    };

    /**
     * A null presence shows "离线"; otherwise the presence value's status in words (its toString).
     */
    public void updateOnlineStatus(Presence onlineStatue) {
        String status = "离线";
        if (onlineStatue != null) {
            status = onlineStatue.getPresence().toString();
        }
        onlineStatusView.setText(status);
    }

    private Observer<List<Presence>> presenceListObserver = list -> {
        LogUtils.d(new Object[]{"presenceChangedObserver", "getPresenceObserver"});
        // Answers the getPresences call in subscribePresence, which asks for one account, so only
        // the first entry is read. A null or empty answer leaves the status text as it was.
        if (list == null || list.size() == 0) {
            return;
        }
        updateOnlineStatus(list.get(0));
    };

    private void observeEvents(boolean register) {
        // One switch covers both directions: true from onCreate, false from onDestroy, with the
        // same observer instances passed each time.
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        UcSTARSDKClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataListener, register);
        UcSTARSDKClient.getService(PresenceObserver.class)
                .observePresence(presenceObserver, register);
        UcSTARSDKClient.getService(PresenceObserver.class)
                .observeGetPresence(presenceListObserver, register);
        if (register) {
            // The subscriptions use this activity as their tag, which is what unregister(this)
            // later removes.
            RxBus.getDefault().subscribe(this, "setUserWorkStatus", new RxBus.Callback<String>() {
                @Override
                public void onEvent(String content) {
                    workStatusLayout.setVisibility(View.VISIBLE);
                    workStatusView.setText(content);
                    workStatusLogo.setImageResource(getWorkStatusIcon(content));
                }
            });
            RxBus.getDefault().subscribe(this, "setIpLocation", new RxBus.Callback<String>() {
                @Override
                public void onEvent(String content) {
                    if (broadcast || SDKGlobal.currAccount().equals(peerAccount)) {
                        return;
                    }
                    // An empty location hides the row; the text is set either way.
                    ipAddressView.setVisibility(StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    ipAddressView.setText("(IP属地：" + content + ")");
                }
            });
        } else {
            RxBus.getDefault().unregister(this);
        }
    }

    protected void handleCustomNotification(CustomNotification message) {
        if (!resumed) {
            return;
        }
        String content = message.getContent();
        try {
            JSONObject json = JSON.parseObject(content);
            // fastjson's getIntValue gives 0 when "id" is absent, so such a message falls to the
            // toast branch. Content that isn't a JSON object throws, and the catch swallows it.
            int id = json.getIntValue("id");
            if (id == 1) {
                // Cancelling the previous restore restarts the 3-second window: notifications at 0
                // s and 2 s keep the hint until 5 s.
                if (pendingTypingTask != null) {
                    getHandler().removeCallbacks(pendingTypingTask);
                    pendingTypingTask = null;
                }
                pendingTypingTask = new Runnable() {
                    @Override
                    public void run() {
                        setTitleText(sessionTitle);
                    }
                };
                // show the typing hint without replacing the stored session title
                userNameView.setText("对方正在输入...");
                getHandler().postDelayed(pendingTypingTask, 3000L);
            } else {
                GlobalToastUtils.showNormalShort("command: " + content);
            }
        } catch (Exception ignored) {
        }
    }
}
