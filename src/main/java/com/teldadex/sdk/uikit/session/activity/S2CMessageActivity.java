/*
 * Runs a ServiceOnline chat screen inside a drawer layout, built around a MessageFragment whose
 * session type is added to the intent extras. The title comes from SessionTitleHelper and is
 * recomputed on friend, blacklist and user info changes. observeEvents(true) in onCreate registers
 * the listeners, and observeEvents(false) in onDestroy removes them. File paths in extraFiles
 * become image messages handed to the fragment's interceptMessage, 500 ms after creation or at
 * once on a new intent, and typing notifications for this session show as a toast while the screen
 * is resumed.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.FriendDataCache;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.fragment.MessageFragment;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.helper.TeamObservers;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

/**
 * ARouter path by which this screen can be opened.
 */
@Route(path = "/app/S2cMessageActivity")
public class S2CMessageActivity extends BaseMessageActivity {
    /**
     * Set in onResume and cleared in onStop; handleCustomNotification does nothing while it is
     * false.
     */
    private boolean resumed = false;
    private DrawerLayout drawerLayout;

    /**
     * Static, so one value is shared by every instance. refreshTitle, createMessageFragment and
     * the friend listener all branch on it.
     */
    private static boolean broadcast = false;
    static boolean isBroadcast() {
        return broadcast;
    }

    private TeamObservers.MembersObserver userInfoObserver;
    /**
     * Each callback recomputes the title the same way refreshTitle does, whatever accounts it
     * lists.
     */
    FriendDataCache.FriendDataListener friendDataListener = new FriendDataCache.FriendDataListener() {

        @Override
        public void onAddUserToBlackList(List<String> account) {
            setTitle(SessionTitleHelper.getTitle(S2CMessageActivity.this.account, S2CMessageActivity.isBroadcast() ? SessionTypeEnum.Broadcast : SessionTypeEnum.ServiceOnline));
        }

        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            setTitle(SessionTitleHelper.getTitle(S2CMessageActivity.this.account, S2CMessageActivity.isBroadcast() ? SessionTypeEnum.Broadcast : SessionTypeEnum.ServiceOnline));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            setTitle(SessionTitleHelper.getTitle(S2CMessageActivity.this.account, S2CMessageActivity.isBroadcast() ? SessionTypeEnum.Broadcast : SessionTypeEnum.ServiceOnline));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            setTitle(SessionTitleHelper.getTitle(S2CMessageActivity.this.account, S2CMessageActivity.isBroadcast() ? SessionTypeEnum.Broadcast : SessionTypeEnum.ServiceOnline));
        }
    };

    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            // Created once and reused, so unregistering removes the instance that was registered.
            // Only changes listing this session's account refresh the title.
            userInfoObserver = new TeamObservers.MembersObserver() {
                @Override
                public void onUserInfoChanged(List<String> account) {
                    if (account.contains(S2CMessageActivity.this.account)) {
                        refreshTitle();
                    }
                }
            };
        }

        SessionTitleHelper.registerObserver(userInfoObserver);
    }

    private void refreshTitle() {
        setTitle(SessionTitleHelper.getTitle(account, broadcast ? SessionTypeEnum.Broadcast : SessionTypeEnum.ServiceOnline));
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            SessionTitleHelper.unregisterObserver(userInfoObserver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_to_client_message_activity;
    }

    @Override
    protected void initViews() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        setToolBar(ResourceIds.toolbar, actionBarConfig);
    }

    @Override
    protected MessageFragment createMessageFragment(Intent intent) {
        // With no extras, the fragment gets null arguments and no "type". Otherwise the extras are
        // reused with the type added.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (broadcast) {
                extras.putBoolean("isBroadcast", true);
                extras.putSerializable("type", SessionTypeEnum.Broadcast);
            } else {
                extras.putSerializable("type", SessionTypeEnum.ServiceOnline);
            }
        }
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(extras);
        fragment.setContainerId(ResourceIds.message_fragment_container);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = (DrawerLayout) findViewById(ResourceIds.drawer_layout);
        // A transparent scrim keeps the chat from being dimmed while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        refreshTitle();
        observeEvents(true);


        // Each non-empty path becomes an image message named after its file and goes through the
        // fragment's interceptMessage 500 ms after creation; empty entries are skipped.
        if (extraFiles != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (extraFiles != null) {
                        for (int i = 0; i < extraFiles.size(); i++) {
                            String extraFile = extraFiles.get(i);
                            if (!TextUtils.isEmpty(extraFile)) {
                                File file = new File(extraFile);
                                IMMessage imMessage = MessageBuilder.createImageMessage(account,
                                        SessionTypeEnum.ServiceOnline,
                                        file,
                                        file.getName());
                                messageFragment.interceptMessage(imMessage);
                            }
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        observeEvents(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Here the list comes straight from the new intent's "extra_file" and is sent at once.
            // The account and fragment are kept, so the files go to the current session.
            extraFiles = intent.getStringArrayListExtra("extra_file");
            if (extraFiles != null) {
                for (int i = 0; i < extraFiles.size(); i++) {
                    String extraFile = extraFiles.get(i);
                    if (!TextUtils.isEmpty(extraFile)) {
                        File file = new File(extraFile);
                        IMMessage imMessage = MessageBuilder.createImageMessage(account,
                                SessionTypeEnum.ServiceOnline,
                                file,
                                file.getName());
                        messageFragment.interceptMessage(imMessage);
                    }
                }
            }
        }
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

    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Only notifications for this account with type ServiceOnline get through.
            if (!S2CMessageActivity.this.account.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.ServiceOnline) {
                return;
            }
            handleCustomNotification(message);
        }
    };

    private void observeEvents(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        UcSTARSDKClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataListener, register);
    }

    protected void handleCustomNotification(CustomNotification message) {
        if (!resumed) {
            return;
        }
        String content = message.getContent();
        try {
            JSONObject json = JSON.parseObject(content);
            // getIntValue gives 0 for a missing "id", which falls to the raw-content toast, and a
            // parse failure is swallowed. The typing hint is a toast here, not a title change.
            int id = json.getIntValue("id");
            if (id == 1) {
                GlobalToastUtils.showNormalShort("对方正在输入...");
            } else {
                GlobalToastUtils.showNormalShort("command: " + content);
            }
        } catch (Exception ignored) {
        }
    }
}
