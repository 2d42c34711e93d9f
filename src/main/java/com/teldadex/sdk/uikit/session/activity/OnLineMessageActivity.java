/*
 * Runs one online-service chat session: the base activity supplies the message screen through
 * createMessageFragment, and this class adds a right-side drawer holding a menu fragment, a
 * session title kept current by change listeners, a temporary typing indicator, and the
 * invite-agent and transfer-agent flows. start sets the launch extras; onCreate places the menu
 * fragment, sets the title and registers the listeners; onDestroy unregisters them. The resumed
 * flag, set in onResume and cleared in onStop, decides whether incoming custom notifications are
 * acted on. Menu actions open a picker, and its result comes back through onActivityResult, where
 * the request code selects the invite or transfer request.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.FriendDataCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.teamnote.TeamMemberOptions;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.fragment.MessageFragment;
import com.teldadex.sdk.uikit.session.fragment.MessageMenuFragment;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.helper.TeamObservers;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;
import com.ixtero.android.serviceonline.CooperateInfoImpl;

import java.util.ArrayList;
import java.util.List;

public class OnLineMessageActivity extends BaseMessageActivity {

    /**
     * Static, so every instance shares it; start resets it to false before launching, and
     * updateTitle reads it to pick the session type used for the title lookup.
     */
    private static boolean broadcastMode;

    /**
     * Looked up in onCreate, which sets the scrim only when the view was found.
     */
    private DrawerLayout drawerLayout;
    private MessageMenuFragment menuFragment;
    private FragmentTransaction fragmentTransaction;

    private TeamObservers.MembersObserver userInfoObserver;

    /**
     * Every friend or blacklist change recomputes the title without checking which accounts
     * changed; observeEvents adds and removes this listener.
     */
    FriendDataCache.FriendDataListener friendDataListener = new FriendDataCache.FriendDataListener() {

        @Override
        public void onAddUserToBlackList(List<String> account) {
            updateTitle();
        }

        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            updateTitle();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            updateTitle();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            updateTitle();
        }
    };

    /**
     * Gates handleCustomNotification, so typing indicators appear only between onResume and
     * onStop.
     */
    private boolean resumed = false;

    /**
     * Title without the typing suffix; the indicator appends to it and the delayed runnable puts
     * it back, so updateTitle must refresh it before it is shown.
     */
    private String sessionTitle = "";

    private void registerUserInfoObserver() {
        // Built on the first call and reused afterwards, so later registrations pass the same
        // instance; only changes whose account list includes this session's account refresh the
        // title.
        if (userInfoObserver == null) {
            userInfoObserver = new TeamObservers.MembersObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    if (accounts.contains(account)) {
                        updateTitle();
                    }
                }
            };
        }
        SessionTitleHelper.registerObserver(userInfoObserver);
    }

    private void updateTitle() {
        // The session type passed in depends on the static mode flag, Broadcast when set and
        // ServiceOnline otherwise; the result is stored before it is shown.
        sessionTitle = SessionTitleHelper.getTitle(account, broadcastMode ? SessionTypeEnum.Broadcast : SessionTypeEnum.ServiceOnline);
        setTitle(sessionTitle);
    }

    private void unregisterUserInfoObserver() {
        // Does nothing if the observer was never created, so a teardown without registration is
        // harmless.
        if (userInfoObserver != null) {
            SessionTitleHelper.unregisterObserver(userInfoObserver);
        }
    }

    // 0: 邀请坐席（请求码 2），1: 转移坐席（请求码 4）
    public void onMenuAction(int action) {
        // Both actions open the same selector with the same limit of 50 and differ only in the
        // boolean; the request code, 2 for invite and 4 for transfer, is what onActivityResult
        // uses to tell them apart. The drawer closes for every action value, including
        // unrecognised ones.
        if(action == 0){
            UIKitManager.openServiceSelect(this, TeamMemberOptions.createManagerSelectOption(null, 50, true),  2);
        }else if(action == 1){
            UIKitManager.openServiceSelect(this, TeamMemberOptions.createManagerSelectOption(null, 50, false),  4);

        }
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_online_message_activity;
    }

    @Override
    protected void initViews() {
        ActionBarConfig barConfig = new ActionBarConfig();
        // A default bar configuration applied to the toolbar from the layout.
        setToolBar(ResourceIds.toolbar, barConfig);
    }

    public void openDrawer() {
        // Opens from the right edge, the same edge onMenuAction closes.
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result for the invite request; the first entry of the returned list
        // becomes the target user and this session's account the session id. For example, a
        // selection of two users invites only the first.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> rets = data.getStringArrayListExtra("RESULT_DATA");
            if (rets == null || rets.isEmpty()) {
                return;
            }
            CooperateInfoImpl sessionInfo = new CooperateInfoImpl();
            sessionInfo.setToUsername(rets.get(0));
            sessionInfo.setSessionId(account);
            // The request is sent only after the user confirms; cancelling sends nothing.
            ConfirmDialog.create(this, null, "您确定邀请吗", false, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    UcSTARSDKClient.getService(ServiceOnlineService.class).inviteAgentApply(sessionInfo).setCallback(new RequestCallback<SessionResponse>() {
                        @Override
                        public void onSuccess(SessionResponse sessionResponse) {
                            // A null response counts as a failure; a nonzero code shows the server
                            // message when present, otherwise a generic retry message; code 0
                            // shows nothing.
                            if(sessionResponse == null){
                                GlobalToastUtils.showNormalShort("提示:邀请坐席请求失败！");
                                return;
                            }
                            if(sessionResponse.getCode() != 0){
                                if(TextUtils.isEmpty(sessionResponse.getMsg())){
                                    GlobalToastUtils.showNormalShort("服务有问题,请重试");
                                }else{
                                    GlobalToastUtils.showNormalShort("提示:" + sessionResponse.getMsg());
                                }
                            }
                        }
                        @Override
                        public void onFailed(int i) {
                            GlobalToastUtils.showNormalShort("提示:邀请坐席请求失败！");

                        }
                        @Override
                        public void onException(Throwable throwable) {
                            GlobalToastUtils.showNormalShort("提示:邀请坐席请求失败");
                            LogWrapper.debug("ServiceOnline", "transferAgentApply Exception "+throwable.getMessage());
                        }
                    });

                }
                @Override
                public void onCancel() {}
            }).show();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK){
            ArrayList<String> rets = data.getStringArrayListExtra("RESULT_DATA");
            if (rets == null || rets.isEmpty()) {
                return;
            }

            CooperateInfoImpl sessionInfo = new CooperateInfoImpl();
            sessionInfo.setToUsername(rets.get(0));
            sessionInfo.setSessionId(account);
            ConfirmDialog.create(this, null, "您确定转移吗", false, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Responses are handled exactly as for the invite request, with
                    // transfer-specific failure messages.
                    UcSTARSDKClient.getService(ServiceOnlineService.class).transferAgentApply(sessionInfo).setCallback(new RequestCallback<SessionResponse>() {
                        @Override
                        public void onSuccess(SessionResponse sessionResponse) {
                            if(sessionResponse == null){
                                GlobalToastUtils.showNormalShort("提示:转移坐席请求失败！");
                                return;
                            }
                            if(sessionResponse.getCode() != 0){
                                if(TextUtils.isEmpty(sessionResponse.getMsg())){
                                    GlobalToastUtils.showNormalShort("服务有问题,请重试");
                                }else{
                                    GlobalToastUtils.showNormalShort("提示:" + sessionResponse.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int i) {
                            GlobalToastUtils.showNormalShort("提示:转移坐席请求失败！");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            GlobalToastUtils.showNormalShort("提示:转移坐席请求失败");
                            LogWrapper.debug("ServiceOnline", "transferAgentApply Exception "+throwable.getMessage());
                        }
                    });

                }
                @Override
                public void onCancel() { }
            }).show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = (DrawerLayout) findViewById(ResourceIds.drawer_layout);
        if (drawerLayout != null) {
            // A transparent scrim leaves the chat visible, undimmed, while the drawer is open.
            drawerLayout.setScrimColor(Color.TRANSPARENT); // 设置空白区域颜色
        }

        // The transaction is committed at once; replace removes any fragment already in that
        // container, so a second copy of the menu is not stacked on top.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        menuFragment = new MessageMenuFragment();
        fragmentTransaction.replace(ResourceIds.content_fragment, menuFragment).commit();

        // The title is set before the listeners are registered, so it is correct even if no change
        // event ever arrives.
        updateTitle();
        observeEvents(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, so the global listeners are released along with
        // the activity.
        observeEvents(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * 启动聊天
     */
    public static void start(Context context, String account, SessionCustomization customization, IMMessage anchor) {
        // The anchor extra is added only when one is given; the account and customization extras
        // are always present.
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, OnLineMessageActivity.class);
        // With single-top, launching while this activity is already on top reuses it and delivers
        // the intent to onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        broadcastMode = false;
        context.startActivity(intent);
    }

    private void observeEvents(boolean register) {
        // One flag drives both directions so registration and removal of all three listeners stay
        // paired.
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

        UcSTARSDKClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataListener, register);
    }

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // 检测
            if (!account.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.ServiceOnline) {
                return;
            }

            handleCustomNotification(message);
        }
    };

    protected void handleCustomNotification(final CustomNotification message) {
        // Notifications arriving while stopped are dropped, not queued.
        if (!resumed) {
            return;
        }

        String content = message.getContent();
        try {
            // getIntValue yields 0 for a missing id, so such content falls to the toast branch;
            // content that fails to parse is ignored by the catch.
            JSONObject json = JSON.parseObject(content);
            int id = json.getIntValue("id");
            if (id == 1) {
                //正在输入
                if (pendingTitleRunnable != null) {
                    getHandler().removeCallbacks(pendingTitleRunnable);
                    pendingTitleRunnable = null;
                }

                pendingTitleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        setTitle(sessionTitle);
                    }
                };
                setTitle(sessionTitle + "(正在输入...)");
                getHandler().postDelayed(pendingTitleRunnable, 3000);
            } else {
                GlobalToastUtils.showNormalShort("command: " + content);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Remembers the last scheduled restore so a newer typing notification can cancel it.
     */
    Runnable pendingTitleRunnable;

    @Override
    protected MessageFragment createMessageFragment(Intent intent) {
        // Every launch extra (account, customization, anchor) is passed to the fragment, with the
        // type forced to ServiceOnline; start always adds extras, so intents built there yield a
        // bundle.
        Bundle arguments = intent.getExtras();
        arguments.putSerializable("type", SessionTypeEnum.ServiceOnline);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        // The fragment will be placed in the message container from the layout, apart from the
        // drawer's menu container.
        fragment.setContainerId(ResourceIds.message_fragment_container);
        return fragment;
    }
}
