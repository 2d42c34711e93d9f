/*
 * Base for one entry in the input panel's more menu. It holds icon and title resources, plus a
 * runtime index and a session container from which the activity, account, session type and message
 * sending are reached. setContainer must be called before any of those accessors, because they
 * dereference the container directly.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.teldadex.sdk.uikit.session.handler.SessionContainer;

import java.io.Serializable;

/**
 * 输入面板"更多"里的一项操作。请求码高 8 位为 index + 1，低 8 位为操作自己的码（见 InputPanel.onActivityResult）。
 */
public abstract class BaseAction implements Serializable {

    private final int iconResId;

    private final int titleId;

    /**
     * Transient, like the container, so after deserialization both are 0 or null until set again.
     */
    private transient int index;

    private transient SessionContainer container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContainer(SessionContainer container) {
        this.container = container;
    }

    public SessionContainer getContainer() {
        return container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    protected void sendMessage(IMMessage message) {
        // The message is handed to the container's event handler to be sent.
        container.eventHandler.interceptMessage(message);
    }

    protected int makeRequestCode(int requestCode) {
        // Codes above 255, and negative codes, are rejected so they cannot spill into the index
        // bits.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // For example, index 2 with code 4 gives (3 << 8) + 4 = 772. Adding 1 keeps the high byte
        // non-zero even at index 0.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
