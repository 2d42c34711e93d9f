package com.teldadex.zhihui.chatroom.helper;

import android.text.TextUtils;

import com.ixtero.android.sdk.chatroom.model.ChatRoomNotificationAttachment;

import java.util.List;

/**
 * 聊天室通知消息的显示文字，如"张三邀请李四、王五进入聊天室"。Names are the nicks the notification
 * carries, or the accounts where a nick is missing.
 */
public class NotificationHelper {

    public static String formatText(ChatRoomNotificationAttachment attachment) {
        if (attachment == null || attachment.getType() == null) {
            return "[通知提醒]";
        }
        String operator = TextUtils.isEmpty(attachment.getOperatorNick())
                ? (attachment.getOperator() == null ? "" : attachment.getOperator()) : attachment.getOperatorNick();
        String targets = names(attachment.getTargetNicks(), attachment.getTargets());
        switch (attachment.getType()) {
            case InviteMember:
                return operator + "邀请" + targets + "进入聊天室";
            case KickMember:
                return targets + "已被移出聊天室";
            case LeaveTeam:
                return targets + "离开了聊天室";
            case UpdateTeam:
                return operator + "更新了聊天室信息";
            case DismissTeam:
                return "聊天室已关闭";
            case TransferOwner:
                return operator + "将聊天室转移给" + targets;
            case AddTeamManager:
                return targets + "被任命为管理员";
            case RemoveTeamManager:
                return targets + "被撤销管理员身份";
            case MuteTeamMember:
                return targets + "被禁言";
            default:
                return "[通知提醒]";
        }
    }

    private static String names(List<String> nicks, List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < accounts.size(); i++) {
            String nick = i < nicks.size() ? nicks.get(i) : null;
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(TextUtils.isEmpty(nick) ? accounts.get(i) : nick);
        }
        return sb.toString();
    }
}
