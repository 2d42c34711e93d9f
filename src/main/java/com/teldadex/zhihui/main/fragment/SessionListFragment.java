/*
 * Runs the main conversations tab: it puts a recent-contacts list into the host activity, shows
 * banners for the connection state and for the same account signed in on other devices, and adds a
 * quick-entry bar with a to-do unread badge. Two SDK observers, one for other clients and one for
 * the online status, are registered in initContentView and removed in onDestroy. A FORBIDDEN
 * status or a status that won't auto-login ends in logout and the login page. The to-do count is
 * requested through NewsNumberPresenter and comes back through onNewsNumber. Reselecting the tab
 * scrolls to the next conversation with unread messages, wrapping back to the top.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.recent.RecentContactsCallback;
import com.teldadex.sdk.uikit.recent.RecentContactsFragment;
import com.teldadex.sdk.uikit.session.extension.ChatHistoryAttachement;
import com.teldadex.sdk.uikit.session.extension.GroupVoteAttachement;
import com.teldadex.sdk.uikit.session.extension.GuessAttachment;
import com.teldadex.sdk.uikit.session.extension.RTSAttachment;
import com.teldadex.sdk.uikit.session.extension.SnapChatAttachment;
import com.teldadex.sdk.uikit.session.extension.StickerAttachment;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.login.LoginStateManager;
import com.teldadex.zhihui.main.activity.MultiportActivity;
import com.teldadex.zhihui.main.reminder.ReminderManager;
import com.teldadex.zhihui.mixpush.MixPushManager;
import com.teldadex.zhihui.presenter.NewsNumberPresenter;
import com.teldadex.zhihui.schedule.activity.ScheduleListActivity;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.workbench.activity.DakaLocationActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.UIBindInfo;
import com.ixtero.android.error.SystemErrorManager;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.StatusCode;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthServiceObserver;
import com.ixtero.android.sdk.auth.OnlineClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表
 */
public class SessionListFragment extends MainTabFragment implements NewsNumberPresenter.NewsNumberCallback {

    // 最近会话列表
    private RecentContactsFragment recentContactsFragment;

    // 通知栏
    private View statusNotifyBar;

    // 同步状态提示
    private TextView statusDescLabel;

    // 快捷入口栏
    private View quickEntryBar;

    // 多端在线状态提示
    private View multiportNotifyBar;
    /**
     * The latest list from the other-clients observer; it is passed to MultiportActivity when the
     * banner is clicked.
     */
    private List<OnlineClient> onlineClients;

    /**
     * Badge inside the quick-entry bar, set by onNewsNumber; it is assigned in findViews, so
     * findViews must run before any count arrives.
     */
    private TextView todoUnreadCount;

    /**
     * Callback is attached in refresh just before each request, so results always come back to
     * this fragment.
     */
    private NewsNumberPresenter presenter = new NewsNumberPresenter();

    // state
    private boolean skipFirstLogining = true;

    // 多端登录状态观察者
    Observer<List<OnlineClient>> onlineClientObserver = new Observer<List<OnlineClient>>() {
        // Shows the banner only when at least one other client exists and its type is one of the
        // handled codes; an empty or null list hides it.
        @Override
        public void onEvent(List<OnlineClient> clients) {
            SessionListFragment.this.onlineClients = clients;
            if (clients == null || clients.size() == 0) {
                multiportNotifyBar.setVisibility(View.GONE);
            } else {
                multiportNotifyBar.setVisibility(View.VISIBLE);
                TextView label = (TextView) multiportNotifyBar.findViewById(R.id.multiport_desc_label);
                // Only the first client decides the label, even when several are online.
                OnlineClient client = clients.get(0);
                int clientType = client.getClientType();
                // Codes 16, 4, and 1 or 2 pick the web_version, computer_version and
                // mobile_version strings; any other code hides the banner instead of showing a
                // label.
                switch (clientType) {
                    case 16:
                        label.setText(getString(R.string.multiport_logging) + getString(R.string.web_version));
                        break;
                    case 4:
                        label.setText(getString(R.string.multiport_logging) + getString(R.string.computer_version));
                        break;
                    case 1:
                    case 2:
                        label.setText(getString(R.string.multiport_logging) + getString(R.string.mobile_version));
                        break;
                    default:
                        multiportNotifyBar.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };
    /**
     * Position of the conversation last scrolled to by onTabReselected; the next search starts
     * just after it.
     */
    private int unreadScrollIndex = 0;

    public SessionListFragment() {
        // Sets the layout that the base tab fragment inflates for this tab.
        setContainerId(R.layout.contacts_list);
    }

    /**
     * Looks up views in getView(), so it needs the content view to be created; both banners start
     * hidden until an observer decides otherwise.
     */
    private void findViews() {
        statusNotifyBar = getView().findViewById(R.id.status_notify_bar);
        statusDescLabel = (TextView) getView().findViewById(R.id.status_desc_label);
        statusNotifyBar.setVisibility(View.GONE);

        multiportNotifyBar = getView().findViewById(R.id.multiport_notify_bar);
        multiportNotifyBar.setVisibility(View.GONE);
        // The click passes whatever onlineClients holds at click time, not at the time the banner
        // was set up.
        multiportNotifyBar.setOnClickListener(v -> MultiportActivity.start(getActivity(), onlineClients));

        // 快捷入口操作栏
        quickEntryBar = getView().findViewById(R.id.quick_entry_bar);
        // Opens the clock-in page with the cached address, or shows a toast when the address is
        // null or empty.
        quickEntryBar.findViewById(R.id.ll_clock_in).setOnClickListener(v -> {
            String locationAddress = AppConfigCache.getInstance().getClockInAddress();
            if (!StringUtils.isEmpty(locationAddress)) {
                DakaLocationActivity.launchLocationPage(getActivity(), "签到服务", locationAddress);
            } else {
                GlobalToastUtils.showNormalShort("考勤打卡地址为空!");
            }
        });
        quickEntryBar.findViewById(R.id.ll_todo_center).setOnClickListener(v -> {
            String todoUrl = AppConfigCache.getInstance().getTodoCenterUrl();
            if (!StringUtils.isEmpty(todoUrl)) {
                CommonWebActivity.start(getActivity(), todoUrl);
            } else {
                GlobalToastUtils.showNormalShort("待办中心地址为空!");
            }
        });
        todoUnreadCount = quickEntryBar.findViewById(R.id.tv_todo_unread_count);
        quickEntryBar.findViewById(R.id.llScheduleList).setOnClickListener(v -> ScheduleListActivity.startScheduleList(getActivity(), false));
        // The quick-entry bar starts hidden, even though its listeners and badge are set up.
        quickEntryBar.setVisibility(View.GONE);
    }

    private void inflateContent() {
        // 会话列表
        recentContactsFragment = new RecentContactsFragment();
        // set contact callback
        recentContactsFragment.setCallback(new RecentContactsCallback() {

            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Forwards the total unread count to the ReminderManager singleton, which keeps
                // the tab's unread reminder.
                ReminderManager.getInstance().setSessionUnread(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Opens the matching session screen by session type; any other type does nothing.
                switch (recent.getSessionType()) {
                    // 点对点
                    case P2P:
                        SessionHelper.openP2PSessionQuick(getActivity(), recent.getContactId());
                        break;
                    // 群
                    case Team:
                        SessionHelper.openTeamSession(getActivity(), recent.getContactId(), null, null);
                        break;
                    // 广播
                    case Broadcast:
                        SessionHelper.openBroadcastSessionQuick(getActivity(), recent.getContactId());
                        break;
                    // 系统消息
                    case System:
                        UIKitManager.startSystemSession(getActivity(), recent.getContactId(), null);
                        break;
                    // 在线客服
                    case ServiceOnline:
                        // While the extension map holds queue == true, only a one-button notice is
                        // shown and the session is not opened. A missing map or a missing key
                        // counts as not queued.
                        if (null != recent.getExtension() && null != recent.getExtension().get("queue") && (boolean) recent.getExtension().get("queue")) {
                            ConfirmDialog.showOneButtonDialog(getActivity(), null, "您正在排队中，请稍等", null, true, null);
                        } else {
                            SessionHelper.openSessionQuick(getActivity(), recent.getContactId());
                        }
                    default:
                        break;
                }
            }

            // Gives the list its preview text for custom attachment types; the Guess attachment
            // uses its own description, and the others use fixed bracketed labels.
            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // 展示自定义消息
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    return guess.getValue().getDesc();
                }

                if (attachment instanceof RTSAttachment) {
                    return "[白板]";
                }

                if (attachment instanceof StickerAttachment) {
                    return "[贴图]";
                }

                if (attachment instanceof SnapChatAttachment) {
                    return "[阅后即焚]";
                }

                if (attachment instanceof GroupVoteAttachement) {
                    return "[群投票]";
                }

                if (attachment instanceof ChatHistoryAttachement) {
                    return "[聊天记录]";
                }

                // Null means no custom digest for this attachment type.
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the latest message by uuid with a blocking query and returns the
                // "content" value from its remote extension. It returns null when no message is
                // found or the map is empty.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = UcSTARSDKClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }

                return null;
            }
        });

        // The container id must be set before addFragment; the returned instance replaces the
        // local one, so later calls such as getItems use the fragment that was really added.
        recentContactsFragment.setContainerId(R.id.messages_fragment);
        recentContactsFragment = (RecentContactsFragment) ((UI) getActivity()).addFragment(
                recentContactsFragment
        );
    }

    /**
     * Called with true in initContentView and false in onDestroy; both calls use the same observer
     * instances, so unregistering removes the ones that were added.
     */
    private void registerObservers(boolean register) {
        UcSTARSDKClient.getService(AuthServiceObserver.class).observeOtherClients(onlineClientObserver, register);
        UcSTARSDKClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    @Override
    public void refresh() {
        // Each refresh asks again for the to-do count, and onNewsNumber updates the badge with the
        // answer.
        super.refresh();
        presenter.setCallback(this);
        // todoUnreadCount
        presenter.requestNewsNumber();
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        // Uses SNAP_TO_START so the target conversation ends up at the top. For example, with 8
        // items, unread at 2 and 5, and the index at 0, taps go to 2, then 5, then wrap back to 2.
        // With no unread item, the index stays and the list scrolls to it.
        if (recentContactsFragment != null) {
            // 创建一个SmoothScroller 此处用于滑动到下一个有未读消息的项
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getActivity()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            if (recentContactsFragment.getItems() != null) {
                // True when the last scroll target was the final item, or the list has one item or
                // none; then the search starts again from index 0.
                boolean isReset = unreadScrollIndex + 1 >= recentContactsFragment.getItems().size();
                if (!isReset) {
                    boolean isFound = false;
                    for (int i = unreadScrollIndex + 1; i < recentContactsFragment.getItems().size(); i++) {
                        if (recentContactsFragment.getItems().get(i).getUnreadCount() > 0) {
                            // 定位到未读数的第一条会话
                            unreadScrollIndex = i;
                            isFound = true;
                            break;
                        }
                    }
                    // Nothing unread after the current index, so the search wraps to scan
                    // positions 0 up to the current index.
                    if (!isFound) {
                        // 如果已经到最后一条未读,那么恢复到从头寻找
                        for (int i = 0; i < this.unreadScrollIndex; i++) {
                            if (recentContactsFragment.getItems().get(i).getUnreadCount() > 0) {
                                // 定位到未读数的第一条会话
                                unreadScrollIndex = i;
                                break;
                            }
                        }
                    }
                } else {
                    // Scans the whole list from the top and picks the first conversation with
                    // unread messages.
                    for (int i = 0; i < recentContactsFragment.getItems().size(); i++) {
                        if (recentContactsFragment.getItems().get(i).getUnreadCount() > 0) {
                            // 定位到未读数的第一条会话
                            unreadScrollIndex = i;
                            break;
                        }
                    }
                }
                // Scrolls even when no unread item was found, in which case the target is the
                // previous index.
                linearSmoothScroller.setTargetPosition(unreadScrollIndex);
                recentContactsFragment.getRecyclerView().getLayoutManager().startSmoothScroll(linearSmoothScroller);
            }
        }
    }

    @Override
    protected void initContentView() {
        // findViews runs first because both observers and onNewsNumber write to views it looks up.
        // The current status is then pushed through statusObserver by hand, so the banner is right
        // before any status change arrives.
        findViews();
        registerObservers(true);
        inflateContent();
        // 初始化状态
        statusObserver.onEvent(UIBindInfo.getStatusCode());
        // The todo count is shown on the quick bar found above.
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class is destroyed, so the SDK stops calling observers that
        // touch this fragment's views.
        registerObservers(false);
        super.onDestroy();
    }

    // 在线状态观察者
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        // Decides between a forced re-login and a status banner. FORBIDDEN always ends in a
        // dialog, the wontAutoLogin statuses go to handleLoginFailure, and the remaining statuses
        // only change the banner.
        @Override
        public void onEvent(StatusCode code) {
            if (code == StatusCode.FORBIDDEN) {
                int errorCode = SDKGlobal.getErrorCode();
                String info = "登录密码错误,请注销重新登录";
                // The SDK error code picks the message; codes other than 500, 501, 502 and 505
                // keep the password message. For 505, the SystemErrorManager text is used only
                // when it is non-empty.
                if (errorCode == 500) {
                    info = "您的许可证已经到期，请尽快联系管理员检查并且更换新的许可证！";
                } else if (errorCode == 501) {
                    info = "当前在线人数已超出限制，您被禁止登陆，请联系管理员处理！";
                } else if (errorCode == 502) {
                    info = "登录信息失效，请重新登录";
                } else if (errorCode == 505) {
                    String errorInfo = SystemErrorManager.getIntance().getErrorInfo(errorCode);
                    if (!TextUtils.isEmpty(errorInfo))
                        info = errorInfo;
                }
                // info is never empty at this point, so a FORBIDDEN status always shows the dialog
                // and returns; the only way out is navigateToLogin(false) from its OK button.
                if (!TextUtils.isEmpty(info)) {
                    ConfirmDialog.showOneButtonDialog(getContext(), null, String.format(info), getString(R.string.ok), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateToLogin(false);
                        }
                    });
                    return;
                }
            }
            // Statuses that won't auto-login clear the token and leave for the login page; the
            // others only update the banner.
            if (code.wontAutoLogin()) {
                handleLoginFailure(code);
            } else {
                if (code == StatusCode.NET_BROKEN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.net_broken);
                } else if (code == StatusCode.UNLOGIN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_unlogin);
                } else if (code == StatusCode.CONNECTING) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_connecting);
                } else if (code == StatusCode.LOGINING) {
                    // The first LOGINING event is ignored, so no "logging in" banner appears
                    // during the start-up login; any later LOGINING shows it.
                    if (skipFirstLogining) {
                        skipFirstLogining = false;
                        return;
                    }
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.nim_status_logining);
                } else {
                    statusNotifyBar.setVisibility(View.GONE);
                    if (code == StatusCode.LOGINED) {
                        // After login, posts an empty event tagged "update_organization_success"
                        // on RxBus.
                        RxBus.getDefault().post("", "update_organization_success");
                        if (!AppConfigCache.getInstance().isCacheBuilt()) {
                            // If the config cache isn't built, a build is scheduled 3000 ms later
                            // on this thread's Handler. The check inside skips the build if the
                            // cache was built during the wait.
                            new Handler().postDelayed(() -> {
                                LogUtil.info("StatusObserver", "async build configure cache");
                                if (AppConfigCache.getInstance().isCacheBuilt()) {
                                    return;
                                }
                                AppConfigCache.getInstance().buildCache();
                                LogUtil.info("StatusObserver", "async build configure cache completed");
                            }, 3000);
                        }
                    }
                }
            }
        }
    };

    /**
     * Overwrites the saved access token with an empty string, shows a toast for the status, and
     * then leaves with navigateToLogin(true). Statuses other than PWD_ERROR and FORBIDDEN put the
     * status name in front of the toast text.
     */
    private void handleLoginFailure(StatusCode code) {
        // 清除 token
        SDKSharedPreferences.getInstance().saveAccessToken("");

        if (code == StatusCode.PWD_ERROR) {
            LogUtil.error("Auth", "user password error");
            GlobalToastUtils.showNormalShort(getResources().getString(R.string.login_failed));
        } else if (code == StatusCode.FORBIDDEN) {
            GlobalToastUtils.showNormalShort("登录已失效，重新登录");
        } else {
            GlobalToastUtils.showNormalShort(code + "登录已失效，重新登录");
        }
        navigateToLogin(true);
    }

    /**
     * 待办展示
     */
    @Override
    public void onNewsNumber(int number) {
        // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42"; zero or less hides the
        // badge.
        if (number > 0) {
            todoUnreadCount.setVisibility(View.VISIBLE);
            if (number > 99) {
                todoUnreadCount.setText("99+");
            } else {
                todoUnreadCount.setText(String.valueOf(number));
            }
        } else {
            todoUnreadCount.setVisibility(View.GONE);
        }
    }

    /**
     * 退出登录，回到登录界面
     *
     * @param isMobileKickOut 传给登录页的标记
     */
    private void navigateToLogin(boolean isMobileKickOut) {
        // Push logout and login-state logout both run before the login page starts, and then the
        // current activity is finished, so back does not return here.
        MixPushManager.onLogout(getActivity());
        LoginStateManager.logout();
        LoginActivity.startWithKickOut(getActivity(), isMobileKickOut);
        getActivity().finish();
    }
}
