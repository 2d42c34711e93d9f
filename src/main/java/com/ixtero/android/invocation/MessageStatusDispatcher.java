/*
 * Turns message, attachment, recent-contact and team events into ObserverDispatcher notifications
 * under fixed keys. The message keys are "MsgServiceObserve/" plus an observe method name. That is
 * the same form in which ServiceRegistry registers observer-service listeners, so observers of
 * those methods get these events on the main thread. Several entry points are aliases that forward
 * to one notifier.
 */
package com.ixtero.android.invocation;

import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.message.RecentContactImpl;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.model.AttachmentProgress;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells the observers of MsgServiceObserve (and of team changes) what happened to messages,
 * attachments, recent contacts and teams.
 */
public final class MessageStatusDispatcher {

    /**
     * Built from the interface's simple name so that it stays equal to the prefix ServiceRegistry
     * forms for MsgServiceObserve.
     */
    private static final String MSG = MsgServiceObserve.class.getSimpleName() + "/";
    /** Key under which team list changes are announced. */
    public static final String TEAM_UPDATE = "TeamServiceObserver/observeTeamUpdate";

    private MessageStatusDispatcher() {
    }

    public static void dispatchStatus(IMMessageImpl message) {
        notifyMsgStatus(message);
    }

    public static void notifyMsgStatus(IMMessage message) {
        ObserverDispatcher.notifyObservers(MSG + "observeMsgStatus", message);
    }

    public static void dispatchProgress(String uuid, long transferred, long total) {
        notifyAttachmentProgress(uuid, transferred, total);
    }

    public static void notifyAttachmentProgress(String uuid, long transferred, long total) {
        // Progress goes out as one AttachmentProgress event carrying the message uuid, the bytes
        // transferred and the total.
        ObserverDispatcher.notifyObservers(MSG + "observeAttachmentProgress", new AttachmentProgress(uuid, transferred, total));
    }

    public static void notifyReceivedMessages(List<IMMessage> messages) {
        // A null or empty batch sends nothing. The batch is copied, so observers get a list that
        // later changes by the caller do not touch.
        if (messages != null && !messages.isEmpty()) {
            ObserverDispatcher.notifyObservers(MSG + "observeReceiveMessage", new ArrayList<>(messages));
        }
    }

    public static void onMessagesSaved(List<IMMessage> messages) {
        notifyReceivedMessages(messages);
    }

    public static void dispatchRecentContact(RecentContactImpl recent) {
        onRecentUpdated(recent);
    }

    public static void notifyRecentContact(RecentContactImpl recent) {
        onRecentUpdated(recent);
    }

    public static void onRecentUpdated(RecentContact recent) {
        if (recent != null) {
            // Observers of observeRecentContact always receive a list, here one with a single
            // element; a null contact sends nothing.
            List<RecentContact> list = Collections.singletonList(recent);
            ObserverDispatcher.notifyObservers(MSG + "observeRecentContact", list);
        }
    }

    /** null: all recent contacts were deleted. */
    public static void onRecentDeleted(RecentContact recent) {
        ObserverDispatcher.notifyObservers(MSG + "observeRecentContactDeleted", recent);
    }

    public static void notifyTeamsUpdate(List<Team> teams) {
        ObserverDispatcher.notifyObservers(TEAM_UPDATE, teams);
    }

    public static void notifyTeamUpdate(Team team) {
        if (team != null) {
            // A single team goes out as a one-element list under the same key as full list
            // updates; null sends nothing.
            notifyTeamsUpdate(Collections.singletonList(team));
        }
    }
}
