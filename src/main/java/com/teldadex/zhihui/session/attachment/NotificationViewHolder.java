/*
 * Renders centered system notices in a single label and is the base for other notice holders,
 * which call showEmojiText or showText. The text comes from the message content, then from a
 * content entry in the remote extension, and otherwise from a fixed unknown-notice string. A
 * recall notice whose local extension holds recalled text gets a clickable re-edit link. The link
 * passes that text to MsgService while the message is at most five minutes old.
 */
package com.teldadex.zhihui.session.attachment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.laiya.R;

import java.util.Map;

public class NotificationViewHolder extends BaseMessageViewHolder {

    /**
     * The label is bound in initSubviews, and subclasses write to it only through the two show
     * methods.
     */
    protected TextView label;

    @Override
    protected void setupContent() {
        String text;
        if (TextUtils.isEmpty(message.getContent())) {
            Map<String, Object> remoteExtension = message.getRemoteExtension();
            if (remoteExtension != null && !remoteExtension.isEmpty()) {
                // The content entry is cast to String, so any non-text value stored under that key
                // fails here.
                text = remoteExtension.get("content") != null ? (String) remoteExtension.get("content") : "未知通知提醒";
            } else {
                text = "未知通知提醒";
            }
        } else {
            text = message.getContent();
        }

        // Only this exact recall string gets the re-edit handling. Every other notice goes
        // straight to showEmojiText.
        if (text.equals("你撤回了一条消息")) {
            Map<String, Object> localExtension = message.getLocalExtension();
            if (localExtension != null) {
                // Concatenating with an empty string turns a missing type into the text null, so
                // equalsIgnoreCase is never called with a null reference.
                String type = "" + localExtension.get("type");
                if ("text".equalsIgnoreCase(type)) {
                    String value = String.valueOf(localExtension.get("value"));
                    // The notice text has 8 characters, and 4 spaces follow it, so the span set
                    // below from index 12 covers only the appended link text.
                    SpannableString spannableString = new SpannableString(text + "    重新编辑");
                    // When StringUtils.isEmpty(value) holds, the link suffix is dropped and only the notice text
                    // is kept.
                    if (StringUtils.isEmpty((CharSequence) value)) {
                        spannableString = new SpannableString("" + text);
                        showText(spannableString);
                        return;
                    }
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Taps on the link are ignored while the list panel is in editing
                            // mode.
                            if (getListPanel().isEditing()) return;
                            // The limit is 5 * 60 * 1000 = 300000 ms, counted from the message
                            // time. An older notice only shows a toast.
                            if (System.currentTimeMillis() - message.getTime() > 5 * 60 * 1000) {
                                GlobalToastUtils.showNormalShort("消息保留时间过长，已失效");
                            } else {
                                // The recalled text is handed to the message service so it can be
                                // edited again.
                                SDKGlobal.getService(MsgService.class).editMessageServiceObserve(value);
                            }
                        }

                        //去除下划线
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#0786fb"));
                            ds.setUnderlineText(false);
                        }
                    }, 12, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    showText(spannableString);
                } else {
                    showEmojiText(text);
                }
            } else {
                showEmojiText(text);
            }
        } else {
            showEmojiText(text);
        }
    }

    @Override
    protected void initSubviews() {
        label = findView(R.id.message_item_notification_label);
    }

    protected void showText(CharSequence content) {
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        label.setMovementMethod(LinkMovementMethod.getInstance());
        label.setText(content);
    }

    protected void showEmojiText(String content) {
        // MessageTextFormatter applies the emoji and reply formatting to the label first, and the
        // movement method is set after it.
        MessageTextFormatter.setEmojiTextWithReply(context, label, content, 0);
        label.setMovementMethod(LinkMovementMethod.getInstance());  // 配置可以显示html的超链接
    }

    @Override
    protected boolean isCenterAligned() {
        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_notification;
    }
}
