/*
 * Displays a view-once picture message and removes it after it has been viewed. A long press on a
 * successfully sent message launches WatchSnapChatPictureActivity and sets the opened flag. When
 * the finger lifts or the gesture is cancelled, the touch listener closes that screen. If the flag
 * is set and the attachment is transferred, it also deletes the message from history, deletes the
 * picture and thumbnail files, refreshes the row and clears the flag. setupContent attaches that
 * listener, places the tip label next to the body and updates the progress overlay.
 */
package com.teldadex.zhihui.session.attachment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.util.file.FileHelper;
import com.teldadex.sdk.uikit.session.extension.SnapChatAttachment;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.session.activity.WatchSnapChatPictureActivity;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.laiya.R;

public class SnapChatViewHolder extends BaseMessageViewHolder {

    private ImageView imageView;
    protected View coverView;
    private TextView progressText;

    /**
     * Set by the long-press handler and cleared after deletion, this flag links the viewing
     * gesture to the cleanup on release.
     */
    private boolean opened = false;

    protected View.OnTouchListener touchListener = new View.OnTouchListener() {      //事件拦截
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 手指在图片上移动时，不允许ListView截获点击事件，以便ImageView能处理该事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                // A cancel is handled like a lift, so a gesture taken over by a parent still
                // closes the viewer.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    WatchSnapChatPictureActivity.finishExisting();
                    // Deletion needs both the flag and a transferred attachment. Otherwise the
                    // viewer closes and the message stays.
                    if (opened && message.getAttachStatus() == AttachStatusEnum.transferred) {
                        UcSTARSDKClient.getService(MsgService.class).deleteChattingHistory(message);
                        FileHelper.deleteFile(((SnapChatAttachment) message.getAttachment()).getPath());
                        FileHelper.deleteFile(((SnapChatAttachment) message.getAttachment()).getThumbPath());
                        getListPanel().refreshMessage(message, true);
                        opened = false;
                    }
                    break;
            }
            // Returning false leaves the event to other handlers, so the long press that opens the
            // viewer can still fire.
            return false;
        }
    };

    private void layoutByDirection() {
        View messageItemSnapChatBody = findView(R.id.message_item_snap_chat_body);
        View messageItemSnapChatLabel = findView(R.id.message_item_snap_chat_tips_label);

        ViewGroup parent = (ViewGroup) messageItemSnapChatBody.getParent();
        // The tip label is removed and added again so its position follows the direction: index 1
        // for incoming messages and index 0 for outgoing ones.
        parent.removeView(messageItemSnapChatLabel);
        if (isIncoming()) {
            parent.addView(messageItemSnapChatLabel, 1);
        } else {
            parent.addView(messageItemSnapChatLabel, 0);
        }

        // The tip is shown only once the message status is success.
        if (message.getStatus() == MsgStatusEnum.success) {
            messageItemSnapChatLabel.setVisibility(View.VISIBLE);
        } else {
            messageItemSnapChatLabel.setVisibility(View.GONE);
        }
    }

    private void refreshStatus() {
        imageView.setBackgroundResource(isIncoming() ? R.drawable.message_view_holder_left_snapchat : R.drawable.message_view_holder_right_snapchat);
        // The cover and progress bar are shown while the message is sending or its attachment is
        // transferring. In every other state only the cover is hidden here.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            coverView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
        // The percentage text is updated on each bind. For example, a progress of 0.5 becomes 50
        // before getPercentString formats it.
        progressText.setText(StringUtils.getPercentString((int) (getListPanel().getProgress(message) * 100)));
    }

    @Override
    protected void initSubviews() {
        imageView = findView(R.id.message_item_snap_chat_image);
        // progressBar is a field of the base holder, and it is assigned here.
        progressBar = findView(R.id.message_item_thumb_progress_bar);
        coverView = findView(R.id.message_item_thumb_progress_cover);
        progressText = findView(R.id.message_item_thumb_progress_text);
    }

    @Override
    protected boolean isLongClickDisabled() {
        // For a successful message this launches the viewer, marks it opened and returns true. Any
        // other status returns false with no side effects.
        if (message.getStatus() == MsgStatusEnum.success) {
            WatchSnapChatPictureActivity.launch(context, message);
            opened = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void setupContent() {
        // The listener is attached on each bind, so a release over the content area drives the
        // cleanup for the current message.
        contentLayout.setOnTouchListener(touchListener);
        // 状态重置
        layoutByDirection();
        // 内容展示
        refreshStatus();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_snapchat;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
