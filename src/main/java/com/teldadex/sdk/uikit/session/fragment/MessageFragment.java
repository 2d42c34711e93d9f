/*
 * Runs one chat session screen. It reads the session account, session type, anchor message and
 * customization from its arguments, then builds a message list panel and an input panel over the
 * inflated layout, and routes input-panel actions to list operations. SDK observers for incoming
 * messages and read receipts are registered in initPanels and removed in onDestroy. Incoming
 * batches are shown, scrolled to, and searched for the newest meeting-report message of this team,
 * which shows or hides the report banner. Outgoing messages pass through interceptMessage, which
 * adds push text, a receipt flag and sender metadata before sending. Panels exist only after
 * onActivityCreated, and the later lifecycle methods rely on that.
 */
package com.teldadex.sdk.uikit.session.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.PushInfoProvider;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.fragment.TFragment;
import com.teldadex.sdk.uikit.session.MsgReceiptManager;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.actions.BaseAction;
import com.teldadex.sdk.uikit.session.actions.DingAction;
import com.teldadex.sdk.uikit.session.actions.ImageAction;
import com.teldadex.sdk.uikit.session.actions.TakeImageAction;
import com.teldadex.sdk.uikit.session.actions.VideoAction;
import com.teldadex.sdk.uikit.session.actions.VoiceCallAction;
import com.teldadex.sdk.uikit.session.actions.WebAction;
import com.teldadex.sdk.uikit.session.handler.MessageHandler;
import com.teldadex.sdk.uikit.session.handler.SessionContainer;
import com.teldadex.sdk.uikit.session.module.input.ActionsPagerAdapter;
import com.teldadex.sdk.uikit.session.module.input.InputPanel;
import com.teldadex.sdk.uikit.session.module.input.InputStateHelper;
import com.teldadex.sdk.uikit.session.module.list.MessageListPanel;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.MessageReceipt;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.util.RoleManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面基类
 */
public class MessageFragment extends TFragment implements MessageHandler {
    /**
     * Created once in initPanels and reused when initPanels runs again; it is null until then, so
     * most lifecycle methods below assume onActivityCreated has already run.
     */
    public InputPanel inputPanel;
    protected String account;
    protected SessionTypeEnum sessionType;
    protected MessageListPanel messageListPanel;
    private View rootView;
    private SessionCustomization customization;
    /**
     * Toggled by receiptObserver so that receipt batches alternate between an immediate list
     * refresh and a refresh delayed by one second.
     */
    private boolean receiptHandled = true;
    public FrameLayout recordLayout;//会议战报布局
    public TextView tipView;
    public int conferenceId;//视频会议id
    public String conference;//视频会议详情
    public String creatorId;//创建人uc id
    /**
     * Toggled by messageObserver: when true, the next batch scrolls at once; when false, it
     * scrolls after one second and the flag is set back to true.
     */
    private boolean initialLoad = true;
    /**
     * Registered for every incoming message, not just this session's, so the report scan below
     * filters on session id itself.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches change nothing, not even the scroll flag.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            messageListPanel.onIncomingMessage(messages);
            if (messages.size() > 0) {
                // Scrolls to the first message of the batch. With three quick batches, the first
                // scrolls at once and clears the flag, the second posts a one-second delayed
                // scroll, and the third also posts a delayed scroll, because the flag stays false
                // until the first delayed scroll runs.
                if (initialLoad) {
                    scrollToMessage(messages.get(0));
                    initialLoad = false;
                } else {
                    getHandler().postDelayed(() -> {
                        scrollToMessage(messages.get(0));
                        initialLoad = true;
                    }, 1000);
                }
            }
            // 从最新的消息往前找当前会话的会议战报消息
            IMMessage msg;
            // Walks from the last message back to the first, so the newest matching report in the
            // batch decides the banner state.
            for (int i = messages.size() - 1; i > -1; i--) {
                msg = messages.get(i);
                if (!TextUtils.equals(msg.getSessionId(), account)) {
                    continue;
                }
                if (msg.getSessionType() == SessionTypeEnum.Team) {
                    if (msg.getMsgType() == MsgTypeEnum.avchat) {//会议战报消息
                        AVChatAttachmentImpl attachment = (AVChatAttachmentImpl) msg.getAttachment();
                        Map<String, Object> extension = msg.getRemoteExtension();
                        boolean isSync = false;
                        if (extension != null) {
                            // Boolean.TRUE.equals gives false for a missing or non-Boolean "sync"
                            // value, so only an explicit true marks the message as a synced copy.
                            isSync = Boolean.TRUE.equals(extension.get("sync"));
                        }
                        // A synced copy or a missing attachment leaves the banner and the
                        // conference fields unchanged, yet the loop still stops at the break
                        // below.
                        if (attachment != null && !isSync) {
                            // Parses the attachment's result JSON. fastjson's getIntValue returns
                            // 0 when "conferenceId" is absent, and getString returns null for a
                            // missing "conference".
                            JSONObject object = JSON.parseObject(attachment.getResultjson());
                            conferenceId = object.getIntValue("conferenceId");
                            conference = object.getString("conference");
                            // Only a successful record shows the banner and stores the creator.
                            // Other states hide the banner, but conferenceId and conference are
                            // still overwritten.
                            if (attachment.getState() == AVChatRecordState.Success) {
                                recordLayout.setVisibility(View.VISIBLE);
                                creatorId = attachment.getCreatorid();
                            } else {
                                recordLayout.setVisibility(View.GONE);
                            }
                        }
                        // Stops at the first team av-chat message for this session, so older
                        // reports in the same batch are never considered.
                        break;
                    }
                }
            }
        }
    };
    /**
     * Receipts only cause a refresh. The first batch refreshes at once and clears the flag, the
     * next posts a delayed refresh that sets the flag back, and batches that arrive meanwhile each
     * post another delayed refresh.
     */
    private Observer<List<MessageReceipt>> receiptObserver = messageReceipts -> {
        if (receiptHandled) {
            refreshMessageList();
            receiptHandled = false;
        } else {
            getHandler().postDelayed(() -> {
                refreshMessageList();
                receiptHandled = true;
            }, 1000);
        }
    };

    /**
     * 填充发送消息定制化的推送文案和推送payload（可选）
     */
    private void attachPushInfo(IMMessage message) {
        // With no provider installed, the message's push content and payload are left as they
        // were.
        PushInfoProvider provider = UIKitManager.getStatusProvider();
        if (provider != null) {
            String content = provider.getPushContent(message);
            Map<String, Object> payload = provider.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    private void enableReceipt(IMMessage message) {
        // A receipt is requested only when the session recorded in MsgReceiptManager matches this
        // message's session.
        if (TextUtils.equals(MsgReceiptManager.getInstance().getSessionId(), message.getSessionId())) {
            CustomMessageConfig config = message.getConfig();
            // An existing config is kept so its other settings survive, and only the receipt
            // switch is turned on.
            if (config == null) {
                config = new CustomMessageConfig();
            }
            config.enableReceipt = true;
            message.setConfig(config);
            // Clearing the stored session makes the receipt request one-shot: the next message in
            // the same session gets no receipt unless it is requested again.
            MsgReceiptManager.getInstance().setSessionId("");
        }
    }

    private void initPanels() {
        // Arguments must be present; "account" and "type" identify the session for every later
        // call.
        account = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");

        // 聊天面板的一些定制化配置
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        customization = (SessionCustomization) getArguments().getSerializable("customization");

        // Shared by both panels, so they see the same activity, session and handler.
        SessionContainer options = new SessionContainer(getActivity(), account, sessionType, this);

        // When initPanels runs again on existing panels, the list is reloaded with the new options
        // and anchor instead of being rebuilt, which keeps its listeners.
        if (messageListPanel == null) {
            // 消息显示panel
            messageListPanel = new MessageListPanel(options, rootView, anchor, false, false, account, sessionType);
            // Tapping the message list collapses the input area.
            messageListPanel.setOnViewClickListener(() -> {
                if (inputPanel != null)
                    inputPanel.resetLayout(false);
            });
            // A message picked in the list becomes the reply target in the input panel.
            messageListPanel.setMessageChangedListener(message -> {
                if (inputPanel != null)
                    inputPanel.setReplyMessage(message, true);
            });
        } else {
            messageListPanel.reload(options, anchor);
        }

        if (inputPanel == null) {
            // 输入面板
            inputPanel = new InputPanel(options, rootView, createActions());
            inputPanel.setCustomization(customization);
            inputPanel.setActionListener(new InputPanel.ActionListener() {
                @Override
                public void onAction(View v, int actionId) {
                    // Action ids: 1 and 2 call showMessages with false and true, 3 changes
                    // orientation, and 4 forwards the selected messages to the current user's
                    // "_favorite" P2P session.
                    switch (actionId) {
                        case 1:
                            messageListPanel.showMessages(false);
                            break;
                        case 2:
                            messageListPanel.showMessages(true);
                            break;
                        case 3:
                            messageListPanel.changeOrientation();
                            break;
                        case 4:
                            messageListPanel.forwardMessages(SDKGlobal.currAccount() + "_favorite", messageListPanel.getSelectedMessages(), SessionTypeEnum.P2P);
                            break;
                    }
                    // Runs after every action id, including ids that no case matches.
                    if (messageListPanel != null) {
                        messageListPanel.refreshState();
                    }
                }
            });
        } else {
            inputPanel.setContainer(options, customization);
        }
        // Runs for both new and reused input panels, so the session info always matches the
        // current arguments.
        inputPanel.setSessionInfo(account, options.activity);

        // 注册监听
        registerObservers(true);
        // The custom background is applied only when a customization was passed in.
        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }

        // getBoolean yields false when the argument is absent.
        boolean isBroadcast = getArguments().getBoolean("isBroadcast");
        LinearLayout bottom = rootView.findViewById(ResourceIds.messageActivityBottomLayout);
        // Broadcast sessions and the user's own favorites session hide the input bar. The two
        // robot accounts also get a home entry with its own title and target.
        if (isBroadcast || TextUtils.equals(account, SDKGlobal.currAccount() + "_favorite")) {
            bottom.setVisibility(View.GONE);
            if ("cms-robot001".equals(account) || "cms-robot002".equals(account)) {
                rootView.findViewById(ResourceIds.inHome).setVisibility(View.VISIBLE);
                TextView homeTitle = rootView.findViewById(ResourceIds.homeTitle);
                if ("cms-robot001".equals(account)) {
                    homeTitle.setText("进入资讯主页");
                } else if ("cms-robot002".equals(account)) {
                    homeTitle.setText("进入动态主页");
                }
                rootView.findViewById(ResourceIds.inHome).setOnClickListener(v -> {
                    if ("cms-robot001".equals(account)) {
                        // The web page gets the configured base URL plus a path, with the access
                        // token as a query parameter.
                        String url = AppConfigCache.getInstance().getBaseUrl() + "/industry" + "?token=" + SDKSharedPreferences.getInstance().getAccessToken();
                        ARouter.getInstance().build("/app/WebViewGeneralActivity")
                                .withString("url", url).withBoolean("forced_closure", true).navigation();
                    } else if ("cms-robot002".equals(account)) {
                        ARouter.getInstance().build("/app/IndustrialDynamicActivity").navigation();
                    }
                });
            }
        } else
            bottom.setVisibility(View.VISIBLE);


        //接收消息列表刷新通知
        RxBus.getDefault().subscribe(this, "refresh_message_list_panel", new RxBus.Callback<ArrayList<IMMessage>>() {
            @Override
            public void onEvent(ArrayList<IMMessage> messages) {
                // The RxBus callback can run on a destroyed screen, so the null check guards the
                // update.
                if (messageListPanel != null) {
                    messageListPanel.updateMessages(messages);
                }
            }
        });
    }

    /**
     * Passing false removes the same two observer instances that true added, since the fields are
     * never replaced.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = UcSTARSDKClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        service.observeMessageReceipt(receiptObserver, register);
    }

    @Override
    public void onAttach() {
        // Calls the list panel directly, so it must not run before initPanels.
        messageListPanel.scrollToBottom();
        messageListPanel.refreshLayout();
    }

    /**
     * 查询群
     */
    public void queryTeamInfo() {
        // Only team sessions send the "team_query_and_show" broadcast, with the session account as
        // the team id.
        if (sessionType == SessionTypeEnum.Team) {
            Intent intent = new Intent();
            intent.setAction("team_query_and_show");
            intent.putExtra("teamId", account);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * 刷新消息面板
     */
    public void refreshMessageList() {
        if (messageListPanel != null)
            messageListPanel.refreshMessages();
    }

    public void reloadMessageList() {
        if (messageListPanel != null)
            messageListPanel.reloadMessages();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPanels();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 2 and 4 are not passed on. Every other code goes to both
        // panels, input first.
        if (requestCode != 2 && requestCode != 4) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {
        // Before the panels exist, the back press is not consumed.
        if (messageListPanel == null || inputPanel == null) {
            return false;
        }

        // Back handling order: leave multi-select mode, then hide the keyboard, then close any
        // open input panel, and only then let the list panel decide.
        if (messageListPanel.isMultiSelectMode()) {
            inputPanel.resetLayout(true);
            return true;
        }

        inputPanel.hideKeyboard();

        if (inputPanel.hideAllPanels(true)) {
            return true;
        }

        return messageListPanel.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any pending receipt session when the screen is created, so enableReceipt only
        // acts on a session set later.
        MsgReceiptManager.getInstance().setSessionId("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned rootView is needed by initPanels to find the panel views.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unhooks the RxBus subscription made in initPanels, tears down both panels, and
        // unregisters the SDK observers.
        RxBus.getDefault().unregister(this);
        messageListPanel.onDestroy();
        inputPanel.onDestroy();
        registerObservers(false);
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the SDK no chat is open while paused; onResume sets this session again.
        UcSTARSDKClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Saves the draft while the input panel still has its text.
        inputPanel.saveDraftAndRecent();
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        UcSTARSDKClient.getService(MsgService.class).setChattingAccount(account, sessionType);
        // While this screen is resumed, the volume keys control the voice-call stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        queryTeamInfo();
    }

    protected boolean isBurnAfterRead(IMMessage message) {
        String content = message.getContent();
        if (!TextUtils.isEmpty(content) && "阅后即焚消息".equals(content)) {
        }
        return false;
    }

    /**
     * 消息滚动到指定位置
     */
    private void scrollToMessage(IMMessage message) {
        messageListPanel.scrollToMessage(message);
    }

    @Override
    public void collapseInputPanel() {
        inputPanel.hideAllPanels(false);
    }

    @Override
    public boolean isEnabled() {
        return !inputPanel.isRecording();
    }

    /**
     * Order on the action pager: image, camera, video, voice call (P2P and team only), ding, then
     * any custom actions, then the order page for P2P chats.
     */
    protected List<BaseAction> createActions() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new TakeImageAction());
        actions.add(new VideoAction());
        if (sessionType == SessionTypeEnum.P2P || sessionType == SessionTypeEnum.Team) {
            actions.add(new VoiceCallAction(getActivity(), account, sessionType));
        }
        actions.add(new DingAction(getActivity(), account, sessionType));
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        if (sessionType == SessionTypeEnum.P2P) {
            String token = SDKSharedPreferences.getInstance().getAccessToken();
            // The order page link carries the peer account and the current access token as query
            // parameters.
            String url = "https://shop.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile&r=order" + "&puser=" + account + "&token=" + token;
            actions.add(new WebAction(R.drawable.nim_message_order_selector, StringResources.input_panel_order, url));
        }
        return actions;
    }

    @Override
    public boolean interceptMessage(IMMessage message) {
        // canSend is the subclass hook; returning false drops the message without sending it.
        if (canSend(message) == false) {
            return false;
        }
        if (isBurnAfterRead(message)) {
            return false;
        }
        attachPushInfo(message);// 消息推送信息填充，请参考该方法注释
        enableReceipt(message);//先判断是否需要回执
        // Sender department, name and role come from caches keyed by the current account and are
        // stored as local extension fields.
        String sendDepart = DepartInfoCache.getInstance().getDepartPath(SDKGlobal.currAccount());
        String sendname = UcUserInfoCache.getInstance().getUserName(SDKGlobal.currAccount());
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension == null) localExtension = new HashMap<>();
        // The name is stored only when the cached name differs from the bare account id.
        if (!TextUtils.equals(sendname, SDKGlobal.currAccount()))
            localExtension.put("sendername", sendname);
        if (!TextUtils.isEmpty(sendDepart)) {
            localExtension.put("senderpath", sendDepart);
        }
        if (!TextUtils.isEmpty(RoleManagerUtil.getInstance().getRole())) {
            localExtension.put("role", RoleManagerUtil.getInstance().getRole());
        }
        if (message.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(account);
            if (team != null) {
                // Team messages record the team's type value when the team is cached.
                localExtension.put("teamtype", team.getType().getValue());
            }
        }
        // An extension is set only when at least one field was added.
        if (localExtension.size() > 0) {
            message.setLocalExtension(localExtension);
        }
        UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false);
        if (messageListPanel != null) {
            // The list shows the sent message at once, without waiting for the SDK to report it.
            messageListPanel.onMsgSend(message);
        }
        // Burn-after-read mode is a global one-shot flag: after any send it is turned off and the
        // input state is reset.
        if (ActionsPagerAdapter.burnAfterReadMode) {
            ActionsPagerAdapter.burnAfterReadMode = false;
            InputStateHelper.reset();
        }
        return true;
    }

    /**
     * The default allows every message; subclasses can override it to block sending.
     */
    protected boolean canSend(IMMessage message) {
        return true;
    }
}
