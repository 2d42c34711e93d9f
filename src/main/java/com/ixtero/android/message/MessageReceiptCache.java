package com.ixtero.android.message;

import com.ixtero.android.sdk.msg.model.MessageReceipt;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.team.TeamStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Read receipts: how far the other party of each P2P session has read, the newest receipt this
 * client sent per session, and the unread counts of team messages.
 */
public final class MessageReceiptCache {

    private static final MessageReceiptCache INSTANCE = new MessageReceiptCache();

    private final Map<String, Long> remoteRead = new ConcurrentHashMap<>();
    private final Map<String, Long> sent = new ConcurrentHashMap<>();
    private final Map<String, Integer> teamUnread = new ConcurrentHashMap<>();

    private MessageReceiptCache() {
    }

    public static MessageReceiptCache get() {
        return INSTANCE;
    }

    /** A receipt from the other party: it has read the session up to its time. */
    public void onReceipt(MessageReceipt receipt) {
        Long old = remoteRead.get(receipt.getSessionId());
        if (old == null || receipt.getTime() > old) {
            remoteRead.put(receipt.getSessionId(), receipt.getTime());
        }
    }

    /** Whether this receipt is newer than the last one sent for its session (and records it). */
    public boolean isNewestMsg(MessageReceipt receipt) {
        Long old = sent.get(receipt.getSessionId());
        if (old != null && old >= receipt.getTime()) {
            return false;
        }
        sent.put(receipt.getSessionId(), receipt.getTime());
        return true;
    }

    /** P2P: 1 when the other party has read the message of this time, else 0. */
    public int getMsgReadNum(String sessionId, long time) {
        Long read = remoteRead.get(sessionId);
        return read != null && read >= time ? 1 : 0;
    }

    public void onTeamReceipt(String teamId, long time, int unreadCount) {
        teamUnread.put(teamId + "/" + time, unreadCount);
    }

    /** Team: members who have not read the message of this time; all but the sender (of the team's member count) until a receipt came. */
    public int getMsgUnReadNum(String teamId, long time) {
        Integer unread = teamUnread.get(teamId + "/" + time);
        if (unread != null) {
            return unread;
        }
        Team team = TeamStore.queryTeam(teamId);
        return team == null ? 0 : Math.max(team.getMemberCount() - 1, 0);
    }
}
