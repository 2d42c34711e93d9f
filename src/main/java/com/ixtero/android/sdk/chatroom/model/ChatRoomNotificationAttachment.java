/*
 * Carries a chat room notification: the accounts it concerns with their nicks, and the operator
 * with its nick. It extends NotificationAttachment, which supplies the notification's type.
 */
package com.ixtero.android.sdk.chatroom.model;

import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room notification (members entering or leaving, ...): its type plus the accounts and
 * nicks it names.
 */
public class ChatRoomNotificationAttachment extends NotificationAttachment {

    /**
     * Created empty and never replaced, so it is never null; the getter returns this same list, so
     * callers fill it by adding to it.
     */
    private final List<String> targets = new ArrayList<>();
    /**
     * Kept separately from targets; nothing here links the two lists by index.
     */
    private final List<String> targetNicks = new ArrayList<>();
    /**
     * Null until setOperator is called.
     */
    private String operator;
    private String operatorNick;

    public List<String> getTargets() {
        return targets;
    }

    public List<String> getTargetNicks() {
        return targetNicks;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public void setOperatorNick(String operatorNick) {
        this.operatorNick = operatorNick;
    }
}
