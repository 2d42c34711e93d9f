/*
 * Sets up the chat UI kit for this app and opens chat windows of several kinds. initSessionModule
 * registers the following with UIKitManager: attachment parsers and view holders, a message click
 * listener, a display filter, a revoke observer, and the user and team customizations. The open
 * methods then choose a customization and start a session screen. The user, team, P2P and
 * broadcast customizations are built lazily on first request and cached in static fields. The
 * online-service customization is rebuilt on every call and reads currentSessionId, which
 * openSession sets first. One static popup menu window is shared by all sessions and refilled with
 * fresh items before each show.
 */
package com.teldadex.zhihui.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.DialogItem;
import com.teldadex.sdk.uikit.common.ui.dialog.TipDialog;
import com.teldadex.sdk.uikit.common.ui.popupmenu.PopupMenuItem;
import com.teldadex.sdk.uikit.common.ui.popupmenu.PopupMenuWindow;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.SessionCustomization.OptionsButton;
import com.teldadex.sdk.uikit.session.MessageOperationListener;
import com.teldadex.sdk.uikit.session.actions.BaseAction;
import com.teldadex.sdk.uikit.session.actions.FileAction;
import com.teldadex.sdk.uikit.session.actions.LocationAction;
import com.teldadex.sdk.uikit.session.activity.OnLineMessageActivity;
import com.teldadex.sdk.uikit.session.bean.TeamMemberVO;
import com.teldadex.sdk.uikit.session.extension.ChatHistoryAttachement;
import com.teldadex.sdk.uikit.session.extension.CustomAttachParser;
import com.teldadex.sdk.uikit.session.extension.CustomAttachment;
import com.teldadex.sdk.uikit.session.extension.GroupVoteAttachement;
import com.teldadex.sdk.uikit.session.extension.GuessAttachment;
import com.teldadex.sdk.uikit.session.extension.RTSAttachment;
import com.teldadex.sdk.uikit.session.extension.SnapChatAttachment;
import com.teldadex.sdk.uikit.session.extension.StickerAttachment;
import com.teldadex.sdk.uikit.session.handler.MessageFilter;
import com.teldadex.sdk.uikit.session.helper.ContactsHelper;
import com.teldadex.sdk.uikit.session.helper.MessageObservers;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.teldadex.zhihui.session.activity.MessageHistoryActivity;
import com.teldadex.zhihui.session.attachment.AvChatRecordViewHolder;
import com.teldadex.zhihui.session.attachment.ChatHistoryViewHolder;
import com.teldadex.zhihui.session.attachment.CustomAttachmentHandler;
import com.teldadex.zhihui.session.attachment.FileViewHolder;
import com.teldadex.zhihui.session.attachment.GroupVoteViewHolder;
import com.teldadex.zhihui.session.attachment.GuessViewHolder;
import com.teldadex.zhihui.session.attachment.NotificationViewHolder;
import com.teldadex.zhihui.session.attachment.RtsViewHolder;
import com.teldadex.zhihui.session.attachment.SnapChatViewHolder;
import com.teldadex.zhihui.session.attachment.StickerViewHolder;
import com.teldadex.zhihui.session.search.SearchMessageActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.ServiceOnlineSessionManager;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.avchat.model.AVChatAttachment;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话窗口帮助类：会话打开、窗口定制等
 */

public class SessionHelper {

    /**
     * Written by openSession just before createOnlineCustomization runs, and read there to decide
     * whether the exit button is shown for invited sessions; a direct call to
     * createOnlineCustomization sees whatever id was stored last, or the initial value.
     */
    public static  String currentSessionId = "";
    /**
     * Created on the first getTeamCustomization call and reused for every team session after that,
     * including the one installed by initSessionModule.
     */
    private static SessionCustomization teamCustomization;
    private static SessionCustomization p2pCustomization;
    /**
     * Installed as the kit-wide P2P customization by initSessionModule; it is a separate instance
     * from p2pCustomization, which openP2PSession and openSessionForward pass explicitly when the
     * peer is the current user's own account.
     */
    private static SessionCustomization userCustomization;
    private static SessionCustomization broadcastCustomization;
    /**
     * Overwritten by every createOnlineCustomization call and by setDefaultCustomization, so a
     * value set from outside lasts only until the next online session is opened.
     */
    private static SessionCustomization defaultCustomization;

    /**
     * A single window shared by every session type; it is created on first use in
     * showSessionPopupMenu with the context of that first caller and is then reused.
     */
    private static PopupMenuWindow popupMenu;
    /**
     * Backing list handed to the popup window at construction; showSessionPopupMenu clears and
     * refills this same list and calls notifyData, so it must not be replaced by a new list once
     * the window exists.
     */
    private static List<PopupMenuItem> popupMenuItems;
    /**
     * Handles clicks on popup items by their tag. The tags must match the ones assigned in
     * buildPopupMenuItems: tag 0 (cloud history), tag 1 (search) and tag 2 (clear).
     */
    private static PopupMenuWindow.MenuItemClickListener popupMenuListener = new PopupMenuWindow.MenuItemClickListener() {
        @Override
        public void onItemClick(PopupMenuItem item) {
            // Any tag other than 0, 1 or 2 falls through the switch and the click does nothing.
            switch (item.getTag()) {
                case 0:
                    // The item carries the session id, type and context it was built with, so the
                    // history screen opens for the session whose menu was tapped.
                    MessageHistoryActivity.start(item.getContext(), item.getSessionId(), item.getSessionType());
                    break;
                case 1:
                    SearchMessageActivity.start(item.getContext(), item.getSessionId(), item.getSessionType());
                    break;
                case 2:
                    // The dialog uses the context stored in the item, which is the screen that
                    // opened the menu, not the context the shared window was created with.
                    ConfirmDialog.create(item.getContext(), null, "确定要清空吗？", true, new ConfirmDialog.ConfirmListener() {
                        // Only runs after the user confirms; the history is cleared through
                        // MsgService first and observers are told afterwards, so a refresh never
                        // sees the old messages.
                        @Override
                        public void onConfirm() {
                            // 清空指定会话的消息
                            UcSTARSDKClient.getService(MsgService.class).clearChattingHistory(item.getSessionId(), item.getSessionType());
                            // 发送消息到观察者，刷新消息列表
                            MessageObservers.getInstance().notifyText(item.getSessionId());
                        }

                        // Cancelling leaves the history untouched and needs no cleanup.
                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    break;
            }
        }
    };


    // 打开在线服务会话
    public static void openSession(Context context, String sessionId, IMMessage anchor) {
        // Must be stored before createOnlineCustomization runs, because that builder checks
        // isInviteSession on this field, not on a parameter, to decide whether the exit button
        // appears.
        currentSessionId = sessionId;
        // A fresh online customization is built on every open, so the business role and invite
        // state are read at open time instead of being cached.
        UIKitManager.startP2PSession(context, sessionId, anchor, createOnlineCustomization());
    }

    /**
     * Opens the service-online screen through UIKitManager without supplying a customization and
     * without updating currentSessionId.
     */
    public static void openSessionDirect(Context context, String sessionId, IMMessage anchor) {
        UIKitManager.startServiceOnlineSession(context, sessionId, anchor);
    }

    public static void openP2PSessionQuick(Context context, String sessionId) {
        // Passes a null anchor, so no particular message is targeted when the window opens.
        openP2PSession(context, sessionId, null);
    }

    /**
     * Intended to run once at startup before any open method; each step registers with the SDK or
     * UIKitManager, and the two customizations installed at the end are the cached instances that
     * later getter calls return.
     */
    public static void initSessionModule() {
        // 注册自定义消息附件解析器
        UcSTARSDKClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册消息附件的视图
        registerAttachmentTypes();
        // 注册消息监听
        registerSessionListener();
        // 注册消息视图监听
        registerSessionConfig();
        // 注册消息过滤
        registerIgnoreFilter();
        // 注册消息撤回监听
        observeRevokeMessage2();
        // 设置单聊、群聊窗口的定制
        UIKitManager.setP2PCustomization(getUserCustomization());
        // Group windows opened by the kit itself use this cached team customization;
        // openTeamSession passes the same instance explicitly.
        UIKitManager.setTeamCustomization(getTeamCustomization());
    }

    // 注册各类消息附件的视图
    private static void registerAttachmentTypes() {
        // 文件
        UIKitManager.registerAttachmentParser(FileAttachment.class, FileViewHolder.class);
        // 音视频
        UIKitManager.registerAttachmentParser(AVChatAttachment.class, AvChatRecordViewHolder.class);
        // 猜拳
        UIKitManager.registerAttachmentParser(GuessAttachment.class, GuessViewHolder.class);
        // 自定义消息
        UIKitManager.registerAttachmentParser(CustomAttachment.class, CustomAttachmentHandler.class);
        // 贴图
        UIKitManager.registerAttachmentParser(StickerAttachment.class, StickerViewHolder.class);
        // 阅后即焚
        UIKitManager.registerAttachmentParser(SnapChatAttachment.class, SnapChatViewHolder.class);
        // 白板
        UIKitManager.registerAttachmentParser(RTSAttachment.class, RtsViewHolder.class);
        // 通知
        UIKitManager.unregisterAttachmentParser(NotificationViewHolder.class);
        //群投票
        UIKitManager.registerAttachmentParser(GroupVoteAttachement.class, GroupVoteViewHolder.class);
        //聊天记录
        UIKitManager.registerAttachmentParser(ChatHistoryAttachement.class, ChatHistoryViewHolder.class);
    }

    // 消息监听
    private static void registerSessionListener() {
        // Click and long click both act on the sender: a click fetches the sender as a team member
        // and publishes it on RxBus, and a long click opens the sender's profile.
        UIKitManager.setMessageListener(new MessageOperationListener() {
            @Override
            public void onMessageClick(Context context, IMMessage message) {
                // Clicks on the current user's own messages are ignored; getFromAccount is
                // dereferenced here, so a message is expected to carry a sender account.
                if (message.getFromAccount().equals(UserPrefs.getAccount())) {
                    return;
                }
                // 根据帐号，获取一个用于显示的成员信息
                TeamDataCache.getInstance().fetchTeamMember(message.getSessionId(), message.getFromAccount(), (success, member) -> {
                    // The lookup treats the session id as a team id; when it fails or returns no
                    // member nothing is posted. Otherwise each member field is copied into a
                    // TeamMemberVO.
                    if (null != member && success) {
                        TeamMemberVO teamMemberVO = new TeamMemberVO();
                        teamMemberVO.setAcctount(member.getAccount());
                        teamMemberVO.setName(member.getName());
                        teamMemberVO.setTid(member.getTid());
                        teamMemberVO.setExtendsion(member.getExtension());
                        teamMemberVO.setInTeam(member.isInTeam());
                        teamMemberVO.setTeamNick(member.getTeamNick());
                        teamMemberVO.setJoinTime(member.getJoinTime());
                        teamMemberVO.setMute(member.isMute());
                        teamMemberVO.setType(member.getType());
                        // Subscribers must listen on the tag onAvatarLongClick to receive the
                        // member chosen by this click.
                        RxBus.getDefault().post(teamMemberVO, "onAvatarLongClick");
                    }
                });
            }

            @Override
            public void onMessageLongClick(Context context, IMMessage message) {
                // The sender account goes straight to the profile screen, including the current
                // user's own account, because this handler has no self check.
                UserProfilePlusActivity.start(context, message.getFromAccount());
            }
        });
    }

    static void quitServiceSession2(Context context, String sessionId) {
        // Package-private entry used by the online exit button; it only delegates to the
        // confirmation flow in confirmQuitService.
        confirmQuitService(context, sessionId);
    }

    public static void openP2PSession(Context context, String sessionId, IMMessage anchor) {
        // Example: with current account A, opening B takes the kit's standard P2P screen; opening
        // A itself, or opening with no current account, starts the session explicitly with
        // p2pCustomization.
        if (SDKGlobal.currAccount() != null && !SDKGlobal.currAccount().equals(sessionId)) {
            UIKitManager.startP2PSession(context, sessionId, anchor);
        } else {
            UIKitManager.startSession(context, sessionId, SessionTypeEnum.P2P, getP2PCustomization(), anchor);
        }
    }

    public static void openBroadcastSessionQuick(Context context, String sessionId) {
        // Passes a null anchor and the cached broadcast customization through
        // openBroadcastSession.
        openBroadcastSession(context, sessionId, null);
    }

    public static void openSessionNoCustomization(Context context, String sessionId, IMMessage anchor) {
        // Starts a team session without a customization; openSessionDefault routes here, so the
        // P2P and broadcast result handlers open a newly created id as a team session.
        UIKitManager.startTeamSession(context, sessionId, anchor);
    }

    // 消息视图设置
    private static void registerSessionConfig() {
        // Hands the kit DefaultSessionCallback.INSTANCE as its shared callback, so every session
        // window uses the same object.
        UIKitManager.onIgnoredHook(DefaultSessionCallback.INSTANCE);
    }

    // 消息过滤器
    private static void registerIgnoreFilter() {
        UIKitManager.setMessageFilter(new MessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Messages with an RTSAttachment are hidden before the account check runs,
                // whatever session they belong to.
                if (message.getAttachment() != null && message.getAttachment() instanceof RTSAttachment) {
                    return true;
                }
                // 忽略与自己账号的会话消息
                if (UserPrefs.getAccount().equals(message.getSessionId())) {
                    // Messages whose session id equals the user's own account are hidden;
                    // UserPrefs.getAccount() is dereferenced, so an account must be stored before
                    // messages are filtered.
                    return true;
                }

                // Anything else is displayed.
                return false;
            }
        });
    }

    public static void openSessionForwarding(Context context, String sessionId, ArrayList<String> stringArray) {
        // Passes a null anchor and forwards the string list unchanged, so the self-session check
        // in openSessionForward still applies.
        openSessionForward(context, sessionId, null, stringArray);
    }

    // 在线服务会话窗口的定制
    public static SessionCustomization createOnlineCustomization() {
        // A new anonymous customization is created on each call and stored in
        // defaultCustomization; stickers are built as StickerAttachment, although withSticker is
        // turned off below.
        defaultCustomization = new SessionCustomization() {
            @Override
            public MsgAttachment createStickerAttachment(String category, String item) {
                return new StickerAttachment(category, item);
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                super.onActivityResult(activity, requestCode, resultCode, data);
            }
        };
        // 定制加号点开之后的面板
        ArrayList<BaseAction> actions = new ArrayList<>();
        // The plus panel offers file and location actions in that order; the same pair is used by
        // every customization in this class.
        actions.add(new FileAction());
        actions.add(new LocationAction());
        defaultCustomization.actions = actions;

        // 定制贴图Sticker
        defaultCustomization.withSticker = false;

        // 定制more图标
        ArrayList<OptionsButton> buttons = new ArrayList<>();
        // Only acts inside OnLineMessageActivity; in an ended session it shows the service-ended
        // toast, otherwise it opens that activity's drawer.
        OptionsButton more = new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                if (context instanceof OnLineMessageActivity) {
                    if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                        GlobalToastUtils.showNormalShort(context.getResources()
                                .getString(R.string.team_send_message_service_end));
                    } else {
                        ((OnLineMessageActivity) context).openDrawer();
                    }
                }
            }
        };

        // In an ended session it shows the service-ended toast; otherwise it goes through the quit
        // confirmation, which may finish the activity on success.
        OptionsButton exit = new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                    GlobalToastUtils.showNormalShort(context.getResources()
                            .getString(R.string.team_send_message_service_end));
                } else {
                    // 点击后，确认关闭会话
                    SessionHelper.quitServiceSession2(context, sessionId);
                }
            }
        };
        exit.iconId = R.drawable.nim_exit;
        // Role "1" gets only the stop button. Any other role, including a null role, gets exit
        // (for invite sessions only) and then more. Example: another role in an invite session
        // gives [exit, more], and outside one gives [more].
        if ("1".equals(RoleManagerUtil.getInstance().getBizRole())) {
            OptionsButton stop = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {

                    // Checked at click time, so a session that ended after the window opened is
                    // caught here rather than when the button was built.
                    if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                        GlobalToastUtils.showNormalShort(context.getResources()
                                .getString(R.string.team_send_message_service_end));
                    } else {
                        // 点击后，确认关闭会话
                        SessionHelper.confirmStopService(context, sessionId);
                    }
                }
            };
            stop.iconId = R.drawable.nim_exit;
            buttons.add(stop);
        } else {
            // Uses currentSessionId rather than a parameter, so the invite state belongs to the
            // last session passed to openSession.
            if (ServiceOnlineSessionManager.get().isInviteSession(currentSessionId )) {
                buttons.add(exit);
            }

            // Only this branch assigns more an icon; the stop and exit buttons reuse the same exit
            // drawable.
            more.iconId = R.drawable.ic_action_bar_more;
            buttons.add(more);
        }

        defaultCustomization.buttons = buttons;
        return defaultCustomization;
    }

    // 用户对话窗口的定制
    private static SessionCustomization getUserCustomization() {
        // Built once and then reused by every window that falls back to the kit-wide P2P
        // customization.
        if (userCustomization == null) {
            userCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }


            };
            // 定制加号点开之后的面板
            ArrayList<BaseAction> actions = new ArrayList<BaseAction>();
            actions.add(new FileAction());
            actions.add(new LocationAction());
            userCustomization.actions = actions;

            // 定制贴图Sticker
            userCustomization.withSticker = false;

            // 定制more图标
            ArrayList<OptionsButton> buttons = new ArrayList<>();
            OptionsButton more = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    showSessionPopupMenu(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };
            more.iconId = R.drawable.nim_ic_messge_history;
            // Looks up the peer by session id in the user cache. A missing entry is logged and the
            // tap is ignored, and an empty mobile number shows a tip dialog. Otherwise the call
            // dialog opens; it casts the context to Activity, so the button must be hosted by an
            // activity.
            OptionsButton phone = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    IxteRoUserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(sessionId);
                    if (userInfo == null) {
                        LogUtil.log("", "userInfo is null");
                        return;
                    }
                    if (StringUtils.isEmpty(userInfo.getMobile())) {
                        new TipDialog(context, "无可用手机号码", "对方暂未绑定手机号码，无法拨打电话").show();
                    } else {
                        showCallDialog((Activity) context, userInfo.getName(), userInfo.getMobile());
                    }
                }
            };
            phone.iconId = R.drawable.ic_phone_call;
            // Whatever the variable name, this button opens the peer's profile and performs no
            // exit.
            OptionsButton exit = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    // 打开对方的用户资料
                    UserProfilePlusActivity.start(context, sessionId);
                }
            };
            exit.iconId = R.drawable.nim_ui_action_bar_black_more_icon;

            // Button order in the bar follows this list: phone first, then the profile button.
            buttons.add(phone);
            buttons.add(exit);
            userCustomization.buttons = buttons;
        }

        return userCustomization;
    }

    // 群聊窗口的定制
    private static SessionCustomization getTeamCustomization() {
        if (teamCustomization == null) {
            // Built once; its result handler only reacts to request code 4, and unlike the user
            // customization it does not call the superclass handler.
            teamCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            // A null reason short-circuits to false. Example: RESULT_OK with
                            // reason RESULT_EXTRA_REASON_QUIT finishes the chat screen, while any
                            // other reason keeps it open. data is dereferenced, so an OK result
                            // must carry an intent.
                            boolean finished = data.getStringExtra("RESULT_EXTRA_REASON") != null &&
                                    (data.getStringExtra("RESULT_EXTRA_REASON").equals("RESULT_EXTRA_REASON_DISMISS")
                                            || data.getStringExtra("RESULT_EXTRA_REASON").equals("RESULT_EXTRA_REASON_QUIT"));
                            if (finished) {
                                activity.finish();
                            }
                        }
                    }
                }
            };

            // 定制加号点开之后的面板
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new FileAction());
            actions.add(new LocationAction());
            teamCustomization.actions = actions;

            // 定制more图标
            ArrayList<OptionsButton> buttons = new ArrayList<>();
            OptionsButton more = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    showSessionPopupMenu(context, view, sessionId, SessionTypeEnum.Team);
                }
            };
            more.iconId = R.drawable.nim_ic_messge_history;
            // Opens team info only when the cache knows the team and isMyTeam is true; otherwise
            // it shows a toast and stays on the screen.
            OptionsButton exit = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    // 打开群资料
                    Team team =  TeamDataCache.getInstance().getTeamById(sessionId);
                    if (null != team && team.isMyTeam()) {
                        UIKitManager.openTeamInfo(context, sessionId);
                    } else {// 群不存在或已不在群中
                        // The generic invalid tip is the default. Example: a cached team of type
                        // Normal or NormalInner gets the normal-team wording instead, and an
                        // uncached team keeps the default.
                        int result = R.string.team_invalid_tip;
                        if(team != null && (team.getType() == TeamTypeEnum.Normal || team.getType() == TeamTypeEnum.NormalInner)){
                            result = R.string.normal_team_invalid_tip;
                        }
                        GlobalToastUtils.showNormalShort(result);
                    }
                }
            };
            exit.iconId = R.drawable.nim_ui_action_bar_black_more_icon;
            buttons.add(exit);
            teamCustomization.buttons = buttons;

            // 定制贴图Sticker
            teamCustomization.withSticker = false;
        }

        return teamCustomization;
    }

    // 单聊会话窗口的定制
    public static SessionCustomization getP2PCustomization() {
        if (p2pCustomization == null) {
            // Reacts only to request code 4 with RESULT_OK and reason RESULT_EXTRA_REASON_CREATE;
            // a missing reason or an empty RESULET_EXTRA_DATA returns without changing screens.
            p2pCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String reason = data.getStringExtra("RESULT_EXTRA_REASON");
                            if (reason == null) {
                                return;
                            }
                            if (reason.equals("RESULT_EXTRA_REASON_CREATE")) {
                                String sessionId = data.getStringExtra("RESULET_EXTRA_DATA");
                                if (TextUtils.isEmpty(sessionId)) {
                                    return;
                                }

                                // The new session is started from this activity before it
                                // finishes, so the activity is still valid as the launching
                                // context.
                                openSessionDefault(activity, sessionId);
                                activity.finish();
                            }
                        }
                    }
                }
            };

            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new FileAction());
            actions.add(new LocationAction());
            p2pCustomization.actions = actions;

            // 定制贴图Sticker
            p2pCustomization.withSticker = false;

            // 定制more图标
            ArrayList<OptionsButton> buttons = new ArrayList<>();
            // The only button in this bar; it opens the shared popup menu with session type P2P.
            OptionsButton exit = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    showSessionPopupMenu(context, view, sessionId, SessionTypeEnum.P2P);
                }
            };

            exit.iconId = R.drawable.nim_ui_action_bar_black_more_icon;

            buttons.add(exit);
            p2pCustomization.buttons = buttons;

        }

        return p2pCustomization;
    }

    public static void openSessionForward(Context context, String sessionId, IMMessage anchor, ArrayList<String> stringArray) {
        // Same split as openP2PSession but keyed on UserPrefs.getAccount(), which must be
        // non-null. The forwarded strings are passed on in both branches, and only the
        // self-session branch uses p2pCustomization.
        if (!UserPrefs.getAccount().equals(sessionId)) {
            UIKitManager.startP2PSession(context, sessionId, anchor, stringArray);
        } else {
            UIKitManager.startSession(context, sessionId, SessionTypeEnum.P2P, getP2PCustomization(), anchor, stringArray);
        }
    }

    public static void openP2PSessionForward(Context context, String sessionId, ArrayList<String> arrayList) {
        // Passes a null anchor; unlike openSessionForward there is no self-session check on this
        // path.
        forwardToSession(context, sessionId, null, arrayList);

    }

    public static void forwardToSession(Context context, String sessionId, IMMessage anchor, ArrayList<String> arrayList) {
        // Always uses the kit's standard P2P screen, even when the session id is the user's own
        // account.
        UIKitManager.startP2PSession(context, sessionId, anchor, arrayList);
    }

    // 广播
    public static void openBroadcastSession(Context context, String sessionId, IMMessage anchor) {
        // Uses the cached broadcast customization, built on first use.
        UIKitManager.startSession(context, sessionId, SessionTypeEnum.Broadcast, getBroadcastCustomization(), anchor);
    }

    // 群聊
    public static void openTeamSession(Context context, String teamId, Class<? extends Activity> backToClass, IMMessage anchor) {
        // backToClass is passed through to UIKitManager together with the cached team
        // customization.
        UIKitManager.startSession(context, teamId, SessionTypeEnum.Team, getTeamCustomization(), backToClass, anchor);
    }

    public static void setDefaultCustomization(SessionCustomization customization) {
        // The stored value is replaced the next time createOnlineCustomization runs, since that
        // method reassigns the field unconditionally.
        defaultCustomization = customization;
    }

    public static void openSessionDefault(Context context, String sessionId) {
        // Passes a null anchor; the session opens through the team path in
        // openSessionNoCustomization.
        openSessionNoCustomization(context, sessionId, null);
    }

    // 广播会话窗口的定制
    private static SessionCustomization getBroadcastCustomization() {
        // Result handling matches the P2P customization; the bar holds one history button that
        // opens the shared popup menu with session type Broadcast.
        if (broadcastCustomization == null) {
            broadcastCustomization = new SessionCustomization() {
                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    if (requestCode == 4) {
                        if (resultCode == Activity.RESULT_OK) {
                            String reason = data.getStringExtra("RESULT_EXTRA_REASON");
                            if (reason == null) {
                                return;
                            }
                            if (reason.equals("RESULT_EXTRA_REASON_CREATE")) {
                                String sessionId = data.getStringExtra("RESULET_EXTRA_DATA");
                                if (TextUtils.isEmpty(sessionId)) {
                                    return;
                                }

                                // Starts the created session through the team path and then closes
                                // the current screen, in that order.
                                openSessionDefault(activity, sessionId);
                                activity.finish();
                            }
                        }
                    }
                }
            };

            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(new FileAction());
            actions.add(new LocationAction());
            broadcastCustomization.actions = actions;

            // 定制贴图Sticker
            broadcastCustomization.withSticker = false;

            // 定制more图标
            ArrayList<OptionsButton> buttons = new ArrayList<>();
            OptionsButton history = new OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    showSessionPopupMenu(context, view, sessionId, SessionTypeEnum.Broadcast);
                }
            };
            history.iconId = R.drawable.nim_ic_messge_history;
            buttons.add(history);
            broadcastCustomization.buttons = buttons;
        }

        return broadcastCustomization;
    }

    /**
     * Asks for confirmation and then calls stopServiceSession; quitServiceSession is used only by
     * the exit button through confirmQuitService.
     */
    private static void confirmStopService(final Context context, final String sessionId) {
        ConfirmDialog.create(context, null, "您确定关闭会话吗", false, new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // 关闭会话
                UcSTARSDKClient.getService(ServiceOnlineService.class).stopServiceSession(sessionId).setCallback(new RequestCallback<SessionResponse>() {
                    @Override
                    public void onSuccess(SessionResponse param) {
                        // A successful call with no response body counts as a failure and shows
                        // the generic online-service toast.
                        if (param == null) {
                            GlobalToastUtils.showNormalShort(context.getResources().getString(R.string.online_service_fail));
                            return;
                        }
                        // Example: code 0 closes the chat screen when the context is an Activity.
                        // A nonzero code with an empty message shows the generic failure text, and
                        // with a message shows the server's text.
                        if (param.getCode() == 0) {
                            // 这里关闭对话窗口
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        } else {
                            if (TextUtils.isEmpty(param.getMsg())) {
                                GlobalToastUtils.showNormalShort(context.getResources().getString(R.string.online_service_fail));
                            } else {
                                GlobalToastUtils.showNormalShort(param.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Transport failures and exceptions both show the same generic failure
                        // toast and keep the chat open.
                        GlobalToastUtils.showNormalShort(context.getResources().getString(R.string.online_service_fail));
                    }

                    @Override
                    public void onException(Throwable exception) {
                        GlobalToastUtils.showNormalShort(context.getResources().getString(R.string.online_service_fail));
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    public static void openSessionDirectQuick(Context context, String sessionId) {
        openSessionDirect(context, sessionId, null);
    }

    public static void openSessionQuick(Context context, String sessionId) {
        openSession(context, sessionId, null);
    }

    // 消息撤回监听
    private static void observeRevokeMessage2() {
        UcSTARSDKClient.getService(MsgServiceObserve.class)
                .observeRevokeMessage(new Observer<IMMessage>() {
                    @Override
                    public void onEvent(IMMessage message) {
                    }
                }, true);
    }

    private static void showSessionPopupMenu(Context context, View view, String sessionId, SessionTypeEnum sessionType) {
        // The window is bound to the context of the first caller; later calls reuse it and change
        // only its items.
        if (popupMenu == null) {
            popupMenuItems = new ArrayList<>();
            popupMenu = new PopupMenuWindow(context, popupMenuItems, popupMenuListener);
        }
        // Clear, refill, notify, then show: notifyData must come after the list changes, or the
        // window would display the previous session's items.
        popupMenuItems.clear();
        popupMenuItems.addAll(buildPopupMenuItems(context, sessionId, sessionType));
        popupMenu.notifyData();
        popupMenu.show(view);
    }

    private static void confirmQuitService(Context context, final String sessionId) {
        // Same response handling as confirmStopService, but the request is quitServiceSession;
        // cancelling sends no request.
        ConfirmDialog.create(context, null, "您确定关闭会话吗", false, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // 结束会话
                UcSTARSDKClient.getService(ServiceOnlineService.class).quitServiceSession(sessionId)
                        .setCallback(new RequestCallback<SessionResponse>() {
                            @Override
                            public void onSuccess(SessionResponse param) {
                                // A null response is treated as a failure, just like onFailed and
                                // onException.
                                if (param == null) {
                                    GlobalToastUtils.showNormalShort(context.getResources().getString(R.string.online_service_fail));
                                    return;
                                }
                                if (param.getCode() == 0) {
                                    // 这里关闭对话窗口
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                } else {
                                    if (TextUtils.isEmpty(param.getMsg())) {
                                        GlobalToastUtils.showNormalShort(context.getResources().getString(R.string.online_service_fail));
                                    } else {
                                        GlobalToastUtils.showNormalShort(param.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                GlobalToastUtils.showNormalShort(context.getResources().getString(
                                        R.string.online_service_fail));
                            }

                            @Override
                            public void onException(Throwable exception) {
                                GlobalToastUtils.showNormalShort(context.getResources().getString(
                                        R.string.online_service_fail));
                            }
                        });
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Holds the most recent call dialog so its own item callback can dismiss it; each
     * showCallDialog call replaces the reference.
     */
    private static BottomActionDialog actionDialog;

    @SuppressLint("WrongConstant")
    public static void showCallDialog(Activity activity, String name, String phoneNumber) {
        List<DialogItem> list = new ArrayList<>();
        // Both items use icon id 0; the click handler tells them apart by their text, so the
        // labels here and in the handler must stay identical.
        list.add(new DialogItem(0, "拨打电话"));
        list.add(new DialogItem(0, "保存到通讯录"));
        // Example: tapping the first item matches its label and takes the phone path, while any
        // other item adds the contact.
        actionDialog = new BottomActionDialog(activity, list, (position, item) -> {
            if (item.text.equals("拨打电话")) {
                // When CALL_PHONE is granted the number is called directly; when it is denied the
                // code falls back to PhoneUtils.dial, which only opens the dialer and needs no
                // permission.
                PermissionUtils permissionUtils = PermissionUtils.permission("android.permission.CALL_PHONE");
                permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onGranted() {
                        PhoneUtils.call(phoneNumber);
                    }

                    @Override
                    public void onDenied() {
                        PhoneUtils.dial(phoneNumber);
                    }
                });
                permissionUtils.request();
            } else {
                // 跳转到通讯录添加
                ContactsHelper.addContact(activity, name, phoneNumber);
            }
            // Runs for both branches right after the permission request starts or the contact
            // screen opens, so the dialog closes without waiting for either result.
            actionDialog.dismiss();
        });
        actionDialog.show();
    }

    /**
     * Labels come from the application context, while each item keeps the caller's context for
     * starting activities. Tag 0 opens the cloud history, tag 1 search and tag 2 asks to clear the
     * history, matching the cases in popupMenuListener.
     */
    private static List<PopupMenuItem> buildPopupMenuItems(Context context, String sessionId, SessionTypeEnum sessionType) {
        List<PopupMenuItem> items = new ArrayList<>();
        // Labels are resolved from the SDK context each time the menu opens, so they follow the
        // current resources.
        items.add(new PopupMenuItem(context, 0, sessionId, sessionType, SDKGlobal.getContext().getString(R.string.message_history)));
        items.add(new PopupMenuItem(context, 1, sessionId, sessionType, SDKGlobal.getContext().getString(R.string.message_search_title)));
        items.add(new PopupMenuItem(context, 2, sessionId, sessionType, SDKGlobal.getContext().getString(R.string.message_clear)));
        return items;
    }
}
