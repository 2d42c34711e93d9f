package com.teldadex.sdk.uikit.recent;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.FriendDataCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.fragment.TFragment;
import com.teldadex.sdk.uikit.common.ui.dialog.EasyAlertDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.drop.DropCover;
import com.teldadex.sdk.uikit.common.ui.drop.DropManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.custom.FlutterP2PSessionCustomization;
import com.teldadex.sdk.uikit.recent.adapter.RecentContactAdapter;
import com.teldadex.sdk.uikit.session.activity.P2PMessageActivity;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.team.activity.MeetingMainActivity;
import com.teldadex.sdk.uikit.team.activity.VideoIncomeActivity;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.helper.TeamObservers;
import com.teldadex.sdk.uikit.web.WebNimViewActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.liteav.bean.UserInfo;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.configure.SessionConfig;
import com.ixtero.android.sdk.configure.SessionConfigManager;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.attachment.FlutterAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.NotificationType;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.QueryDirectionEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.settings.SettingsService;
import com.ixtero.android.sdk.settings.SettingsServiceObserver;
import com.ixtero.android.sdk.team.model.MemberChangeAttachment;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.util.JsonHelper;
import com.ixtero.android.util.RoleManagerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 最近联系人列表（会话列表）
 */
public class RecentContactsFragment extends TFragment {
    /**
     * Sort order for the list. Entries with time -1 go first, sticky sessions come before
     * non-sticky ones, and within each group newer sessions come first. For example, two
     * non-sticky sessions with times 1000 and 900 sort as 1000, then 900.
     */
    private static Comparator<RecentContact> comp = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            if (o1.getTime() == -1) return o2.getTime() == -1 ? 0 : -1;
            if (o2.getTime() == -1) return 1;
            boolean isSessionSticky1 = SessionConfigManager.get().isSessionSticky(o1.getContactId(), o1.getSessionType());
            boolean isSessionSticky2 = SessionConfigManager.get().isSessionSticky(o2.getContactId(), o2.getSessionType());
            int result = (isSessionSticky1 == isSessionSticky2 ? 0 : (isSessionSticky1 ? 1 : -1));
            if (result != 0) {
                return result > 0 ? -1 : 1;
            }
            // The long difference is reduced to -1, 0 or 1 rather than cast to int, so a large gap
            // between timestamps cannot overflow and flip the order.
            long time = o1.getTime() - o2.getTime();
            return time == 0 ? 0 : (time > 0 ? -1 : 1);
        }
    };
    /**
     * Accumulated scroll, in pixels, needed to hide or show the search bar.
     */
    private static int THRESHOLD_OFFSET = 10;
    // container data
    private RecyclerView recyclerView;
    private RecentContactAdapter adapter;
    private List<RecentContact> loadedRecents;
    private Map<String, RecentContact> cached;
    // view
    private View emptyBg;
    private TextView emptyHint;
    private LinearLayout llSearch;
    private RecentContactsCallback callback;
    // data
    private boolean msgLoaded = false;
    private List<RecentContact> items;
    private BroadcastReceiver receiver;
    boolean controlVisible = true;
    int scrollDistance = 0;
    /**
     * Static and shared. When false, createFlutterNotification shows nothing.
     */
    public static boolean isForeground = true;

    /**
     * The tag helpers below do not read this value. The sticky state lives in
     * SessionConfigManager.
     */
    public static final long RECENT_TAG_STICKY = 1; // 联系人置顶tag
    public static List<RecentContact> loadedTeamRecents = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化监听
        findViews();
        initMessageList();
        requestMessages(false);
        registerObservers(true);
        registerDropCompletedListener(true);

        // Registered only once per instance. The broadcast triggers a refresh that also recounts
        // unread messages.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("REFRESH_AVCHAT_MESSAGE")) {
                        refreshMessages(true);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("REFRESH_AVCHAT_MESSAGE");
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        registerDropCompletedListener(false);
        RxBus.getDefault().unregister(this);
        // Pairs with the registration in onActivityCreated.
        getContext().unregisterReceiver(receiver);
    }

    private void findViews() {
        recyclerView = (RecyclerView) findView(ResourceIds.recycler_view);
        emptyBg = findView(ResourceIds.emptyBg);
        emptyHint = (TextView) findView(ResourceIds.message_list_empty_hint);
        llSearch = (LinearLayout) findView(ResourceIds.ll_search);
        llSearch.setOnClickListener(v -> ARouter.getInstance()
                .build("/app/GlobalSearchActivity")
                .navigation(getContext()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Hides or shows the search bar by direction. At the first row the bar is always
                // shown. Elsewhere, dy is added to scrollDistance only when it points the way that
                // would change the state, and the state flips once the sum passes
                // THRESHOLD_OFFSET. For example, with the bar visible, downward steps of 4, 4 and
                // 4 make 12, and the next callback hides the bar.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                if (firstVisibleItem == 0) {
                    if (!controlVisible) {
                        animationShow();
                        controlVisible = true;
                    }
                } else {
                    // The check runs before this callback's dy is added, so a flip happens at the
                    // earliest on the callback after the threshold is crossed. Resetting to 0
                    // makes the opposite direction start counting from scratch.
                    if (controlVisible && scrollDistance > THRESHOLD_OFFSET) {
                        animationHide();
                        controlVisible = false;
                        scrollDistance = 0;
                    } else if (!controlVisible && scrollDistance < -THRESHOLD_OFFSET) {
                        animationShow();
                        controlVisible = true;
                        scrollDistance = 0;
                    }
                    if ((controlVisible && dy > 0) || (!controlVisible && dy < 0)) {
                        scrollDistance += dy;
                    }
                }
            }
        });
    }

    private void animationHide() {
        if (llSearch == null) {
            return;
        }
        // Moves the bar up by its own height so it leaves the view completely.
        llSearch.animate().translationY(-(llSearch.getBottom() - llSearch.getTop()))
                .setInterpolator(new LinearInterpolator())
                .setDuration(180L);
    }

    private void animationShow() {
        if (llSearch == null) {
            return;
        }
        llSearch.animate()
                .setInterpolator(new AccelerateInterpolator(1.0f))
                .setDuration(180L)
                .translationY(0L);
    }

    /**
     * Shows a notification for a shake message. Nothing is shown if the message is already read,
     * if isForeground is false, if it is the user's own message, or if the top screen is already
     * the P2P chat for that session.
     */
    private void createFlutterNotification(IMMessage message) {
        // 只提醒未读的消息
        boolean unreadMessage = UcSTARSDKClient.getService(MsgService.class).isUnreadMsg(message);
        if (!unreadMessage) {
            return;
        }

        if (!isForeground) {
            return;
        }
        if (TextUtils.equals(UserPrefs.getAccount(), message.getFromAccount())) {
            return;
        }
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity != null && currentActivity instanceof P2PMessageActivity) {
            if (((P2PMessageActivity) currentActivity).account.equals(message.getSessionId())) {
                return;
            }
        }
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every call. Creating a channel whose id already exists does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("app_flutter", "窗口抖动", importance);
            notificationChannel.setDescription("对方发送了一个窗口抖动给你");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        //需要定义intent
        Intent intent = new Intent(getContext(), P2PMessageActivity.class);
        //需要传值
        intent.putExtra("account", message.getFromAccount());
        FlutterP2PSessionCustomization flutterP2PSessionCustomization = new FlutterP2PSessionCustomization();
        intent.putExtra("customization", flutterP2PSessionCustomization);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, and its extras are replaced by the latest sender's.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(getContext(), "app_flutter")
                .setContentTitle(message.getFromNick())
                .setContentText("对方发送了一个窗口抖动给你")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        if (null != notificationManager) {
            // The notification id is the sender account's hash, so a new shake from the same
            // sender replaces the previous notification.
            notificationManager.notify(message.getFromAccount().hashCode(), notification);
        }
    }

    /**
     * Returns true only for a team InviteMember notification whose targets include the current
     * account. In that case it also fetches that team's messages.
     */
    private boolean dealTeamMessage(IMMessage message) {
        if (message == null) {
            return false;
        }
        boolean findTeam = false;
        if (message.getSessionType() == SessionTypeEnum.Team) {
            if (message.getAttachment() != null && message.getAttachment() instanceof NotificationAttachment) {
                NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
                if (notificationAttachment != null) {
                    if (notificationAttachment.getType() == NotificationType.InviteMember) {
                        // Assumes every InviteMember notification attachment is a
                        // MemberChangeAttachment.
                        MemberChangeAttachment changeAttachment = (MemberChangeAttachment) notificationAttachment;
                        if (changeAttachment != null && changeAttachment.getTargets() != null && changeAttachment.getTargets().contains(SDKGlobal.currAccount())) {
                            findTeam = true;
                            //同步这个群的消息
                            List<String> teamIds = new ArrayList<>(1);
                            teamIds.add(message.getSessionId());
                            UcSTARSDKClient.getService(MsgService.class).fetchMessageAsync(teamIds, 0, 0, 0);
                        }
                    }
                }
            }
        }
        return findTeam;
    }

    private void initMessageList() {
        items = new ArrayList<>();
        cached = new HashMap<>(3);
        adapter = new RecentContactAdapter(recyclerView, items);
        adapter.setCallback(callback);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(touchListener);

        // Item taps and long presses are suspended while a badge is dragged, so the drag does not
        // open a session.
        DropManager.getInstance().setDropListener(new DropManager.IDropListener() {
            @Override
            public void onDropBegin() {
                touchListener.setShouldDetectGesture(false);
            }

            @Override
            public void onDropEnd() {
                touchListener.setShouldDetectGesture(true);
            }
        });
    }

    /**
     * msgLoaded is checked both here and inside the posted runnable, so a request queued before an
     * earlier one has finished is dropped. delay true waits 250 ms, otherwise 0.
     */
    private void requestMessages(boolean delay) {
        if (msgLoaded) {
            return;
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgLoaded) {
                    return;
                }
                UcSTARSDKClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                                // On a non-200 code or a null list, msgLoaded stays false, so a
                                // later requestMessages call can retry.
                                if (code != 200 || recents == null) {
                                    return;
                                }
                                loadedRecents = recents;

                                for (RecentContact r : loadedRecents) {
                                    if (r.getSessionType() == SessionTypeEnum.Team) {
                                        updateOfflineContactAited(r);
                                    }
                                }

                                // msgLoaded is set before the role filter and the UI update.
                                // notifyDataSetChanged relies on it to show the empty view only
                                // after a real load.
                                msgLoaded = true;
                                if (loadedRecents != null) {
                                    Iterator<RecentContact> iterator = loadedRecents.iterator();
                                    // For biz role "2", ServiceOnline sessions are removed here.
                                    // The same filter appears in onRecentContactChanged and in the
                                    // receive observer, so they never reach the list.
                                    if ("2".equals(RoleManagerUtil.getInstance().getBizRole())) {
                                        while (iterator.hasNext()) {
                                            RecentContact next = iterator.next();
                                            if (next.getSessionType() == SessionTypeEnum.ServiceOnline) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                                // The query result can arrive after the fragment is destroyed. The
                                // UI is then left untouched.
                                if (!isDestroyed()) {
                                    onRecentContactsLoaded();
                                }
                            }
                        });
            }
        }, delay ? 250 : 0);
    }

    private void initCallBack() {
        if (callback != null) {
            return;
        }
        callback = new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
            }

            @Override
            public void onItemClick(RecentContact recent) {
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    UIKitManager.startTeamSession(getActivity(), recent.getContactId());
                } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                    UIKitManager.startP2PSession(getActivity(), recent.getContactId());
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }
        };
    }

    private void registerDropCompletedListener(boolean register) {
        if (register) {
            DropManager.getInstance().addDropCompletedListener(dropCompletedListener);
        } else {
            DropManager.getInstance().removeDropCompletedListener(dropCompletedListener);
        }
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = UcSTARSDKClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageReceiverObserver, register);
        service.observeRecentContact(messageObserver, register);
        service.observeMsgStatus(statusObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
        registerSessionConfigNotifyObserver(register);
        registerTeamUpdateObserver(register);
        registerTeamMemberUpdateObserver(register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    /**
     * Removes the favorites session (id is the current account plus "_favorite") and any id
     * containing "mergeMsg_". The team list is then rebuilt, and the list is sorted and redrawn.
     * The total unread count is recomputed only when unreadChanged is true.
     */
    final void refreshMessages(boolean unreadChanged) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact recentContact = items.get(i);
            if (recentContact.getContactId().equals(SDKGlobal.currAccount() + "_favorite") ||
                    recentContact.getContactId().contains("mergeMsg_")) {
                items.remove(i);
                // Steps the index back after a removal so that the element which shifted into slot
                // i is not skipped.
                i--;
            }
        }
        // This static list is shared across instances. It is rebuilt from items before the sort,
        // so its order is the unsorted one.
        loadedTeamRecents.clear();
        for (int i = 0; i < items.size(); i++) {
            RecentContact recentContact = items.get(i);
            if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                loadedTeamRecents.add(recentContact);
            }
        }
        sortRecentContacts(items);
        notifyDataSetChanged();

        if (unreadChanged) {
            // update unread count changed
            int unreadNum = 0;
            if ("2".equals(RoleManagerUtil.getInstance().getBizRole())) {
                unreadNum = UcSTARSDKClient.getService(MsgService.class).getCustomerServiceTotalUnreadCount();
            } else {
                unreadNum = UcSTARSDKClient.getService(MsgService.class).getTotalUnreadCount(true);
            }
            if (callback != null) {
                callback.onUnreadCountChange(unreadNum);
            }
        }
    }

    protected void refreshViewHolderByIndex(final int index) {
        getActivity().runOnUiThread(() -> adapter.notifyItemChanged(index));
    }

    /**
     * Looks an item up by its recent message id and returns -1 when no item matches.
     */
    private int getItemIndex(String uuid) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            if (TextUtils.equals(item.getRecentMessageId(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // The empty view appears only after the first load has finished, so it does not flash
        // before the query returns.
        boolean empty = items.isEmpty() && msgLoaded;
        emptyBg.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyHint.setHint("还没有会话，在通讯录中找个人聊聊吧！");
    }

    private SimpleClickListener<RecentContactAdapter> touchListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            if (callback != null) {
                RecentContact item = adapter.getItem(position);
                callback.onItemClick(item);
            }
        }

        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {
            String fromAccount = adapter.getItem(position).getFromAccount();
            // Long press is ignored for items whose last sender account is "vidyo".
            if (fromAccount.equals("vidyo")) {
                return;
            }
            showLongClickMenu(adapter.getItem(position), position);
        }

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {
        }
    };

    /**
     * 长按联系人的菜单
     */
    private void showLongClickMenu(RecentContact recent, int position) {
        // The menu captures unreadCount, the sticky flag, the DND flag and position when it opens.
        // The actions use those values even if the list changes while the dialog is shown.
        EasyAlertDialog dialog = new EasyAlertDialog(getActivity());
        String title = SessionTitleHelper.getTitle(recent.getContactId(), recent.getSessionType());
        dialog.setTitleText(title);
        int unreadCount = recent.getUnreadCount();
        String readTag = unreadCount > 0 ? "标为已读" : "标为未读";
        dialog.addItem(readTag, () -> postRunnable(new Runnable() {
            @Override
            public void run() {
                if (unreadCount > 0) {
                    UcSTARSDKClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(),
                            recent.getSessionType());
                } else {
                    // The unread branch sets this session as the chatting account for 500 ms and
                    // then resets it to none. Both branches then post "refresh_chat_message_list".
                    UcSTARSDKClient.getService(MsgService.class).setChattingAccount(recent.getContactId(),
                            recent.getSessionType());
                    postDelayed(() -> UcSTARSDKClient.getService(MsgService.class)
                            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None), 500);
                }
                RxBus.getDefault().post("", "refresh_chat_message_list");
            }

        }));
        String stickToggleTitle = RecentContactsFragment.this.getString(SessionConfigManager.get().isSessionSticky(recent.getContactId(), recent.getSessionType())
                ? StringResources.main_msg_list_clear_sticky_on_top : StringResources.main_msg_list_sticky_on_top);
        LogUtils.d("isSessionSticky : " + stickToggleTitle);
        dialog.addItem(stickToggleTitle,
                () -> {
                    // The toggle reads and writes the same SessionConfigManager sticky flag that
                    // the comparator uses, so the refresh below re-sorts the list with the new
                    // state.
                    if (isTagSet(recent, RECENT_TAG_STICKY)) {
                        removeTag(recent, RECENT_TAG_STICKY);
                    } else {
                        addTag(recent, RECENT_TAG_STICKY);
                    }
                    UcSTARSDKClient.getService(MsgService.class).updateRecentUnRead(recent);
                    UcSTARSDKClient.getService(MsgService.class).getTotalUnreadCount();
                    refreshMessages(false);
                });

        boolean isDnd = SessionConfigManager.get().isSessionNoDisturb(recent.getContactId(), recent.getSessionType());
        LogUtils.d("isDnd : " + isDnd);
        String notifyTitle = RecentContactsFragment.this.getString(SessionConfigManager.get().isSessionNoDisturb(recent.getContactId(), recent.getSessionType())
                ? StringResources.open_new_message_notify : StringResources.message_not_notify);
        dialog.addItem(notifyTitle,
                new EasyAlertDialog.OptionClickListener() {

                    @Override
                    public void onClick() {
                        LoadingDialogManager.show(RecentContactsFragment.this.getActivity(), "请稍候...");
                        // The request sends the opposite of the DND value captured when the menu
                        // opened. The loading dialog is dismissed on every outcome.
                        SDKGlobal.getService(SettingsService.class)
                                .setSessionDnd(recent.getContactId(), recent.getSessionType(), !isDnd)
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        LoadingDialogManager.dismiss();
                                        LogUtils.d("setSessionDnd success !");
                                        GlobalToastUtils.showNormalShort(notifyTitle + "成功!");
                                        refreshMessages(true);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        LoadingDialogManager.dismiss();
                                        GlobalToastUtils.showNormalShort(notifyTitle + "失败!");
                                        LogUtils.e("setSessionDnd onFailed ! errorCode : " + code);
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                        LoadingDialogManager.dismiss();
                                        GlobalToastUtils.showNormalShort(notifyTitle + "失败!");
                                        LogUtils.e("setSessionDnd onException !", exception);
                                    }
                                });
                    }
                });

        dialog.addItem(getString(StringResources.main_msg_list_delete_chatting),
                UikitColorRes.color_red_FF3D3D,
                () -> {
                    // The row is removed from the adapter at the captured position right away. The
                    // recount follows 100 ms later.
                    UcSTARSDKClient.getService(MsgService.class).deleteRecentContact(recent);
                    adapter.remove(position);
                    postDelayed(() -> refreshMessages(true), 100);
                });

        dialog.show();

    }

    private boolean isTagSet(RecentContact recent, long tag) {
        return SessionConfigManager.get().isSessionSticky(recent.getContactId(), recent.getSessionType());
    }

    private void removeTag(RecentContact recent, long tag) {
        SDKGlobal.getService(SettingsService.class)
                .setSessionSticky(recent.getContactId(), recent.getSessionType(), false);
    }

    private void addTag(RecentContact recent, long tag) {
        SDKGlobal.getService(SettingsService.class)
                .setSessionSticky(recent.getContactId(), recent.getSessionType(), true);
    }

    /**
     * Flushes updates that were buffered during a drag. An explosive drop of a contact discards
     * that contact's pending update, and the string id "0" discards all of them. The cache is
     * cleared before the flush so that updates arriving during the refresh start a new buffer.
     */
    DropCover.IDropCompletedListener dropCompletedListener = new DropCover.IDropCompletedListener() {
        @Override
        public void onCompleted(Object id, boolean explosive) {
            if (cached == null || cached.isEmpty()) {
                return;
            }

            if (explosive) {
                if (id instanceof RecentContact) {
                    RecentContact r = (RecentContact) id;
                    cached.remove(r.getContactId());
                } else if (id instanceof String) {
                    if (((String) id).contentEquals("0")) {
                        cached.clear();
                    }
                }
            }

            if (cached.isEmpty()) {
                return;
            }
            List<RecentContact> integrated = new ArrayList<>(cached.size());
            integrated.addAll(cached.values());
            cached.clear();
            onRecentContactChanged(integrated);
            return;
        }
    };


    private Map<String, Set<IMMessage>> cacheMessages = new HashMap<String, Set<IMMessage>>();

    Observer<List<RecentContact>> messageObserver =
            new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> recentContacts) {
                    // While a badge is being dragged, updates are buffered in cached, keyed by
                    // contact id, so only the latest update per contact survives. KickMember
                    // notifications are not buffered. The cast assumes every notification-type
                    // recent carries a NotificationAttachment.
                    if (DropManager.getInstance().isTouchable()) {
                        onRecentContactChanged(recentContacts);
                    } else {
                        for (RecentContact r : recentContacts) {
                            if (r.getMsgType() == MsgTypeEnum.notification) {
                                NotificationAttachment attachment = (NotificationAttachment) r.getAttachment();
                                if (attachment != null && attachment.getType() == NotificationType.KickMember) {
                                    continue;
                                }
                            }
                            cached.put(r.getContactId(), r);
                        }
                    }
                }
            };

    /**
     * Merges changed contacts into items. An entry matching both contact id and session type is
     * removed and the new object is appended. The final position comes only from the sort in
     * refreshMessages.
     */
    private void onRecentContactChanged(List<RecentContact> recentContacts) {
        for (RecentContact r : recentContacts) {
            if ("2".equals(RoleManagerUtil.getInstance().getBizRole()) && r.getSessionType() == SessionTypeEnum.ServiceOnline) {
                continue;
            }
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (r.getContactId().equals(items.get(i).getContactId()) && r.getSessionType() == (items.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                items.remove(index);
            }

            items.add(r);
            if (r.getSessionType() == SessionTypeEnum.Team && cacheMessages.get(r.getContactId()) != null) {
                AitHelper.setRecentContactAited(r, cacheMessages.get(r.getContactId()));
            }
        }

        // Cleared after every batch. @ messages cached for sessions that are not in this batch are
        // dropped as well.
        cacheMessages.clear();

        refreshMessages(true);
    }

    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = getItemIndex(message.getUuid());
            if (index >= 0 && index < items.size()) {
                RecentContact item = items.get(index);
                item.setMsgStatus(message.getStatus());
                refreshViewHolderByIndex(index);
            }
        }
    };

    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeam(Team team) {

        }
    };

    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeamMember(TeamMember member) {

        }
    };

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    private void registerTeamMemberUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        }
    }

    /**
     * A null contact means every session was deleted. The loop breaks right after removing, so the
     * for-each iterator is not advanced after the list changes.
     */
    Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            if (recentContact != null) {
                for (RecentContact item : items) {
                    if (TextUtils.equals(item.getContactId(), recentContact.getContactId())
                            && item.getSessionType() == recentContact.getSessionType()) {
                        items.remove(item);
                        refreshMessages(true);
                        break;
                    }
                }
            } else {
                items.clear();
                refreshMessages(true);
            }
        }
    };

    FriendDataCache.FriendDataListener friendDataChangedObserver = new FriendDataCache.FriendDataListener() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshMessages(false);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshMessages(false);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshMessages(false);
        }
    };

    private void registerSessionConfigNotifyObserver(boolean register) {
        SettingsServiceObserver settingsServiceObserver = UcSTARSDKClient.getService(SettingsServiceObserver.class);
        settingsServiceObserver.observeSessionConfigNotify(recentSessionConfigObserver, register);
        settingsServiceObserver.observeConfigNotify(configObserver, register);
    }

    private void sortRecentContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }


    /**
     * Handles each received message in order. Ding messages from other accounts are forwarded on
     * RxBus and skip all other handling. Daily alert broadcasts only contribute a schedule id. Av
     * chat messages drive the call UI, and everything else goes through the notification, advert,
     * service-end and @ checks.
     */
    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            if (imMessages == null) return;
            ArrayList<String> scheduleIdList = new ArrayList<>();
            for (IMMessage message : imMessages) {
                dealTeamMessage(message);
                if ("2".equals(RoleManagerUtil.getInstance().getBizRole()) && message.getSessionType() == SessionTypeEnum.ServiceOnline) {
                    continue;
                }
                if (message.getConfig() != null && message.getConfig().enableDing && !message.getFromAccount().equals(SDKGlobal.currAccount())) { // 钉消息
                    RxBus.getDefault().post(message, "ding_message_notify");
                } else {
                    if (message.getSessionType() == SessionTypeEnum.Broadcast) {
                        if (message.getAttachment() instanceof BroadcastAttachment) {
                            BroadcastAttachment attachment = (BroadcastAttachment) message.getAttachment();
                            // The schedule id is the "id" parameter of the detail URL. Ids are
                            // de-duplicated within the batch and posted once after the loop. The
                            // message itself is skipped.
                            if (attachment != null && "daylyAlert".equals(attachment.getResource())) {
                                Map<?, ?> paramsMap = StringUtils.parseQuery(attachment.getDetailUrl());
                                String scheduleId = (String) paramsMap.get("id");
                                if (!StringUtils.isEmpty(scheduleId)) {
                                    if (!scheduleIdList.contains(scheduleId)) {
                                        scheduleIdList.add(scheduleId);
                                    }
                                }
                                continue;
                            }
                        }
                    }
                    // 音视频通话消息的处理
                    if (message.getMsgType() == MsgTypeEnum.avchat) {
                        Map<String, Object> remoteExtension = message.getRemoteExtension();
                        // Messages whose remote extension has sync set to true do not open or
                        // close any call UI.
                        boolean sync = remoteExtension != null && Boolean.TRUE.equals(remoteExtension.get("sync"));
                        // The cast assumes every avchat message carries an AVChatAttachmentImpl.
                        AVChatAttachmentImpl attachment = (AVChatAttachmentImpl) message.getAttachment();
                        if (attachment != null && !sync) {
                            LogUtils.d(attachment.getName());
                            // On success, the caller and room id come from the result JSON fields
                            // "from" and "curRoomID". A P2P call opens the incoming-call screen,
                            // and a team call opens VideoIncomeActivity.
                            if (attachment.getState() == AVChatRecordState.Success) {
                                JSONObject body = JsonHelper.parse(attachment.getResultjson());
                                String from = JsonHelper.getString(body, "from");
                                int roomId = JsonHelper.getInt(body, "curRoomID");
                                if (message.getSessionType() == SessionTypeEnum.P2P) {
                                    startBeingCall(from, attachment.getType(), roomId);
                                }
                                // 群音视频电话的处理
                                else {
                                    VideoIncomeActivity.startVideoIncome(getContext(), message);
                                }
                            } else {
                                // For any other state, a P2P session posts the state value on
                                // "stopAudioVideoCalls". A team session closes both the
                                // incoming-call screen and the meeting.
                                if (message.getSessionType() == SessionTypeEnum.P2P) {
                                    RxBus.getDefault().post(Integer.valueOf(attachment.getState().getValue()),
                                            "stopAudioVideoCalls");
                                } else {
                                    VideoIncomeActivity.finishActivity();
                                    MeetingMainActivity.finishMeeting();
                                }
                            }
                        }
                    } else {
                        if (message.getAttachment() != null && message.getAttachment() instanceof FlutterAttachment) {
                            createFlutterNotification(message);
                        }
                        insertAdvert(message);
                        monitorOnlineServiceEnd(message);
                        // @ messages are collected per session id and applied to the matching team
                        // contact in onRecentContactChanged. The HashSet keeps an equal message
                        // only once.
                        if (AitHelper.isAitMessage(message)) {
                            Set<IMMessage> cacheMessageList = cacheMessages.get(message.getSessionId());
                            if (cacheMessageList == null) {
                                cacheMessageList = new HashSet<IMMessage>();
                                cacheMessages.put(message.getSessionId(), cacheMessageList);
                            }
                            cacheMessageList.add(message);
                        }
                    }
                }
            }
            // 日程提醒
            if (scheduleIdList.size() > 0) {
                RxBus.getDefault().post(scheduleIdList, "schedule_reminder");
            }
        }
    };

    /**
     * A non-empty "advert" string in the local extension becomes a local tip message in the
     * ServiceOnline session. It is saved as already sent and is excluded from the unread count.
     */
    private void insertAdvert(IMMessage message) {
        if (message == null) {
            return;
        }
        String advert = "";
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension != null) {
            Object o = localExtension.get("advert");
            if (o != null) {
                advert = (String) o;
            }
        }
        if (TextUtils.isEmpty(advert)) {
            return;
        }
        IMMessage advertMessage = MessageBuilder.createTipMessage(message.getSessionId(), SessionTypeEnum.ServiceOnline);
        advertMessage.setContent(advert);
        advertMessage.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        advertMessage.setConfig(config);
        UcSTARSDKClient.getService(MsgService.class).saveMessageToLocal(advertMessage, true);
    }

    /**
     * Opens the online-service end page when the local extension has end set to "true". It does
     * nothing for synced messages or when takeover is "true", which wins over end.
     */
    private void monitorOnlineServiceEnd(IMMessage message) {
        boolean sync = false;
        // 是否异地同步消息
        if (message.getRemoteExtension() != null) {
            // The cast sits in a try, so a missing value (null unboxing) or a non-boolean value
            // leaves sync false.
            try {
                sync = (boolean) message.getRemoteExtension().get("sync");
            } catch (Exception e) {
            }
        }
        if (sync) {
            return;
        }
        // 是否结束会话
        String end = "";
        if (message.getLocalExtension() != null && message.getLocalExtension().get("end") != null) {
            end = (String) message.getLocalExtension().get("end");
        }
        String takeover = "";
        if (message.getLocalExtension() != null && message.getLocalExtension().get("takeover") != null) {
            takeover = (String) message.getLocalExtension().get("takeover");
        }
        if ("true".equals(takeover)) {
            return;
        }
        if ("true".equals(end)) {
            // The page URL carries the session id and the access token as query parameters.
            WebNimViewActivity.start(getActivity(), "", AppConfigCache.getInstance().getOnlineServiceEndUrl() + "?sessionId=" + message.getSessionId() + "&token=" + SDKSharedPreferences.getInstance().getAccessToken());
        }
    }

    /**
     * Opens the incoming-call UI only when both the user's own info and the caller's info are in
     * the cache. Any type other than AUDIO opens the video screen.
     */
    private void startBeingCall(String from, AVChatType type, int roomId) {
        UserInfoProvider.UserInfo selfInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        if (selfInfo == null) {
            return;
        }
        UserInfo self = new UserInfo();
        self.userId = selfInfo.getAccount();
        self.userAvatar = AvatarLoader.getInstance().getAvatarUrl(selfInfo.getAccount());
        self.userName = com.blankj.utilcode.util.StringUtils.isEmpty(selfInfo.getName()) ? selfInfo.getAccount()
                : selfInfo.getName();
        LogUtils.d("selfInfo ==> userId : " + self.userId + " userAvatar: " + self.userAvatar
                + " userName + " + self.userName);
        UserInfoProvider.UserInfo callerInfo = UcUserInfoCache.getInstance().getUserInfo(from);
        if (callerInfo == null) {
            return;
        }
        UserInfo caller = new UserInfo();
        caller.userId = callerInfo.getAccount();
        caller.userAvatar = AvatarLoader.getInstance().getAvatarUrl(callerInfo.getAccount());
        caller.userName = com.blankj.utilcode.util.StringUtils.isEmpty(callerInfo.getName()) ? callerInfo.getAccount()
                : callerInfo.getName();
        if (type == AVChatType.AUDIO) {
            TRTCAudioCallActivity.startBeingCallNew(getActivity(), self, caller, roomId);
        } else {
            TRTCVideoCallActivity.startBeingCallNew(getActivity(), self, caller, roomId);
        }
    }

    // 会话配置
    private Observer<List<SessionConfig>> recentSessionConfigObserver = new Observer<List<SessionConfig>>() {
        // Changed configs are mapped back to the listed sessions and re-fed through
        // onRecentContactChanged, so sticky changes re-sort the list.
        @Override
        public void onEvent(List<SessionConfig> sessionConfigList) {
            List<RecentContact> needRefreshAccounts = new ArrayList<RecentContact>();
            for (SessionConfig sessionConfig : sessionConfigList) {
                String sessionId = sessionConfig.getSessionId();
                SessionTypeEnum sessionType = sessionConfig.getSessionType();
                if (items != null && items.size() > 0) {
                    for (RecentContact recentContact : items) {
                        if (sessionId.equals(recentContact.getContactId()) && sessionType == recentContact.getSessionType()) {
                            needRefreshAccounts.add(recentContact);
                        }
                    }
                }
            }
            onRecentContactChanged(needRefreshAccounts);
        }
    };
    /**
     * Only the first command present is handled, checked in this order. A domain of "null" or
     * empty clears the domain and disables the domain setting.
     */
    private Observer<Map<String, Map<String, String>>> configObserver = new Observer<Map<String, Map<String, String>>>() {
        @Override
        public void onEvent(Map<String, Map<String, String>> stringMapMap) {
            if (stringMapMap != null && stringMapMap.get("ixtero.cmd.changeuserdomain") != null) {
                Map<String, String> cmd = stringMapMap.get("ixtero.cmd.changeuserdomain");
                String domain = cmd.get(SDKGlobal.currAccount());
                if ("null".equals(domain) || TextUtils.isEmpty(domain)) {
                    RoleManagerUtil.getInstance().setDomain("");
                    UserPrefs.setDomainEnabled(false);
                } else {
                    RoleManagerUtil.getInstance().setDomain(domain);
                }
                RxBus.getDefault().post("", "update_organization_success");
                RxBus.getDefault().post("", "refresh_homeboard");
            } else if (stringMapMap != null && stringMapMap.get("ucloud.cmd.changeuserboardrole") != null) {
                Map<String, String> cmd = stringMapMap.get("ucloud.cmd.changeuserboardrole");
                String role = cmd.get(SDKGlobal.currAccount());
                RxBus.getDefault().post(role, "on_switch_roles_other");
            } else if (stringMapMap != null && stringMapMap.get("ixtero.cmd.userlogout") != null) {
                RxBus.getDefault().post("", "unregister_user_account");
            }
        }
    };

    private void registerUserInfoObserver() {
        // Created once, so that unregistering passes the same instance that was registered.
        if (userInfoObserver == null) {
            userInfoObserver = list -> refreshMessages(false);
        }
        SessionTitleHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            SessionTitleHelper.unregisterObserver(userInfoObserver);
        }
    }

    private TeamObservers.MembersObserver userInfoObserver;

    /**
     * Marks a team recent as @-mentioned from its unread history. Only team sessions with at least
     * one unread message are scanned.
     */
    private void updateOfflineContactAited(final RecentContact recentContact) {
        if (recentContact == null || recentContact.getSessionType() != SessionTypeEnum.Team
                || recentContact.getUnreadCount() <= 0) {
            return;
        }
        // 从最近一条消息开始向前查询未读消息中的@消息
        List<String> uuids = new ArrayList<>(1);
        uuids.add(recentContact.getRecentMessageId());
        List<IMMessage> messages = UcSTARSDKClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (messages == null || messages.size() < 1) {
            return;
        }
        final IMMessage anchor = messages.get(0);
        // Fetches unreadCount - 1 messages older than the anchor, so anchor plus result covers
        // exactly the unread span. For example, 5 unread means the anchor plus 4 older messages.
        UcSTARSDKClient.getService(MsgService.class)
                .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, recentContact.getUnreadCount() - 1, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code != 200 || result == null) {
                            return;
                        }
                        // The anchor is not part of the query result. It is added at the front so
                        // that the newest unread message is also checked.
                        result.add(0, anchor);
                        Set<IMMessage> aitMessages = null;
                        for (IMMessage message : result) {
                            if (AitHelper.isAitMessage(message)) {
                                if (aitMessages == null) {
                                    aitMessages = new HashSet<>();
                                }
                                aitMessages.add(message);
                            }
                        }
                        if (aitMessages != null) {
                            AitHelper.setRecentContactAited(recentContact, aitMessages);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Returns the backing list itself, so changes made by the caller show up in the adapter.
     */
    public List<RecentContact> getItems() {
        return items;
    }

    /**
     * Replaces items with the loaded list and drops the reference to it. A null list leaves items
     * empty.
     */
    private void onRecentContactsLoaded() {
        items.clear();
        if (loadedRecents != null) {
            items.addAll(loadedRecents);
            loadedRecents = null;
        }

        refreshMessages(true);
        if (callback != null) {
            callback.onRecentContactsLoaded();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
