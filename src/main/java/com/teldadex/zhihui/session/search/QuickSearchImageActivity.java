/*
 * Shows the image or video messages of one conversation as a grid and lets the user select some of
 * them to forward, remove from the list or save to the gallery. onCreate reads the conversation
 * id, session type and message type from the intent, then builds the grid and wires the buttons.
 * Each onResume reloads the messages of that type into the shared messages list. The adapter's
 * selectedMessages holds the current selection and is emptied on every edit-mode switch.
 * Forwarding copies that selection before the contact selector opens, and onActivityResult sends
 * one forward per copied message to the chosen contact or group.
 */
package com.teldadex.zhihui.session.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.ContactSelectType;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.media.GalleryHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.SenderNickCache;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickSearchImageActivity extends UI {
    private TextView titleText;
    private RelativeLayout titleLayout;
    private TextView selectButton;
    private RecyclerView imageList;
    private QuickSearchImageAdapter adapter;
    private MultipleStatusView statusView;
    private String sessionId;
    private SessionTypeEnum sessionType;
    /**
     * Backing list handed to the adapter at construction; loadMessages and deleteSelected refill
     * it in place and then pass it to setNewData.
     */
    private List<IMMessage> messages = new ArrayList<>();
    /** The selection being forwarded: leaving edit mode clears the adapter's own while the selector is open. */
    private List<IMMessage> forwarding = new ArrayList<>();
    /**
     * Chosen by the caller through start; it sets the title and decides whether the adapter treats
     * attachments as images or videos.
     */
    private MsgTypeEnum msgType;
    /**
     * Changed only in toggleEditMode, so the button text, the action bar and the adapter's flag
     * stay in step.
     */
    private boolean editMode = false;
    /**
     * Starts as the image label and is swapped for the video label in onCreate; it is also used in
     * the toast texts.
     */
    private String title = "图片";

    /**
     * On confirm, deleteSelected must run before toggleEditMode, because toggleEditMode empties
     * adapter.selectedMessages; in the other order nothing would be removed.
     */
    private void confirmDelete() {
        ConfirmDialog.create(this, null, "确定删除？",
                false,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteSelected();
                        toggleEditMode();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    private void loadMessages() {
        // An empty message for this conversation serves as the starting anchor of the type query,
        // whose limit is Integer.MAX_VALUE.
        IMMessage startMessage = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        UcSTARSDKClient.getService(MsgService.class).queryMessageListByType(msgType, startMessage, Integer.MAX_VALUE).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                // The select button is only ever shown here, never hidden, so an empty result
                // leaves it as it was.
                if (param.size() > 0) {
                    selectButton.setVisibility(View.VISIBLE);
                }
                messages.clear();
                messages.addAll(param);
                // The returned order is reversed before display.
                Collections.reverse(messages);
                adapter.setNewData(messages);
                // Scrolls only when there are more than four items; with 10 items it scrolls to
                // position 9, the last one.
                if (adapter.getItemCount() > 4) {
                    imageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }

            // Failures and exceptions are ignored, so the grid keeps what it showed before.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Clearing first means each switch, in either direction, starts with nothing selected; a
     * caller that still needs the selection must read or copy it before calling.
     */
    private void toggleEditMode() {
        adapter.selectedMessages.clear();
        editMode = !editMode;
        if (editMode) {
            selectButton.setText("取消");
            findViewById(R.id.actionBar).setVisibility(View.VISIBLE);
        } else {
            selectButton.setText("选择");
            findViewById(R.id.actionBar).setVisibility(View.GONE);
        }
        // Passing the flag on makes the adapter redraw every row, which shows or hides the
        // checkboxes.
        adapter.setEditMode(editMode);
    }

    /**
     * Removes each selected message from the local list, redraws, and then posts the selection
     * under the refresh_message_list_panel tag for any RxBus subscriber. It needs the selection
     * intact, so it must run before toggleEditMode.
     */
    public void deleteSelected() {
        for (IMMessage message : adapter.selectedMessages) {
            messages.remove(message);
        }
        // The select button follows whether anything is left; deleting all 3 of 3 items hides it.
        if (messages.size() > 0) {
            selectButton.setVisibility(View.VISIBLE);
        } else {
            selectButton.setVisibility(View.GONE);
        }
        adapter.setNewData(messages);
        RxBus.getDefault().post(adapter.selectedMessages, "refresh_message_list_panel");
    }

    /**
     * Must run after setContentView and after msgType and title are set, because the adapter is
     * built with msgType and the title view with title.
     */
    protected void initView() {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_black_333333));
        titleText = findViewById(R.id.tvTitle);
        titleText.setText(title);
        titleLayout = findViewById(R.id.titleLayout);
        selectButton = findViewById(R.id.tvSelect);
        imageList = findViewById(R.id.rvImagesRecording);
        adapter = new QuickSearchImageAdapter(this, msgType, imageList, messages);
        // The status view is given a no-data status and becomes the adapter's empty view, so it is
        // what shows when the list is empty.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.NO_DATA);
        adapter.setEmptyView(statusView);
        imageList.setAdapter(adapter);
        // setupStatusBar lets the layout extend under the status bar, so this top margin keeps the
        // title bar below it.
        BarUtils.addMarginTopEqualStatusBarHeight(titleLayout);
    }

    /**
     * Opens a single-choice contact selector. The request code 96 is matched in onActivityResult.
     */
    public void openForwardSelector() {
        Option option = new Option();
        option.title = getString(R.string.object_selector);
        option.type = ContactSelectType.BUDDY;
        option.multi = false;
        option.maxSelectNum = 1;
        UIKitManager.openContactSelect(this, option, 96);
    }

    protected void bindListeners() {
        selectButton.setOnClickListener(v -> {
            toggleEditMode();
        });
        findViewById(R.id.forwardLayout).setOnClickListener(v -> {
            // This copy is what onActivityResult forwards later. An empty selection still opens
            // the selector and then forwards nothing.
            forwarding = new ArrayList<>(adapter.selectedMessages);
            openForwardSelector();
            toggleEditMode();
        });
        findViewById(R.id.deleteLayout).setOnClickListener(v -> {
            // Deleting needs at least one selected item; otherwise a toast is shown and edit mode
            // stays on.
            if (adapter.selectedMessages.size() == 0) {
                GlobalToastUtils.showNormalShort("请选择要删除的" + title);
                return;
            }
            confirmDelete();
        });
        findViewById(R.id.saveLayout).setOnClickListener(v -> {
            // 所选文件必须都已下载到本地才能保存
            for (IMMessage message : adapter.selectedMessages) {
                // An item passes only if its attachment path is non-empty and the file exists. The
                // first item that fails shows a toast, leaves edit mode and stops the handler, so
                // nothing is saved.
                FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
                String path = fileAttachment.getPath();
                if (!StringUtils.isEmpty((CharSequence) path) && new File(path).exists()) {
                    continue;
                }
                GlobalToastUtils.showNormalLong("选择的" + title + "未下载或已清理");
                toggleEditMode();
                return;
            }
            // Only reached when every selected file exists. An empty selection saves nothing but
            // still leaves edit mode.
            for (IMMessage message : adapter.selectedMessages) {
                openFile(message);
            }
            toggleEditMode();
        });
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());
    }

    /**
     * 设置状态栏颜色，并让布局延伸到状态栏下方
     */
    public void setupStatusBar() {
        Window window = getWindow();
        //清除透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.color_black_333333));
        //布局延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no chosen id are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<String> result = data.getStringArrayListExtra("RESULT_DATA");
        if (result == null || result.isEmpty()) {
            return;
        }
        // The selector's group flag picks Team or P2P for the target. Only the first id is used,
        // since the selector allows a single choice.
        boolean isGroup = data.getBooleanExtra("result_send_is_group", false);
        if (requestCode == 96) {
            forwardMessages(result.get(0), forwarding,
                    isGroup ? SessionTypeEnum.Team : SessionTypeEnum.P2P);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are applied before the layout is inflated.
        setupStatusBar();
        setContentView(R.layout.activity_quick_search_image);
        // These extra keys match the ones written by start.
        sessionId = getIntent().getStringExtra("intent_extra_uid");
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("intent_extra_session_type");
        msgType = (MsgTypeEnum) getIntent().getSerializableExtra("MsgTypeEnum");
        // Any type other than video keeps the image title.
        if (msgType == MsgTypeEnum.video) {
            title = "视频";
        }
        initView();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the grid each time the screen comes back to the
        // front, for example after viewing an item.
        loadMessages();
    }

    /**
     * The extra keys written here are the ones onCreate reads, so the two must change together.
     */
    public static void start(Context context, String account, SessionTypeEnum sessionTypeEnum, MsgTypeEnum msgTypeEnum) {
        Intent intent = new Intent();
        intent.setClass(context, QuickSearchImageActivity.class);
        intent.putExtra("intent_extra_uid", account);
        intent.putExtra("intent_extra_session_type", sessionTypeEnum);
        intent.putExtra("MsgTypeEnum", msgTypeEnum);
        context.startActivity(intent);
    }

    /**
     * Saves the attachment's local file to the gallery. The save handler checks that each path
     * exists before calling this.
     */
    public void openFile(IMMessage message) {
        GalleryHelper.saveImageToGallery(this, ((FileAttachment) message.getAttachment()).getPath());
    }

    /**
     * Sends one forward per message, in list order; a null or empty list sends nothing.
     */
    private void forwardMessages(String sessionId, List<IMMessage> messages, SessionTypeEnum sessionType) {
        if (messages != null && messages.size() > 0) {
            for (IMMessage message : messages) {
                forwardMessage(sessionId, message, sessionType);
            }
        }
    }

    /**
     * Builds a forward copy addressed to the target. A null copy means the type can't be
     * forwarded, and a toast is shown instead. Otherwise sender details are added to the local
     * extension before sending.
     */
    private void forwardMessage(String sessionId, IMMessage message, SessionTypeEnum sessionType) {
        IMMessage forward = MessageBuilder.createForwardMessage(message, sessionId, sessionType);
        if (forward == null) {
            GlobalToastUtils.showNormalShort("该类型不支持转发");
            return;
        }
        // Reuses the copy's existing local extension when there is one, so keys already on it are
        // kept.
        Map<String, Object> localMap = forward.getLocalExtension();
        if (localMap == null) {
            localMap = new HashMap<>();
        }
        String org = DepartInfoCache.getInstance().getDepartPath(SDKGlobal.currAccount());
        String senderNickName = SenderNickCache.get().getNick(SDKGlobal.currAccount());
        // Falls back to the user cache's display name when the cached nick is empty or just equals
        // the account id. sendername is stored only if the final name differs from the account id;
        // for account "u1", if the fallback also returns "u1", no name is stored.
        if (TextUtils.isEmpty(senderNickName) || SDKGlobal.currAccount().equals(senderNickName)) {
            senderNickName = UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount());
        }
        if (!TextUtils.equals(senderNickName, SDKGlobal.currAccount())) {
            localMap.put("sendername", senderNickName);
        }
        if (!TextUtils.isEmpty(org)) {
            localMap.put("senderpath", org);
        }
        if (!TextUtils.isEmpty(RoleManagerUtil.getInstance().getRole())) {
            localMap.put("role", RoleManagerUtil.getInstance().getRole());
        }
        // The team type is added only for group targets that are present in the team cache.
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            if (team != null) {
                localMap.put("teamtype", team.getType().getValue());
            }
        }
        // The forward flag is always set, and the extension is written back to the copy before it
        // is sent.
        localMap.put("forward", "true");
        forward.setLocalExtension(localMap);
        UcSTARSDKClient.getService(MsgService.class).sendMessage(forward, false);
    }
}
