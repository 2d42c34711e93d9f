/*
 * Decides whether a team message mentions the current account, marks and reads that mark in a
 * recent contact's extension map, and colors mention text. isAitMessage reads the message's push
 * option. setRecentContactAited writes the "ait" key that hasAitExtension later reads for the list
 * digest. replaceAitForeground and getInputAitSpan both use the single mention color.
 */
package com.teldadex.sdk.uikit.recent;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.MemberPushOption;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.teldadex.sdk.uikit.cache.TeamDataCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群聊 @ 的判断与显示。@ 记录在消息的 MemberPushOption 里（强推列表为被 @ 的帐号，null 表示 @所有人）。
 */
public class AitHelper {

    /** 最近会话扩展字段：有未读的 @我 消息。 */
    public static final String KEY_AIT = "ait";

    /**
     * ARGB value used by every mention span.
     */
    private static final int AIT_COLOR = 0xff4876f9;

    private static final Pattern AIT_PATTERN = Pattern.compile("@[^\\s@]+\\s");

    public static boolean isAitMessage(IMMessage message) {
        // Only team sessions can carry mentions.
        if (message == null || message.getSessionType() != SessionTypeEnum.Team) {
            return false;
        }
        String me = SDKGlobal.currAccount();
        // Messages sent by the current account never count, and nothing counts when no account is
        // logged in.
        if (me == null || me.equals(message.getFromAccount())) {
            return false;
        }
        MemberPushOption option = message.getMemberPushOption();
        // A mention requires force push to be on.
        if (option == null || !option.isForcePush()) {
            return false;
        }
        List<String> list = option.getForcePushList();
        // A null list means everyone was mentioned, so it counts. Otherwise the current account
        // must be in the list.
        return list == null || list.contains(me);
    }

    /**
     * 会话里有 @我 的消息时在其扩展字段上做标记（列表里显示"[有人@我]"）。
     */
    public static void setRecentContactAited(RecentContact recent, Set<IMMessage> aitMessages) {
        if (recent == null || aitMessages == null || aitMessages.isEmpty()) {
            return;
        }
        Map<String, Object> ext = recent.getExtension();
        // Works on a new map, so the map returned by getExtension is not changed in place. The
        // result is stored back through setExtension.
        Map<String, Object> copy = ext == null ? new HashMap<String, Object>() : new HashMap<>(ext);
        copy.put(KEY_AIT, true);
        recent.setExtension(copy);
    }

    public static boolean hasAitExtension(RecentContact recent) {
        Map<String, Object> ext = recent == null ? null : recent.getExtension();
        // A missing key or a non-Boolean value both read as not marked.
        return ext != null && Boolean.TRUE.equals(ext.get(KEY_AIT));
    }

    /**
     * 把文字里的 "@名字 " 标成 @ 颜色。
     */
    public static void replaceAitForeground(String text, SpannableString spannable) {
        if (TextUtils.isEmpty(text) || spannable == null) {
            return;
        }
        Matcher m = AIT_PATTERN.matcher(text);
        // Each match gets its own span object, because setting one span instance again would only
        // move it to the new range.
        while (m.find()) {
            spannable.setSpan(new ForegroundColorSpan(AIT_COLOR), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 被 @ 成员的显示名：群昵称，否则群内显示名。
     */
    public static String getAitName(String tid, TeamMember member) {
        if (member == null) {
            // A missing member yields an empty name rather than null.
            return "";
        }
        if (!TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return TeamDataCache.getInstance().getTeamMemberDisplayName(tid, member.getAccount());
    }

    /**
     * 输入框里 "@名字" 的样式。
     */
    public static Object getInputAitSpan(String name, float textSize) {
        // Name and text size are ignored. Each call returns a fresh span in the mention color.
        return new ForegroundColorSpan(AIT_COLOR);
    }
}
