/*
 * Answers an agent-invitation notification from a confirm dialog. Confirming sends an accepting
 * reply through the online-service SDK and cancelling sends a declining one; both then dismiss the
 * notification for that session.
 */
package com.teldadex.zhihui.main.activity;

import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.ixtero.android.sdk.serviceonline.model.CooperateNotifiction;

class InviteAgentReplyListener implements ConfirmDialog.ConfirmListener {
    final CooperateNotifiction notification;

    /**
     * Keeps only the notification, because the activity argument is not stored.
     */
    InviteAgentReplyListener(MainActivity activity, CooperateNotifiction notifiction) {
        this.notification = notifiction;
    }

    @Override
    public void onConfirm() {
        SDKGlobal.getService(ServiceOnlineService.class).inviteAgentReply(notification, true);
        //删除通知并取消通知栏弹出
        ConfirmDialog.dismissNotification(notification.getSessionId());
    }

    @Override
    public void onCancel() {

        SDKGlobal.getService(ServiceOnlineService.class).inviteAgentReply(notification, false);
        //删除通知并取消通知栏弹出
        ConfirmDialog.dismissNotification(notification.getSessionId());
    }
}
