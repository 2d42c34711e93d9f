/*
 * Abstract base for one row of the chat message list: it builds the shared row frame (time header,
 * avatars, nickname, send status, read or receipt line, multi-select checkbox) and leaves the
 * message body to subclasses. findViews runs once per holder, inflates the subclass content layout
 * into contentLayout and then calls initSubviews. bindData runs on every bind and refreshes each
 * part of the frame in a fixed order, ending with setupContent for the subclass body and the
 * selection state. Each step reads the bound message and shared state from the list helper, such
 * as multi-select mode, selection, time visibility and the event listener.
 */
package com.teldadex.sdk.uikit.session.item;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.session.MsgReceiptManager;
import com.teldadex.sdk.uikit.session.ThrottledClickListener;
import com.teldadex.sdk.uikit.session.extension.ChatHistoryAttachement;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.session.module.list.MessageListAdapterHelper;
import com.teldadex.sdk.uikit.session.module.list.MessageListPanel;
import com.teldadex.sdk.uikit.team.activity.MessageReadStateActivity;
import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.teldadex.sdk.uikit.web.WebNimViewActivity;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.message.MessageReceiptCache;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;

public abstract class BaseMessageViewHolder extends BaseViewHolder2 {

    // basic
    public View rootView;
    /**
     * Message currently bound to this row; set at the start of bindData and read by every update
     * step and click handler, so it is null until the first bind.
     */
    protected IMMessage message;

    // 时间
    protected TextView timeText;
    private FrameLayout timeLayout;

    protected RelativeLayout timeDivideLayout;

    // 头像
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    /**
     * Avatar loader singleton shared by all rows; used for the broadcast-free paths in
     * updateAvatars.
     */
    private AvatarLoader avatarLoader = AvatarLoader.getInstance();

    // 发送状态/是否正在发送
    protected View alertView;
    protected ProgressBar progressBar;

    // 消息内容区
    protected FrameLayout contentLayout;

    // 昵称
    protected TextView nicknameText;
    public ImageView nameIcon;
    protected LinearLayout nameLayout;

    protected TextView readStatusText;

    /**
     * Content long-click handler, rebuilt on every bind by setupLongClick and kept in a protected
     * field.
     */
    protected View.OnLongClickListener longClickListener;

    protected CheckBox checkBox;

    protected boolean isIncoming() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected int getLeftBackgroundRes() {
        return R.drawable.shape_nim_message_item_left_selector;
    }

    protected int getRightBackgroundRes() {
        return R.drawable.shape_nim_message_item_right_selector;
    }

    // 刷新单条消息
    public void refresh() {
        // Before the first bind there is nothing to redraw, so this does nothing; afterwards it
        // replays the full bindData pass on the same message.
        if (this.message != null) {
            bindData(message);
        }
    }

    // 刷新昵称
    public void updateNickname() {
        // Team and broadcast sessions take identical branches: incoming, non-centered rows show
        // the sender's display name looked up from the team cache by session id and account;
        // outgoing and centered rows hide the name.
        if (message.getSessionType() == SessionTypeEnum.Team && isIncoming() && !isCenterAligned()) {
            nicknameText.setVisibility(View.VISIBLE);
            String fromAccount = message.getFromAccount();
            String nickname = TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), fromAccount);
            nicknameText.setText(nickname);
        } else if (message.getSessionType() == SessionTypeEnum.Broadcast && isIncoming() && !isCenterAligned()) {
            nicknameText.setVisibility(View.VISIBLE);
            String fromAccount = message.getFromAccount();
            String nickname = TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), fromAccount);
            nicknameText.setText(nickname);
        } else {
            nicknameText.setVisibility(View.GONE);
        }
    }

    protected final MessageListAdapterHelper getListPanel() {
        // Casts the helper from the base holder; the list must supply a MessageListAdapterHelper,
        // or any call that needs the panel fails with a ClassCastException.
        return (MessageListAdapterHelper) helper;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.nim_message_item;
    }

    protected <T extends View> T findView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Sizes a thumbnail view to the computed display size.
     */
    protected void setImageSize(int width, int height, View view) {
        // Unlike setViewSize, this tolerates a view with no layout params yet by creating plain
        // ones before applying the size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 左/中/右对齐方式设置
     *
     * @param view
     * @param gravity
     */
    protected final void setLayoutGravity(View view, int gravity) {
        // Only FrameLayout and LinearLayout params carry a gravity field; a view with any other
        // params type is left unchanged.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
        }
    }

    @Override
    protected final void findViews() {
        rootView = findView(ResourceIds.itemView);
        timeText = findView(ResourceIds.message_item_time);
        timeLayout = findView(ResourceIds.fl_message_item_time);
        // The time divider and read-status views go through getView with a cast instead of the
        // generic findView helper.
        timeDivideLayout = (RelativeLayout) getView(ResourceIds.time_divide);
        leftAvatar = findView(ResourceIds.message_item_portrait_left);
        rightAvatar = findView(ResourceIds.message_item_portrait_right);
        alertView = findView(ResourceIds.message_item_alert);
        progressBar = findView(ResourceIds.message_item_progress);
        nicknameText = findView(ResourceIds.message_item_nickname);
        contentLayout = findView(ResourceIds.message_item_content);
        nameIcon = findView(ResourceIds.message_item_name_icon);
        nameLayout = findView(ResourceIds.message_item_name_layout);

        readStatusText = (TextView) getView(ResourceIds.textViewAlreadyRead);
        checkBox = findView(ResourceIds.cb_multi_select);

        // The subclass layout is inflated into contentLayout before initSubviews runs, so
        // subclasses can find their own views inside it there.
        View.inflate(itemView.getContext(), getContentLayoutId(), contentLayout);
        initSubviews();
    }

    // 点击内容区域
    protected void onContentClick() {
    }

    // 子类覆盖，返回是否禁用长按
    protected boolean isLongClickDisabled() {
        return false;
    }

    protected void setViewSize(int width, int height, View... views) {
        for (View view : views) {
            // Precondition: each view must already have layout params, since they are changed in
            // place and not created.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    @Override
    protected final void bindData(Object t) {
        // The message must be assigned first because every following step reads it.
        message = (IMMessage) t;
        // 收藏会话不显示头像
        if (!message.getSessionId().equals(SDKGlobal.currAccount() + "_favorite")) {
            updateAvatars();
        }
        updateNickname();
        // Order matters: updateTimeDivide may show the divider, and updateTime right after hides
        // it again when no time is shown for this message.
        updateTimeDivide();
        updateTime();
        setupClickListeners();
        setupLongClick();
        updateContentLayout();

        updateReceiptView();

        // The subclass fills its content only after the shared frame, click handlers and receipt
        // line are set.
        setupContent();
        updateSendStatus();
        // Runs last so its rootView click handler and visibility apply on top of everything set
        // before.
        setupSelection(message);
    }

    /**
     * multi select
     *
     * @param message
     */
    private void setupSelection(IMMessage message) {
        // rootView is shown only in multi-select mode; a tap on it flips the checkbox and reports
        // the same toggle to the list panel, so the two stay in step.
        rootView.setOnClickListener(v -> {
            checkBox.setChecked(!checkBox.isChecked());
            getListPanel().toggleSelected(message);
        });
        // Reset first because recycled rows keep the previous message's checked state.
        checkBox.setChecked(false);
        MsgTypeEnum msgType = message.getMsgType();
        // Tip, undefined, notification and control messages can never be selected, so neither the
        // checkbox nor the overlay is shown for them.
        if (msgType == MsgTypeEnum.tip
                || msgType == MsgTypeEnum.undef
                || msgType == MsgTypeEnum.notification
                || msgType == MsgTypeEnum.control) {
            checkBox.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(getListPanel().isMultiSelectMode() ? View.VISIBLE : View.GONE);
            rootView.setVisibility(getListPanel().isMultiSelectMode() ? View.VISIBLE : View.GONE);
            // Outside multi-select mode both views are hidden, but the checked state is still
            // restored from the panel's selection.
            boolean cacheMessage = getListPanel().isSelected(message);
            checkBox.setChecked(cacheMessage);
        }
    }

    protected abstract void setupContent();

    /**
     * 更新时间显示
     */
    private void updateTime() {
        // The list panel decides per message whether the time header is shown; when it is, the
        // message time is formatted by TimeFormatter with false as the second argument.
        if (getListPanel().needShowTime(message)) {
            timeText.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            String time = TimeFormatter.formatTime(message.getTime(), false);
            timeText.setText(time);
        } else {
            timeDivideLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 是否需要调整内容区的位置和背景
     */
    protected boolean shouldShowTime() {
        return true;
    }

    /**
     * 是否需要显示头像
     */
    protected boolean shouldShowAvatar() {
        return true;
    }

    // 子类覆盖，返回内容是否居中
    protected boolean isCenterAligned() {
        return false;
    }

    /**
     * 是否显示已读状态
     */
    private boolean isReceiptAllowed() {
        // Read status is shown only for message types other than broadcast, audio/video call, tip
        // and notification, and only when neither the send nor the attachment transfer has failed.
        return ((message.getMsgType() != MsgTypeEnum.broadcast
                && message.getMsgType() != MsgTypeEnum.avchat
                && message.getMsgType() != MsgTypeEnum.tip
                && message.getMsgType() != MsgTypeEnum.notification
                && message.getStatus() != MsgStatusEnum.fail
                && message.getAttachStatus() != AttachStatusEnum.fail));
    }

    // 更新消息内容区
    private void updateContentLayout() {
        // The layout is left as it is only when a subclass both turns off shouldShowTime and is
        // not centered; any centered row is always rearranged.
        if (!shouldShowTime() && !isCenterAligned()) {
            return;
        }

        LinearLayout bodyLayout = (LinearLayout) itemView.findViewById(ResourceIds.message_item_body);
        // contentLayout is moved to child index 0 of the body for incoming rows, ahead of the
        // other children, and to index 2 for outgoing rows, after them; it is removed and re-added
        // only when it is not already at that index.
        int position = isIncoming() ? 0 : 2;
        View currentView = bodyLayout.getChildAt(position);
        if (currentView != contentLayout) {
            bodyLayout.removeView(contentLayout);
            bodyLayout.addView(contentLayout, position);
        }

        // A centered row gets no bubble background from this method; left and right rows get the
        // subclass-overridable left or right background.
        if (isCenterAligned()) {
            setLayoutGravity(bodyLayout, Gravity.CENTER);
        } else if (isIncoming()) {
            setLayoutGravity(bodyLayout, Gravity.LEFT);
            // 图片、视频、位置、文件、聊天记录不设置气泡背景
            if (message.getMsgType() != MsgTypeEnum.image
                    && message.getMsgType() != MsgTypeEnum.video
                    && message.getMsgType() != MsgTypeEnum.location
                    && message.getMsgType() != MsgTypeEnum.file
                    && !(message.getAttachment() instanceof ChatHistoryAttachement)) {
                contentLayout.setBackgroundResource(getLeftBackgroundRes());
            }

        } else {
            String SessionID = message.getSessionId();
            String favoriteUUID = SDKGlobal.currAccount() + "_favorite";
            // Outgoing messages in the favorites session are aligned left like incoming ones,
            // while other outgoing messages are aligned right.
            if (SessionID.equals(favoriteUUID)) {
                setLayoutGravity(bodyLayout, Gravity.LEFT);
            } else {
                setLayoutGravity(bodyLayout, Gravity.RIGHT);
            }

            // 图片、视频、位置、文件、聊天记录不设置气泡背景
            if (message.getMsgType() != MsgTypeEnum.image
                    && message.getMsgType() != MsgTypeEnum.video
                    && message.getMsgType() != MsgTypeEnum.location
                    && message.getMsgType() != MsgTypeEnum.file
                    && !(message.getAttachment() instanceof ChatHistoryAttachement))
                contentLayout.setBackgroundResource(getRightBackgroundRes());
        }
    }

    // 重发/重收消息，发送状态
    private void updateSendStatus() {
        MsgStatusEnum status = message.getStatus();
        // A failed message shows the alert view, which setupClickListeners wires to the event
        // listener for resending; a sending message shows the spinner, and every other status
        // shows neither.
        switch (status) {
            case fail:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.VISIBLE);
                break;
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.GONE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                break;
        }
    }

    // 具体Item对应的布局为contentResId
    protected abstract int getContentLayoutId();

    // 具体Item的初始化
    protected abstract void initSubviews();

    private void updateTimeDivide() {
        // Only IMMessageImpl carries the numeric id compared here; when the panel's divider id is
        // 0 the divider's visibility is left as it was.
        if ((message instanceof IMMessageImpl)) {
            if (MessageListPanel.timeDivideMsgId != 0) {
                if (((IMMessageImpl) message).getMsgId() == MessageListPanel.timeDivideMsgId) {
                    timeDivideLayout.setVisibility(View.VISIBLE);
                } else {
                    timeDivideLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateAvatars() {
        ImageView whichAvatar = isIncoming() ? leftAvatar : rightAvatar;
        ImageView whichAvatarOpposite = isIncoming() ? rightAvatar : leftAvatar;
        // Normally the unused side's avatar stays INVISIBLE so both sides keep the same width; in
        // multi-select mode it is GONE to free that space.
        whichAvatarOpposite.setVisibility(getListPanel().isMultiSelectMode() ? View.GONE : View.INVISIBLE);
        if (!shouldShowAvatar()) {
            whichAvatar.setVisibility(View.GONE);
            whichAvatarOpposite.setVisibility(View.GONE);
        } else if (isCenterAligned()) {
            whichAvatar.setVisibility(View.GONE);
            whichAvatarOpposite.setVisibility(View.GONE);
        } else {
            whichAvatar.setVisibility(View.VISIBLE);
            // An incoming message whose sender is the logged-in account gets the fixed
            // file-transfer icon instead of a loaded avatar; the inner check repeats the outer
            // one.
            if (isIncoming() && message.getFromAccount() != null && message.getFromAccount().equals(UserPrefs.getAccount())) {
                if (message.getFromAccount().equals(UserPrefs.getAccount())) {
                    avatarLoader.loadResource(R.drawable.file_trans_icon, whichAvatar);
                }
            } else {

                MsgAttachment attachment = message.getAttachment();
                // Broadcast attachments in the "notice_broadcast" session use a fixed broadcast
                // header image; other messages with a non-empty sender get an avatar URL built
                // from the account, and an empty sender loads nothing.
                if (attachment != null && attachment instanceof BroadcastAttachment
                        && TextUtils.equals("notice_broadcast", message.getSessionId())) {
                    whichAvatar.setImageResource(R.drawable.msg_brocast_header);
                } else {
                    String account = message.getFromAccount();
                    if (!TextUtils.isEmpty(account)) {
                        String url = avatarLoader.buildAvatarUrl(account);
                        avatarLoader.loadDefaultAvatar(url, whichAvatar);
                    }
                }
            }
        }
    }

    private void setupLongClick() {
        // Returning false in multi-select mode leaves the long press unconsumed; otherwise the
        // event listener's content long-click callback receives the content view, the row and the
        // message.
        longClickListener = v -> {
            if (getListPanel().isMultiSelectMode()) {
                return false;
            }

            if (!isLongClickDisabled()
                    && getListPanel().getEventListener() != null) {
                getListPanel().getEventListener().onContentLongClick(contentLayout, itemView, message);
                return true;
            } else {
                return false;
            }
        };
        contentLayout.setOnLongClickListener(longClickListener);

        // Avatar long presses go to the session provider without the multi-select check used for
        // content, and are registered only when a provider exists.
        if (UIKitManager.getSessionProvider() != null) {
            leftAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    UIKitManager.getSessionProvider().onMessageLongClick(context, message);
                    return true;
                }
            });

            rightAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    UIKitManager.getSessionProvider().onMessageLongClick(context, message);
                    return true;
                }
            });
        }
    }


    private void updateReceiptView() {
        // Right alignment is the default; only the incoming receipt prompt switches to left.
        readStatusText.setGravity(Gravity.RIGHT);
        // Messages without a config, or with receipts disabled, fall back to the plain read/unread
        // line of updateReadStatus.
        if (message.getConfig() == null) {
            updateReadStatus();
            return;
        }
        if (message.getConfig().enableReceipt) {
            readStatusText.setVisibility(View.VISIBLE);
            if (message.getDirect() == MsgDirectionEnum.Out) {
                if (message.getSessionType() == SessionTypeEnum.P2P) {
                    readStatusText.setText(context.getResources().getString(StringResources.receipt_hint));
                } else {
                    SpannableString spannableString = new SpannableString(context.getResources().getString(StringResources.receipt_hint_team));
                    // Character ranges are fixed offsets into the resource text: 0 to 7 is drawn
                    // gray and 7 to 13 blue and clickable, so the resource text must keep that
                    // layout for the link to line up.
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int checkedColor = context.getResources().getColor(UikitColorRes.color_divide_time_gray);
                    spannableString.setSpan(new ForegroundColorSpan(checkedColor), 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickspanable = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            String url = AppConfigCache.getInstance().getReceiptStatUrl();
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }

                            // A query part is assumed only when the URL has both "?" and "="; so a
                            // base "stat?a=1" becomes "stat?a=1&username=..." and a base "stat"
                            // becomes "stat?username=...", before roomId, receiptId and
                            // recType=normal are appended.
                            if (url.contains("?") && url.contains("=")) {
                                url += "&username=";
                            } else {
                                url += "?username=";
                            }

                            url += SDKGlobal.currAccount() + "&roomId=" + message.getSessionId() + "&receiptId=" + message.getUuid() + "&recType=normal";

                            WebNimViewActivity.start(context, "回执统计", url);
                        }

                        // The empty override keeps ClickableSpan from applying its default link
                        // color and underline, so the foreground color spans stay visible.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }
                    };

                    spannableString.setSpan(clickspanable, 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is needed for the TextView to dispatch taps to the
                    // clickable span at all.
                    readStatusText.setMovementMethod(LinkMovementMethod.getInstance());
                    readStatusText.setText(spannableString);
                }
            } else {
                readStatusText.setGravity(Gravity.LEFT);
                String read = "阅读该消息后，请点击确定";
                SpannableString spannableString = new SpannableString(read);
                // In this fixed prompt characters 0 to 10 are gray and 10 to 12, the final two
                // characters, are blue and clickable.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 10, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int checkedColor = context.getResources().getColor(UikitColorRes.color_divide_time_gray);
                spannableString.setSpan(new ForegroundColorSpan(checkedColor), 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                ClickableSpan clickspanable = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping the blue "确定" sends a read receipt for this message through
                        // MsgReceiptManager.
                        MsgReceiptManager.getInstance().sendReceipt(message);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                };

                spannableString.setSpan(clickspanable, 10, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                readStatusText.setMovementMethod(LinkMovementMethod.getInstance());
                readStatusText.setText(spannableString);
            }
        } else {
            updateReadStatus();
        }
    }

    private void setupClickListeners() {

        // The alert view gets a click handler only when an event listener exists; in multi-select
        // mode taps on it are ignored.
        if (getListPanel().getEventListener() != null) {
            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListPanel().isMultiSelectMode()) {
                        return;
                    }
                    getListPanel().getEventListener().onAlertClick(message);
                }
            });
        }

        // Content taps pass through ThrottledClickListener; rapid repeat taps reach onRapidClick,
        // which does nothing, and taps in multi-select mode are dropped before reaching
        // onContentClick.
        contentLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (getListPanel().isMultiSelectMode()) {
                    return;
                }
                BaseMessageViewHolder.this.onContentClick();
            }

            @Override
            protected void onRapidClick() {

            }
        });

        if (UIKitManager.getSessionProvider() != null) {
            leftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListPanel().isMultiSelectMode()) {
                        return;
                    }
                    UIKitManager.getSessionProvider().onMessageClick(context, message);
                }
            });

            rightAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListPanel().isMultiSelectMode()) {
                        return;
                    }
                    UIKitManager.getSessionProvider().onMessageClick(context, message);
                }
            });
        }
    }

    // 未开启回执时显示已读/未读状态
    private void updateReadStatus() {
        // The extra failure checks match conditions already covered by isReceiptAllowed, so any
        // failed message hides the line here.
        if (!isReceiptAllowed() || message.getStatus() == MsgStatusEnum.fail || message.getAttachStatus() == AttachStatusEnum.fail) {
            readStatusText.setVisibility(View.GONE);
            return;
        }
        if (message.getDirect() == MsgDirectionEnum.Out) {
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                String sessionId = SDKGlobal.currAccount() + "_favorite";
                if (!message.getSessionId().equals(sessionId)) {
                    // For outgoing one-to-one messages outside the favorites session, a read count
                    // of exactly 1 from the receipt cache for this session and message time shows
                    // the gray read label; any other count shows the blue unread label.
                    if (MessageReceiptCache.get().getMsgReadNum(message.getSessionId(), message.getTime()) == 1) {
                        readStatusText.setText("已读");
                        readStatusText.setTextColor(context.getResources().getColor(UikitColorRes.color_divide_time_gray));
                    } else {
                        readStatusText.setText("未读");
                        readStatusText.setTextColor(context.getResources().getColor(UikitColorRes.color_blue_0888ff));
                    }
                } else {
                    readStatusText.setText("");
                }
            } else if (message.getSessionType() == SessionTypeEnum.Team) {
                // Assumes the team is present in the cache, since its type is read without a null
                // check.
                TeamTypeEnum teamTypeEnum = TeamDataCache.getInstance().getTeamById(message.getSessionId()).getType();

                // A count of 0 or less shows the gray all-read label; for example a count of 3
                // shows "3人未读" in blue, except in Customer and Train teams where the text is
                // blank, and tapping opens the per-member read state screen.
                int unReadNum = MessageReceiptCache.get().getMsgUnReadNum(message.getSessionId(), message.getTime());
                if (unReadNum <= 0) {
                    readStatusText.setText("全部已读");
                    readStatusText.setTextColor(context.getResources().getColor(UikitColorRes.color_divide_time_gray));
                } else {
                    readStatusText.setTextColor(context.getResources().getColor(UikitColorRes.color_blue_0888ff));
                    if (teamTypeEnum == TeamTypeEnum.Customer || teamTypeEnum == TeamTypeEnum.Train) {
                        readStatusText.setText("");
                    } else {
                        readStatusText.setText(unReadNum + "人未读");
                    }
                    readStatusText.setOnClickListener((v) -> {
                        MessageReadStateActivity.start(context, message);
                    });
                }
            }

            // Every outgoing message reaching this point becomes visible; incoming messages never
            // show this line when receipts are off.
            readStatusText.setVisibility(View.VISIBLE);
        } else {
            readStatusText.setVisibility(View.GONE);
        }
    }

    protected void downloadAttachment() {
        // Only file attachments are downloaded, through the SDK message service; messages with no
        // attachment or any other attachment type are ignored.
        if (message.getAttachment() == null) {
            return;
        }
        if (message.getAttachment() instanceof FileAttachment) {
            UcSTARSDKClient.getService(MsgService.class).downloadAttachment(message, true);
        }
    }
}
