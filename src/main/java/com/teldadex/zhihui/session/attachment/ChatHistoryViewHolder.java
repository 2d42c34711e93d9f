/*
 * Renders a merged chat-history card and opens it in ChatHistoryMessageActivity when tapped.
 * setupContent picks the bubble side, shows the title from the message content and up to three
 * preview lines from the attachment, and clears mergedMessages. onContentClick either fetches the
 * referenced messages through MsgService.findMergeMessage behind a loading dialog and opens the
 * screen from the success callback, or opens it at once with the current mergedMessages.
 * initSubviews has to run before setupContent, because setupContent writes to the four text views
 * it looks up.
 */
package com.teldadex.zhihui.session.attachment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.session.activity.ChatHistoryMessageActivity;
import com.teldadex.sdk.uikit.session.extension.ChatHistoryAttachement;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryViewHolder extends BaseMessageViewHolder {

    /**
     * These are the title and the three preview lines, looked up in initSubviews from the
     * message_item_chat_history layout.
     */
    TextView titleView;
    TextView contentView1;
    TextView contentView2;
    TextView contentView3;

    /**
     * Holds the messages fetched on the last click. It is null after each bind until a fetch
     * succeeds.
     */
    List<IMMessage> mergedMessages;

    /**
     * The background is chosen on each bind, so it follows the direction of the message being
     * bound.
     */
    private void layoutDirection() {
        View layout = findView(R.id.record_layout);
        // 方向
        if (isIncoming()) {
            // 左边
            layout.setBackgroundResource(R.drawable.nim_message_item_left_selector);
        } else {
            // 右边
            layout.setBackgroundResource(R.drawable.nim_message_item_right_selector);
        }
    }

    @Override
    protected void setupContent() {
        // 状态重置
        layoutDirection();
        // Clearing the list here stops a direct open from passing messages fetched for a previous
        // message.
        mergedMessages = null;
        // 数据检查
        List<String> list = new ArrayList<>();
        ChatHistoryAttachement attachment = (ChatHistoryAttachement) message.getAttachment();
        if (attachment != null) {
            // getShortContents may return null, and the null check below covers that case.
            list = attachment.getShortContents();
        }
        // 赋值
        titleView.setText(message.getContent());
        // At most three entries are shown and any beyond the third are ignored. A null list leaves
        // the preview views hidden.
        contentView1.setVisibility(View.GONE);
        contentView2.setVisibility(View.GONE);
        contentView3.setVisibility(View.GONE);
        if (list != null) {
            if (list.size() > 0) {
                contentView1.setText(list.get(0));
                contentView1.setVisibility(View.VISIBLE);
            }
            if (list.size() > 1) {
                contentView2.setText(list.get(1));
                contentView2.setVisibility(View.VISIBLE);
            }
            if (list.size() > 2) {
                contentView3.setText(list.get(2));
                contentView3.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initSubviews() {
        titleView = findView(R.id.chat_title);
        contentView1 = findView(R.id.content_1);
        contentView2 = findView(R.id.content_2);
        contentView3 = findView(R.id.content_3);
    }

    @Override
    protected void onContentClick() {
        int type = -1;
        List<String> msgIds = null;
        // The instanceof test already rejects null. For any other attachment, type stays -1 and
        // msgIds stays null, which leads to the direct open.
        if (message.getAttachment() != null && message.getAttachment() instanceof ChatHistoryAttachement) {
            ChatHistoryAttachement attachement = (ChatHistoryAttachement) message.getAttachment();
            type = attachement.getType();
            msgIds = attachement.getMsgIds();
        }
        // Type 6 with ids fetches the merged messages before opening the screen. Other types open
        // it with whatever mergedMessages holds, which is reset to null on each bind.
        if (type == 6 && msgIds != null) {
            LogUtils.i("合并转发消息处理:", type, msgIds);
            // The cancel listener is empty, so cancelling only hides the dialog. The request keeps
            // running, and a later success still opens the screen.
            LoadingDialogManager.show(context, null, "正在处理", true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }).setCanceledOnTouchOutside(true);
            // On success the fetched list is stored and the screen opens. On an exception or a
            // failure code the callback only logs and closes the dialog, so nothing opens.
            UcSTARSDKClient.getService(MsgService.class).findMergeMessage(msgIds).setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> messages) {
                    LogUtils.i("成功回调:", messages);
                    mergedMessages = messages;
                    LoadingDialogManager.dismiss();
                    // Team sessions get a fixed title. One-to-one sessions use the message content
                    // as the title.
                    ChatHistoryMessageActivity.start(context, message.getSessionType() == SessionTypeEnum.Team ? "群聊"
                            : message.getContent(), mergedMessages);
                }

                @Override
                public void onException(Throwable exception) {
                    LogUtils.e("获取消息异常:", exception);
                    LoadingDialogManager.dismiss();
                }

                @Override
                public void onFailed(int code) {
                    LogUtils.e("获取消息失败:", code);
                    LoadingDialogManager.dismiss();
                }
            });
        } else {
            ChatHistoryMessageActivity.start(context, message.getSessionType() == SessionTypeEnum.Team ? "群聊"
                    : message.getContent(), mergedMessages);
        }


    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.message_item_chat_history;
    }
}
