/*
 * Builds the display text of a chat room notification. It picks the operator's nick, else its
 * account, else an empty string, joins the target names with 、 and hands both to MsgTextHelper
 * with 聊天室 as the place word.
 */
package com.teldadex.zhihui.chatroom.helper;

import android.text.TextUtils;

import com.ixtero.android.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.teldadex.sdk.uikit.session.helper.MsgTextHelper;

import java.util.List;

/**
 * 聊天室通知消息的显示文字，如"张三邀请李四、王五加入聊天室"（措辞同 MsgTextHelper）。Names are the nicks the notification
 * carries, or the accounts where a nick is missing.
 */
public class NotificationHelper {

    public static String formatText(ChatRoomNotificationAttachment attachment) {
        if (attachment == null || attachment.getType() == null) {
            // A missing attachment or type yields the generic placeholder text instead of a call
            // into MsgTextHelper.
            return "[通知提醒]";
        }
        String operator = TextUtils.isEmpty(attachment.getOperatorNick())
                ? (attachment.getOperator() == null ? "" : attachment.getOperator()) : attachment.getOperatorNick();
        String targets = names(attachment.getTargetNicks(), attachment.getTargets());
        return MsgTextHelper.getNotificationText(attachment, operator, targets, "聊天室");
    }

    private static String names(List<String> nicks, List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        // Loops over the accounts, so when the nick list is shorter the remaining accounts stand
        // in for names, and extra nicks are ignored. For example, nicks [x] and accounts [a, b]
        // give x、b.
        for (int i = 0; i < accounts.size(); i++) {
            String nick = i < nicks.size() ? nicks.get(i) : null;
            // The separator is added only between names, never before the first.
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(TextUtils.isEmpty(nick) ? accounts.get(i) : nick);
        }
        return sb.toString();
    }
}
