/*
 * Turns team notification attachments into one line of display text. getDisplayText sends
 * notification messages through getNotificationText and returns the plain content for every other
 * message. The team variant turns the sender into a display name, and for member-change
 * attachments the target accounts as well. The four-argument form then picks a sentence for each
 * notification type, with place fixed to 群 on the team path. The current account is shown as 你,
 * and other accounts as their team member display names from TeamDataCache.
 */
package com.teldadex.sdk.uikit.session.helper;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.MemberChangeAttachment;
import com.teldadex.sdk.uikit.cache.TeamDataCache;

import java.util.List;

/**
 * 群通知消息的显示文字，如"张三邀请李四、王五加入群"。
 */
public class MsgTextHelper {

    public static String getDisplayText(IMMessage message, String sessionId) {
        if (message.getAttachment() instanceof NotificationAttachment) {
            return getNotificationText(sessionId, message.getFromAccount(), (NotificationAttachment) message.getAttachment());
        }
        return message.getContent();
    }

    public static String getNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        if (attachment == null || attachment.getType() == null) {
            return "[通知提醒]";
        }
        // Targets are resolved only for member-change attachments; for any other type, templates
        // that use targets receive an empty string.
        String targets = attachment instanceof MemberChangeAttachment
                ? names(tid, ((MemberChangeAttachment) attachment).getTargets()) : "";
        return getNotificationText(attachment, name(tid, fromAccount), targets, "群");
    }

    /** The wording of a notice in a place ("群", "聊天室"): who did what to whom. */
    public static String getNotificationText(NotificationAttachment attachment, String from, String targets, String place) {
        if (attachment == null || attachment.getType() == null) {
            return "[通知提醒]";
        }
        switch (attachment.getType()) {
            case InviteMember:
                return from + "邀请" + targets + "加入" + place;
            case KickMember:
                return targets + "已被移出" + place;
            case LeaveTeam:
                return from + "退出了" + place;
            case UpdateTeam:
                return from + "更新了" + place + "资料";
            case DismissTeam:
                return place + "已被解散";
            case TransferOwner:
                return from + "将" + place + "转移给" + targets;
            case AddTeamManager:
                return targets + "被任命为管理员";
            case RemoveTeamManager:
                return targets + "被撤销管理员身份";
            case MuteTeamMember:
                return targets + "被禁言";
            // Any type without a case here shows the same placeholder as a null attachment or a
            // null type.
            default:
                return "[通知提醒]";
        }
    }

    private static String name(String tid, String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // The current account is checked first, so a notice about oneself reads, for example,
        // 你退出了群 without a cache lookup.
        if (account.equals(SDKGlobal.currAccount())) {
            return "你";
        }
        // An empty account resolves to an empty string before this lookup, so a notice with no
        // sender reads 退出了群.
        return TeamDataCache.getInstance().getTeamMemberDisplayName(tid, account);
    }

    private static String names(String tid, List<String> accounts) {
        // A null target list gives an empty string, the same as a list with no entries.
        if (accounts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String a : accounts) {
            // The separator goes before every name except the first, so three targets give A、B、C
            // with no trailing mark.
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name(tid, a));
        }
        return sb.toString();
    }
}
