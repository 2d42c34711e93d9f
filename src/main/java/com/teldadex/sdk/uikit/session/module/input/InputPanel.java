/*
 * Implements the bottom input bar of a chat session: a text box, a hold-to-record audio button, an
 * emoji/sticker picker, an action panel and a multi-select bar that replaces the text row. The
 * constructor looks up the views, wires their listeners and registers an edit-message observer.
 * Text and audio are sent by building an IMMessage and handing it to
 * container.eventHandler.interceptMessage; text edits also send throttled custom notifications to
 * the peer. Panels and the keyboard appear through 200 ms posted runnables on one Handler, so each
 * hide path removes the matching pending runnable. onDestroy must be called to unregister the
 * observer.
 */
package com.teldadex.sdk.uikit.session.module.input;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.media.MessageSummary;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.teldadex.sdk.uikit.recent.AitHelper;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.actions.BaseAction;
import com.teldadex.sdk.uikit.session.emoji.EmoticonListener;
import com.teldadex.sdk.uikit.session.emoji.EmoticonPickerView;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.session.extension.ChatHistoryAttachement;
import com.teldadex.sdk.uikit.session.handler.SessionContainer;
import com.teldadex.sdk.uikit.session.listener.SessionListener;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.message.ServiceOnlineSessionManager;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.media.record.AudioRecorder;
import com.ixtero.android.sdk.media.record.IAudioRecordCallback;
import com.ixtero.android.sdk.media.record.RecordType;
import com.ixtero.android.sdk.msg.EditMessageService;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.CustomNotificationConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the emoticon picker's listener and as the audio recorder's callback, so picker
 * selections and record results come back into this object.
 */
public class InputPanel implements EmoticonListener, IAudioRecordCallback {

    /**
     * Supplies the activity, the peer account, the session type and the event handler; the
     * constructor and setContainer both set it.
     */
    protected SessionContainer container;
    private Context context;
    private Chronometer recordTimer;
    private TextView recordTipText;
    private LinearLayout recordTipContainer;
    protected EmoticonPickerView emoticonPickerView;
    /**
     * Shared by every delayed show and hide runnable below, so removeCallbacks on it can cancel
     * any pending show.
     */
    protected Handler handler;
    /**
     * When false, taps on the text box, emoji, more and audio buttons only show a not-allowed
     * toast instead of opening anything.
     */
    private boolean enabled = true;
    /** Registered in init, dropped in onDestroy. */
    private Observer<String> editMessageObserver;

    /**
     * Created lazily on the first scheduleHide call and reused after that, so repeated hides post
     * the same runnable instance.
     */
    private Runnable hideRunnable;

    /**
     * Set to false by hideKeyboard; the next showKeyboard moves the cursor to the end of the text
     * and sets it back to true.
     */
    private boolean keyboardPending = true;

    /**
     * Reset to false whenever the actions layout is inflated, so initActions binds the actions to
     * the new views exactly once.
     */
    private boolean actionsInflated = false;

    private List<BaseAction> actions;
    protected View rootView;
    protected EditText textInput;
    protected Button audioRecordButton;
    protected View textMessageLayout;
    protected LinearLayout bottomLayout;
    protected View actionsLayout;
    protected View playAudioLayout;
    protected View textMessageButton;
    protected View audioMessageButton;
    protected View sendButton;
    protected View emojiButton;
    protected View moreFunctionButton;
    protected FrameLayout switchLayout;
    /**
     * Read by initViews during construction, so the four-argument constructor stores it before
     * calling init.
     */
    private boolean switchVisible = true;
    protected String sessionId;
    /**
     * Keyed by member account and written to the draft by saveDraftAndRecent; adding the same
     * account twice replaces the earlier member.
     */
    protected Map<String, TeamMember> teamMemberMap = new HashMap<>();
    protected View multiOptionLayout;
    protected TextView singleForwardView;
    protected TextView multiForwardView;
    protected TextView multiDeleteView;
    protected TextView collectView;
    protected LinearLayout replyLayout;
    protected TextView replyContentView;
    protected ImageView replyCancelView;
    /**
     * Non-null while a reply preview is shown; buildTextMessage consumes it and clears it for the
     * next text message.
     */
    private IMMessage replyMessage = null;

    private ActionListener actionListener;

    private InputTextWatcher textEditListener;

    protected AudioRecorder audioRecorder;
    /**
     * True only when the last startRecord call succeeded; updateRecordCancelState ignores finger
     * moves while it is false.
     */
    private boolean recording = false;
    /**
     * Remembers the last cancel state shown, so the tip UI changes only when the finger crosses
     * the button edge.
     */
    private boolean cancelRecordState = false;
    /**
     * True from finger down until the next move, up or cancel event; startRecording uses it to
     * skip the recording UI if the finger is already gone.
     */
    private boolean audioTouching = false;

    @SuppressLint("ClickableViewAccessibility")
    private void initAudioButtonTouch() {

        // A press starts recording and a release or cancel ends it, with a release outside the
        // button turning the recording into a cancel. Moves only flip the cancel tip. Returning
        // false leaves the button's own touch handling in place.
        audioRecordButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                audioTouching = true;
                // The recorder is created lazily on the first press and then reused for later
                // recordings.
                initAudioRecorder();
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                    event.getAction() == MotionEvent.ACTION_UP) {
                audioTouching = false;
                boolean cancel = isTouchOutside(v, event);
                completeRecording(cancel);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                audioTouching = false;
                updateRecordCancelState(isTouchOutside(v, event));
            }

            return false;
        });
    }

    /**
     * Counts a point as outside when it is left or right of the button or more than 40 px above
     * its top edge; anything below the button counts as inside. Example: a button at screen y 1000
     * treats a raw y of 950 as outside and 970 as inside.
     */
    private static boolean isTouchOutside(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + v.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The input is cleared only when interceptMessage returns true, so a message that is not
     * accepted leaves the text in place for the user.
     */
    private void sendTextMessage() {
        String text = textInput.getText().toString();
        IMMessage textMessage = buildTextMessage(text);
        if (container.eventHandler.interceptMessage(textMessage)) {
            resetInputText(true);
        }
    }

    /**
     * With a pending reply, the text gets a "[reply:<uuid>]" line in front, the same format the
     * edit-message observer and setReplyMessage parse back. The reply preview is cleared here, so
     * one reply is attached to one message.
     */
    protected IMMessage buildTextMessage(String text) {
        if (replyMessage != null) {
            text = "[reply:" + replyMessage.getUuid() + "]\r\n" + text;
            replyContentView.setText("");
            replyLayout.setVisibility(View.GONE);
            replyMessage = null;
        }
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    private void initEditTextListeners() {
        // Combines plain text input with the multi-line flag so the box can hold several lines.
        textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        textInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Checks run in order: disabled input first, then an ended service
                        // session; the keyboard opens only when both pass.
                        if (!InputPanel.this.enabled) {
                            hideKeyboard();
                            showSendNotAllowedTip();
                        } else if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                            hideKeyboard();
                            showSessionEndTip();
                        } else {
                            switchToTextInput(true);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // On focus change the hint is cleared and the send button is updated, because
        // updateSendButtonState depends on focus as well as on the text.
        textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!InputPanel.this.enabled) {
                    hideKeyboard();
                } else if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                    hideKeyboard();
                } else {
                    textInput.setHint("");
                    updateSendButtonState(textInput);
                }
            }
        });

        textInput.addTextChangedListener(new TextWatcher() {
            // Store the range from onTextChanged so afterTextChanged can apply emoji spans and
            // notify the watcher for only the changed region.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Runs before the typing notification and shares lastNotifyTime with it, so within
                // one edit the typing notification is sent only when the text is empty and this
                // one did not fire.
                sendTextNotification(textInput.getText().toString());
                updateSendButtonState(textInput);
                MessageTextFormatter.applyEmojiSpans(container.activity, s, start, count);

                if (textEditListener != null) {
                    textEditListener.onTextChanged(s, start, count);
                }

                // Trims characters just before the cursor until the text is no longer above 5000
                // bytes or the cursor reaches 0. The watcher is taken off first because each
                // delete would otherwise call it again. Example: pasting at the end so the text
                // reaches 5003 bytes removes characters one by one from the paste until the total
                // is 5000 or less.
                int editearlyEnd = textInput.getSelectionEnd();
                textInput.removeTextChangedListener(this);
                while (StringUtils.getByteLength(s.toString()) > 5000 && editearlyEnd > 0) {
                    s.delete(editearlyEnd - 1, editearlyEnd);
                    editearlyEnd--;
                }
                textInput.setSelection(editearlyEnd);
                textInput.addTextChangedListener(this);
                sendTypingNotification();
            }
        });
    }

    /**
     * Besides finding views, this restores a saved draft for the session and rebuilds its mention
     * spans, then starts in text mode with the audio button offered.
     */
    private void initViews() {
        bottomLayout = rootView.findViewById(ResourceIds.messageActivityBottomLayout);
        textMessageLayout = rootView.findViewById(ResourceIds.textMessageLayout);
        textMessageButton = rootView.findViewById(ResourceIds.buttonTextMessage);
        audioMessageButton = rootView.findViewById(ResourceIds.buttonAudioMessage);
        moreFunctionButton = rootView.findViewById(ResourceIds.buttonMoreFuntionInText);
        emojiButton = rootView.findViewById(ResourceIds.emoji_button);
        sendButton = rootView.findViewById(ResourceIds.buttonSendMessage);
        textInput = rootView.findViewById(ResourceIds.editTextMessage);
        multiOptionLayout = rootView.findViewById(ResourceIds.ll_message_multi_option);
        singleForwardView = rootView.findViewById(ResourceIds.tvMessageSingleForward);
        multiForwardView = rootView.findViewById(ResourceIds.tvMessageMultiForward);
        multiDeleteView = rootView.findViewById(ResourceIds.tvMessageMultiDelete);
        collectView = rootView.findViewById(ResourceIds.tvMessageCollect);
        replyLayout = rootView.findViewById(ResourceIds.llMessageReplyLayout);
        replyContentView = rootView.findViewById(ResourceIds.tvMessageReplyContent);
        replyCancelView = rootView.findViewById(ResourceIds.ivMessageCancelReply);

        // For each saved mention account, every "@" plus account in the draft is covered by a span
        // that shows the display name. Team names are used first and user names second, and an
        // account equal to "@" gets a fixed label. The span covers the at sign and the account, so
        // its length is ait.length() + 1, and the search restarts one position after each hit.
        String content = UserPrefs.getAccountString(container.account);
        if (!TextUtils.isEmpty(content)) {
            textInput.setText(content);
            List<String> list = UserPrefs.getAitList(container.account);
            if (list != null && list.size() > 0) {
                for (String ait : list) {
                    for (int i = 0; i < content.length(); ) {
                        int start = content.indexOf("@" + ait, i);
                        if (start >= 0) {
                            String replaceName = TeamDataCache.getInstance().getTeamMemberDisplayName(container.account, ait);
                            if (StringUtils.isEmpty(replaceName)) {
                                replaceName = UcUserInfoCache.getInstance().getUserDisplayName(ait);
                            }
                            if ("@".equals(ait)) {
                                replaceName = "所有人";
                            }
                            textInput.getText().setSpan(AitHelper.getInputAitSpan("@" + replaceName, textInput.getTextSize()), start, start + ait.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            i = start + 1;
                        } else {
                            break;
                        }
                    }
                }
            }
            // After a 300 ms delay the keyboard opens with the cursor after the draft, unless this
            // is a service session that has already ended.
            final int length = content.length();
            textInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (container.sessionType == SessionTypeEnum.ServiceOnline &&
                            ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                        return;
                    }
                    showKeyboard(textInput);
                    textInput.setSelection(length);
                }
            }, 300);
        }

        audioRecordButton = rootView.findViewById(ResourceIds.audioRecord);
        playAudioLayout = rootView.findViewById(ResourceIds.layoutPlayAudio);
        recordTimer = (Chronometer) rootView.findViewById(ResourceIds.timer);
        recordTipText = (TextView) rootView.findViewById(ResourceIds.timer_tip);
        recordTipContainer = rootView.findViewById(ResourceIds.timer_tip_container);
        emoticonPickerView = rootView.findViewById(ResourceIds.emoticon_picker_view);

        textMessageButton.setVisibility(View.GONE);
        audioMessageButton.setVisibility(View.VISIBLE);

        switchLayout = rootView.findViewById(ResourceIds.switchLayout);
        if (switchVisible) {
            switchLayout.setVisibility(View.VISIBLE);
        } else {
            switchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shortcut that keeps the switch layout visible.
     */
    public InputPanel(SessionContainer container, View actionPanelBottomLayout, List<BaseAction> actions) {
        this(container, actionPanelBottomLayout, actions, true);
    }

    /**
     * Stores the session id used by the session-ended checks and the context used to render reply
     * previews.
     */
    public void setSessionInfo(String sid, Context context) {
        this.sessionId = sid;
        this.context = context;
    }

    /**
     * Passing false hides the whole bottom bar; passing true only updates the flag and does not
     * make the bar visible again.
     */
    public void setEnabled(boolean enabled, Context context) {
        this.enabled = enabled;
        this.context = context;
        if (!this.enabled) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fields are assigned before init because initViews reads container and switchVisible, and the
     * Handler is created on the constructing thread.
     */
    public InputPanel(SessionContainer container, View actionPanelBottomLayout, List<BaseAction> actions, boolean switchVisible) {
        this.container = container;
        this.rootView = actionPanelBottomLayout;
        this.actions = actions;
        this.handler = new Handler();
        this.switchVisible = switchVisible;

        init();
    }

    /**
     * Views must be found before listeners are attached, which is why initViews comes first.
     */
    private void init() {
        initViews();
        initButtonListeners();
        initEditTextListeners();
        initAudioButtonTouch();


        resetInputText(false);

        // Fills the text box when a message is brought back for editing. A leading
        // "[reply:<uuid>]" selects the original message as the reply target, and every CRLF pair
        // is removed from what follows. Example: "[reply:ab12]\r\nhello" gives uuid "ab12", which
        // is cut out from index 7 (the length of "[reply:") up to the bracket, and sets the text
        // to "hello".
        UcSTARSDKClient.getService(EditMessageService.class).observeEditMessage(editMessageObserver = new Observer<String>() {
            @Override
            public void onEvent(String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (s.startsWith("[reply:") && s.contains("]")) {
                    IMMessage replyMessage = MessageDao.findMsgById(s.substring(7, s.indexOf("]")));
                    setReplyMessage(replyMessage, true);
                    s = s.substring(s.indexOf("]") + 1);
                    if (!TextUtils.isEmpty(s)) {
                        if (s.contains("\n\r")) {
                            s = s.replace("\n\r", "");
                        }
                        if (s.contains("\r\n")) {
                            s = s.replace("\r\n", "");
                        }
                    }
                }
                textInput.setText(s);
                textInput.requestFocus();
                if (!TextUtils.isEmpty(s)) {
                    textInput.setSelection(s.length());
                }
            }
        }, true);

        // Each action gets its position in the list as its index, the same index that
        // onActivityResult decodes from a request code to route results back.
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
    }

    /**
     * Even without clearing, the send button is refreshed so it matches the current text and
     * focus.
     */
    private void resetInputText(boolean clear) {
        if (clear) {
            textInput.setText("");
        }
        updateSendButtonState(textInput);
    }

    /**
     * Shows the send button only when the focused box holds something other than whitespace;
     * otherwise the more-functions button takes its place.
     */
    private void updateSendButtonState(final EditText text) {

        if (TextUtils.isEmpty(StringUtils.stripWhitespace(text.getText().toString())) ||
                !text.hasFocus()) {
            moreFunctionButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreFunctionButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }

    }

    private void initActions() {
        if (actionsInflated) {
            return;
        }
        InputStateHelper.bindActions(rootView, actions);
        actionsInflated = true;
    }

    /**
     * Must run with container.activity set, since the input method service is fetched from it;
     * onAttach is called whenever the keyboard is shown.
     */
    private void showKeyboard(EditText editText) {

        editText.requestFocus();

        if (!keyboardPending) {
            Editable editable = editText.getText();
            editText.setSelection(editable.length());
            keyboardPending = true;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) container.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(editText, 0);

        container.eventHandler.onAttach();
    }

    private void initButtonListeners() {
        textMessageButton.setOnClickListener(clickListener);
        audioMessageButton.setOnClickListener(clickListener);
        emojiButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        moreFunctionButton.setOnClickListener(clickListener);
        multiDeleteView.setOnClickListener(clickListener);
        singleForwardView.setOnClickListener(clickListener);
        multiForwardView.setOnClickListener(clickListener);
        replyCancelView.setOnClickListener(clickListener);
        collectView.setOnClickListener(clickListener);
    }

    /**
     * Sending is blocked only for ended sessions. Audio, more and emoji check the disabled flag
     * first. The multi-select buttons reset the layout and pass codes 1 single forward, 2 multi
     * forward, 3 delete, 4 collect to the action listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {

            if ((v == textMessageButton)) {
                switchToTextInput(true);
            } else if (v == sendButton) {
                if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                    showSessionEndTip();
                    return;
                }
                sendTextMessage();
            } else if (v == audioMessageButton) {
                // The mode switch runs only in the callback PermissionRequester invokes, and the
                // flags are checked inside it, at the time that callback runs.
                PermissionRequester.requestPermission(container.activity, Manifest.permission_group.MICROPHONE,
                        () -> {
                            if (!InputPanel.this.enabled) {
                                showSendNotAllowedTip();
                                return;
                            }
                            if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                                showSessionEndTip();
                                return;
                            }
                            showAudioMode();
                        });
            } else if (v == moreFunctionButton) {
                if (!InputPanel.this.enabled) {
                    showSendNotAllowedTip();
                    return;
                }
                if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                    showSessionEndTip();
                    return;
                }
                toggleActionsPanel();
            } else if (v == emojiButton) {
                if (!InputPanel.this.enabled) {
                    showSendNotAllowedTip();
                    return;
                }
                if (ServiceOnlineSessionManager.get().isSessionEnd(sessionId)) {
                    showSessionEndTip();
                    return;
                }
                toggleEmoticonPanel();
            } else if (v == multiDeleteView) {
                resetLayout(true);
                if (actionListener != null) {
                    actionListener.onAction(v, 3);
                }
            } else if (v == multiForwardView) {
                resetLayout(true);
                if (actionListener != null) {
                    actionListener.onAction(v, 2);
                }
            } else if (v == collectView) {
                resetLayout(true);
                if (actionListener != null) {
                    actionListener.onAction(v, 4);
                }
            } else if (v == singleForwardView) {
                resetLayout(true);
                if (actionListener != null) {
                    actionListener.onAction(v, 1);
                }
            } else if (v == replyCancelView) {
                replyLayout.setVisibility(View.GONE);
                replyMessage = null;
            }
        }
    };

    private void showSendNotAllowedTip() {
        GlobalToastUtils.showNormalShort(StringResources.team_send_message_not_allow);
    }

    private void showSessionEndTip() {
        GlobalToastUtils.showNormalShort(StringResources.team_send_message_service_end);
    }

    /**
     * A panel that has never been shown counts as hidden, so the first tap always shows it.
     */
    private void toggleEmoticonPanel() {
        if (emoticonPickerView == null || emoticonPickerView.getVisibility() == View.GONE) {
            showEmoticonPanel();
        } else {
            hideEmoticonPicker();
        }
    }

    private void toggleActionsPanel() {
        if (actionsLayout == null || actionsLayout.getVisibility() == View.GONE) {
            showActionsPanel();
        } else {
            hideActionsLayout();
        }
    }

    /**
     * The result reflects visibility before the hide runs, so a caller can tell whether a panel
     * was open. A non-immediate hide waits one double-tap timeout.
     */
    public boolean hideAllPanels(boolean immediate) {
        boolean visible = emoticonPickerView != null && emoticonPickerView.getVisibility() == View.VISIBLE ||
                actionsLayout != null && actionsLayout.getVisibility() == View.VISIBLE;
        scheduleHide(immediate);
        return visible;
    }

    /**
     * The picker is made visible at once here; the posted runnable sets it visible again after 200
     * ms and is cancelled if the picker is hidden first.
     */
    private void showEmoticonPanel() {
        hideKeyboard();
        hideActionsLayout();
        showTextInputMode();
        textInput.requestFocus();

        handler.postDelayed(showEmoticonRunnable, 200);
        emoticonPickerView.setVisibility(View.VISIBLE);
        emoticonPickerView.show(this);

        container.eventHandler.onAttach();
    }

    public void setTextEditListener(InputTextWatcher textEditListener) {
        this.textEditListener = textEditListener;
    }

    /**
     * The layout is inflated before any hide or post, since showActionsRunnable uses actionsLayout
     * directly.
     */
    private void showActionsPanel() {
        initActionsLayout();
        hideEmoticonPicker();
        hideKeyboard();

        handler.postDelayed(showActionsRunnable, 200);

        container.eventHandler.onAttach();
    }

    /**
     * Audio mode hides the keyboard and both panels and swaps the mode button so it offers a
     * return to text.
     */
    private void showAudioMode() {
        textInput.setVisibility(View.GONE);
        audioRecordButton.setVisibility(View.VISIBLE);
        hideKeyboard();
        hideEmoticonPicker();
        hideActionsLayout();
        audioMessageButton.setVisibility(View.GONE);
        textMessageButton.setVisibility(View.VISIBLE);
    }

    private void showTextInputMode() {
        audioRecordButton.setVisibility(View.GONE);
        textInput.setVisibility(View.VISIBLE);
        textMessageButton.setVisibility(View.GONE);
        audioMessageButton.setVisibility(View.VISIBLE);
    }

    private void hideEmoticonPicker() {
        handler.removeCallbacks(showEmoticonRunnable);
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(View.GONE);
        }
    }

    private void hideActionsLayout() {
        handler.removeCallbacks(showActionsRunnable);
        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opening the keyboard is delayed 200 ms through showKeyboardRunnable, which hideKeyboard
     * removes if it runs first.
     */
    private void switchToTextInput(boolean isShowKeyboard) {
        hideEmoticonPicker();
        hideActionsLayout();
        audioRecordButton.setVisibility(View.GONE);
        textInput.setVisibility(View.VISIBLE);
        textMessageButton.setVisibility(View.GONE);
        audioMessageButton.setVisibility(View.VISIBLE);
        textMessageLayout.setVisibility(View.VISIBLE);

        if (isShowKeyboard) {
            handler.postDelayed(showKeyboardRunnable, 200);
        } else {
            hideKeyboard();
        }
    }

    /**
     * Clears focus as well, so updateSendButtonState then shows the more button until the box is
     * focused again.
     */
    public void hideKeyboard() {
        keyboardPending = false;
        handler.removeCallbacks(showKeyboardRunnable);

        InputMethodManager inputMethodManager = (InputMethodManager) container.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        textInput.clearFocus();
    }

    private void initAudioRecorder() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(container.activity, RecordType.AMR, 60, this);
        }
    }


    @Override
    public void onRecordReady() {
    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
    }

    @Override
    public void onRecordFail() {
    }

    /**
     * Shown whenever the recorder reports a cancel, whether the user slid off the button or
     * released during the first second.
     */
    @Override
    public void onRecordCancel() {
        GlobalToastUtils.showNormalShort("录制时间过短或取消录制!");
    }

    /**
     * Stops the timer display and asks for confirmation; only a confirm hands maxTime to
     * handleEndRecord, and a cancel does nothing further.
     */
    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        hideRecordTimer();
        ConfirmDialog.create(container.activity, "", container.activity.getString(StringResources.recording_max_time), false, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                audioRecorder.handleEndRecord(true, maxTime);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * The recorded file and its length become an audio message sent the same way as text, through
     * interceptMessage.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        IMMessage audioMessage = MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, audioLength);
        container.eventHandler.interceptMessage(audioMessage);
    }

    /**
     * The screen is kept on for the length of the recording, and completeRecording clears the
     * flag. The cancel state resets on each start, even when startRecord fails.
     */
    private void startRecording() {
        container.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recording = audioRecorder.startRecord();
        cancelRecordState = false;
        if (!recording) {
            GlobalToastUtils.showNormalShort(StringResources.recording_init_failed);
            return;
        }
        if (!audioTouching) {
            return;
        }

        audioRecordButton.setText(StringResources.record_audio_end);
        audioRecordButton.setBackgroundResource(R.drawable.nim_message_input_edittext_box_pressed);
        updateCancelRecordUi(false);
        showRecordTimer();
    }

    /**
     * Any recording in progress is ended as a cancel; nothing happens if no recorder was ever
     * created.
     */
    public void stopRecording() {
        if (audioRecorder != null) {
            completeRecording(true);
        }
    }

    /**
     * A timer still reading "00:00" forces a cancel, so a release before one second ends the
     * recording as cancelled wherever the finger is.
     */
    private void completeRecording(boolean cancel) {
        container.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (recordTimer != null && recordTimer.getText().toString().equals("00:00")) {
            audioRecorder.completeRecord(true);
        } else audioRecorder.completeRecord(cancel);
        audioRecordButton.setText(StringResources.record_audio);
        audioRecordButton.setBackgroundResource(R.drawable.nim_message_input_edittext_box);
        hideRecordTimer();
    }

    /**
     * Cancel mode shows a red background with its tip; normal mode shows the other tip and removes
     * the background.
     */
    private void updateCancelRecordUi(boolean cancel) {
        if (cancel) {
            recordTipContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
            recordTipText.setText(StringResources.recording_cancel_tip);
        } else {
            recordTipText.setText(StringResources.recording_cancel);
            recordTipContainer.setBackgroundResource(0);
        }
    }

    private void updateRecordCancelState(boolean isCancel) {
        if (!recording) {
            return;
        }

        if (cancelRecordState == isCancel) {
            return;
        }

        cancelRecordState = isCancel;
        updateCancelRecordUi(isCancel);
    }

    private void showRecordTimer() {
        playAudioLayout.setVisibility(View.VISIBLE);
        // The base is reset to now so the timer counts from 00:00 for each recording.
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
    }

    private void hideRecordTimer() {
        playAudioLayout.setVisibility(View.GONE);
        recordTimer.stop();
        // Resetting the base here keeps the "00:00" check in completeRecording working for the
        // next recording.
        recordTimer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * The actions layout is inflated into bottomLayout the first time and then found from
     * rootView, so bottomLayout must lie inside rootView.
     */
    private void initActionsLayout() {
        if (actionsLayout == null) {
            View.inflate(container.activity, R.layout.nim_message_activity_actions_layout, bottomLayout);
            actionsLayout = rootView.findViewById(ResourceIds.actionsLayout);
            actionsInflated = false;
        }
        initActions();

    }

    private void scheduleHide(boolean immediate) {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {

                @Override
                public void run() {
                    hideKeyboard();
                    hideActionsLayout();
                    hideEmoticonPicker();
                }
            };
        }

        long delay = immediate ? 0 : ViewConfiguration.getDoubleTapTimeout();
        handler.postDelayed(hideRunnable, delay);
    }

    private Runnable showEmoticonRunnable = new Runnable() {
        @Override
        public void run() {
            emoticonPickerView.setVisibility(View.VISIBLE);
        }
    };

    private Runnable showActionsRunnable = new Runnable() {
        @Override
        public void run() {
            actionsLayout.setVisibility(View.VISIBLE);
        }
    };

    private Runnable showKeyboardRunnable = new Runnable() {

        @Override
        public void run() {
            showKeyboard(textInput);
        }
    };

    @Override
    public void onEmojiSelected(String key) {
        // The "/DEL" key acts as a backspace through a key event; other keys replace the current
        // selection, or insert at the cursor when nothing is selected.
        Editable mEditable = textInput.getText();
        if (key.equals("/DEL")) {
            textInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }

        int start = textInput.getSelectionStart();
        int end = textInput.getSelectionEnd();
        start = (start < 0 ? 0 : start);
        end = (start < 0 ? 0 : end);
        mEditable.replace(start, end, key);
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
        Log.i("InputPanel", "onStickerSelected, category =" + categoryName + ", sticker =" + stickerName);
        // Stickers are sent only when a customization exists, because the attachment is built by
        // it.
        if (customization != null) {
            MsgAttachment attachment = customization.createStickerAttachment(categoryName, stickerName);
            IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType, "贴图消息", attachment);
            container.eventHandler.interceptMessage(message);
        }
    }

    /**
     * Sends the current text with id 1 at most once every 3000 ms, without push or unread count,
     * to the session's account. Example: edits at 0 s, 1 s and 3.5 s send at 0 s and 3.5 s only.
     */
    public void sendTextNotification(String text) {

        if (!TextUtils.isEmpty(text) && (System.currentTimeMillis() - lastNotifyTime > 3000L)) {
            lastNotifyTime = System.currentTimeMillis();
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("id", 1);
            hashMap.put("text", text);
            Gson gson = new Gson();
            String content = gson.toJson(hashMap);
            CustomNotification notification = new CustomNotification();
            notification.setFromAccount(SDKGlobal.currAccount());
            notification.setSessionId(container.account);
            notification.setSessionType(container.sessionType);
            notification.setContent(content);
            CustomNotificationConfig config = new CustomNotificationConfig();
            config.enablePush = false;
            config.enableUnreadCount = false;
            notification.setConfig(config);
            UcSTARSDKClient.getService(MsgService.class).sendCustomNotification(notification);
        }
    }

    /**
     * Shared by both notification methods, so one send holds back the other for 3000 ms.
     */
    private long lastNotifyTime = 0;

    /**
     * Sent only when the session account differs from the stored account and the session is
     * neither a team nor a chat room, with the same 3000 ms throttle. The content holds just the
     * id.
     */
    private void sendTypingNotification() {
        if (!container.account.equals(UserPrefs.getAccount())) {
            if (container.sessionType != SessionTypeEnum.Team && container.sessionType != SessionTypeEnum.ChatRoom
                    && System.currentTimeMillis() - lastNotifyTime > 3000L) {
                lastNotifyTime = System.currentTimeMillis();
                CustomNotification notification = new CustomNotification();
                notification.setSessionId(container.account);
                notification.setSessionType(container.sessionType);
                CustomNotificationConfig config = new CustomNotificationConfig();
                config.enablePush = false;
                config.enableUnreadCount = false;
                notification.setConfig(config);

                JSONObject json = new JSONObject();
                json.put("id", 1);
                notification.setContent(json.toString());
                UcSTARSDKClient.getService(MsgService.class).sendCustomNotification(notification);
            }
        }
    }

    /**
     * Receives the multi-select button that was tapped and its code, 1 to 4.
     */
    public static interface ActionListener {
        void onAction(View view, int index);
    }

    private SessionCustomization customization;

    /**
     * The sticker tab follows the customization; passing null keeps the picker's earlier setting.
     */
    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
        if (customization != null) {
            emoticonPickerView.setWithSticker(customization.withSticker);
        }
    }

    /**
     * Swaps the container used by later sends and UI calls and applies the customization in the
     * same step.
     */
    public void setContainer(SessionContainer container, SessionCustomization customization) {
        this.container = container;
        setCustomization(customization);
    }

    public void setMessageListener(SessionListener listener) {
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Hidden when bounce is false, but the message is still stored and goes out with the next
     * text. Chat-history messages use buildReplyText, other non-text messages use a summary with
     * sender, and text shows name then content. A reply to a reply shows the original's summary,
     * or a not-found label plus uuid, above a dashed line and the remaining text.
     */
    public void setReplyMessage(IMMessage message, boolean bounce) {
        replyMessage = message;
        replyLayout.setVisibility(bounce ? View.VISIBLE : View.GONE);
        if (replyMessage != null && bounce) {
            String name = message.getFromNick();
            if (message.getAttachment() instanceof ChatHistoryAttachement) {
                replyContentView.setText(buildReplyText(name, message));
            } else if (message.getMsgType() != MsgTypeEnum.text) {
                replyContentView.setText(MessageSummary.summaryWithSender(message));
            } else {
                String replyContent = message.getContent();
                String summary = name + ":" + '\n' + replyContent;
                if (!TextUtils.isEmpty(replyContent) &&
                        replyContent.startsWith("[reply:") && replyContent.contains("]")) {
                    String uuid = replyContent.substring(7, replyContent.indexOf("]"));
                    IMMessage prevMessage = MessageDao.findMsgById(uuid);
                    replyContent = replyContent.substring(replyContent.indexOf("]") + 1);
                    if (!TextUtils.isEmpty(replyContent)) {
                        if (replyContent.contains("\n\r")) {
                            replyContent = replyContent.replace("\n\r", "");
                        }
                        if (replyContent.contains("\r\n")) {
                            replyContent = replyContent.replace("\r\n", "");
                        }
                    }
                    summary = name + ":" + '\n' + (prevMessage == null ?
                                    "未找到消息" + uuid : "[回复]" + "   " + MessageSummary.summarize(prevMessage)) +
                            "\n-    -   -   -   -   -   -   -   -   -   -   -   -   -   -   -\n" +
                            replyContent;
                }
                MessageTextFormatter.setEmojiTextWithReplyHelper(context, replyContentView, summary, 0);
            }
        }
    }

    /**
     * Gives the sender and content, a blank line, then up to the first three short contents on
     * separate lines; a missing attachment or list adds nothing.
     */
    private String buildReplyText(String name, IMMessage message) {
        String replyContent;
        ChatHistoryAttachement attachement = (ChatHistoryAttachement) message.getAttachment();
        replyContent = name + ":" + message.getContent() + "\n\n";
        if (attachement != null && attachement.getShortContents() != null) {
            List<String> shortContents = attachement.getShortContents();
            int size = shortContents.size();
            if (size == 1) {
                replyContent += shortContents.get(0);
            } else if (size == 2) {
                replyContent += shortContents.get(0) + "\n" + shortContents.get(1);
            } else if (size > 2) {
                replyContent += shortContents.get(0) + "\n" + shortContents.get(1) + "\n" + shortContents.get(2);
            }
        }
        return replyContent;
    }


    /**
     * Null members are ignored, and later members with the same account replace earlier ones.
     */
    public void addTeamMember(TeamMember member) {
        if (teamMemberMap != null && member != null) {
            teamMemberMap.put(member.getAccount(), member);
        }
    }

    /**
     * True returns to normal text input and false shows the multi-select bar in place of the text
     * row; in both cases the actions and emoji panels close and the keyboard is hidden.
     */
    public void resetLayout(boolean show) {
        if (show) {
            switchToTextInput(false);
        }
        if (multiOptionLayout != null) {
            multiOptionLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (textMessageLayout != null) {
            textMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.GONE);
        }
        showTextInputMode();
        hideEmoticonPicker();
        hideKeyboard();
    }

    /**
     * The draft text and the mentioned members are stored under the session account, and that
     * account's recent contact is then passed to observeRecentContact.
     */
    public void saveDraftAndRecent() {
        UserPrefs.saveAccountString(container.account, textInput.getText().toString());
        UserPrefs.saveAitMembers(container.account, teamMemberMap, textInput.getText().toString());
        MsgService msgService = SDKGlobal.getService(MsgService.class);
        msgService.observeRecentContact(MessageDao.findRecentContact(container.account, container.sessionType));
    }

    /**
     * False before the first recording, since the recorder is created only on the first press.
     */
    public boolean isRecording() {
        return audioRecorder != null && audioRecorder.isRecording();
    }

    public void onDestroy() {
        // Removes the observer registered in init; the same instance must be passed for it to be
        // removed.
        UcSTARSDKClient.getService(EditMessageService.class).observeEditMessage(editMessageObserver, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // result of picking a team member to mention
        if (requestCode == 16) {
            handleMemberResult(data);
            return;
        }

        // bits 8-15 of the request code hold the action index plus one
        int actionType = requestCode << 16 >> 24;
        if (actionType == 0) {
            return;
        }

        int index = actionType - 1;
        if (index < 0 || index >= actions.size()) {
            LogUtil.warn("MsgSendLayout", "request code out of actions' range");
            return;
        }

        BaseAction action = actions.get(index);
        if (action != null) {
            action.onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private void handleMemberResult(Intent data) {
        // The member is read from the "RESULET_EXTRA_DATA" extra; a result without one is ignored.
        TeamMember m = (TeamMember) data.getSerializableExtra("RESULET_EXTRA_DATA");
        if (m == null) {
            return;
        }
        insertMember(m);
    }

    public void insertMember(TeamMember m) {
        if (m == null) {
            return;
        }
        int start = textInput.getSelectionStart();
        String account = m.getAccount() + " ";
        if (start >= 0 && start < textInput.length()) {
            textInput.getEditableText().insert(start, account);
        } else {
            textInput.append(account);
        }

        String nick = AitHelper.getAitName(container.account, m) + " ";
        textInput.getText().setSpan(AitHelper.getInputAitSpan("@" + nick, textInput.getTextSize()), start - 1, start + account.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The keyboard reopens after 200 ms so the user can keep typing after the mention.
        handler.postDelayed(showKeyboardRunnable, 200);
    }

    /**
     * Places the at sign at the cursor first, so insertMember finds it just before the new cursor
     * position.
     */
    public void insertMemberAt(TeamMember m) {
        if (m == null) {
            return;
        }
        int start = textInput.getSelectionStart();
        if (start >= 0 && start < textInput.length()) {
            textInput.getEditableText().insert(start, "@");
        } else {
            textInput.append("@");
        }
        insertMember(m);
    }
}
