/*
 * Handles the reply to a request that invites an agent into a ServiceOnline session. Failures are
 * reported as short toasts; on success, a tip message is recorded in the local message store for
 * the returned session. A null response, a non-zero code, a failed call and an exception all end
 * in a toast, and only a code of zero adds the tip. The activity is kept only to read string
 * resources, and agentName appears in the tip text.
 */
package com.teldadex.zhihui.main.activity;

import android.text.TextUtils;

import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;
import com.ixtero.laiya.R;

class InviteAgentCallback implements RequestCallback<SessionResponse> {
    final com.teldadex.zhihui.main.activity.MainActivity activity;
    final String agentName;

    InviteAgentCallback(com.teldadex.zhihui.main.activity.MainActivity activity, String agentName) {
        this.activity = activity;
        this.agentName = agentName;
    }

    @Override
    public void onSuccess(SessionResponse sessionResponse) {

        // A null response is treated as a failed request and gets the same fixed toast that
        // onFailed and onException show.
        if (sessionResponse == null) {
            GlobalToastUtils.showNormalShort("邀请坐席操作失败！");
        } else if (sessionResponse.getCode() != 0) {
            // Prefer the server's own message, and fall back to the localized failure string when
            // that message is null or empty.
            if (TextUtils.isEmpty(sessionResponse.getMsg())) {
                GlobalToastUtils.showNormalShort(activity.getResources().getString(R.string.online_service_fail));
            } else {
                GlobalToastUtils.showNormalShort(sessionResponse.getMsg());
            }

        } else {

            // The tip is built for the session id from the response, so it lands in that
            // ServiceOnline conversation.
            IMMessage message = MessageBuilder.createTipMessage(sessionResponse.getSessionId(), SessionTypeEnum.ServiceOnline);
            message.setContent("您已成功邀请坐席" + agentName + "加入会话");
            message.setStatus(MsgStatusEnum.success);
            CustomMessageConfig config = new CustomMessageConfig();
            // Disabling the unread count keeps this locally generated note from marking the
            // conversation as unread.
            config.enableUnreadCount = false;
            message.setConfig(config);
            UcSTARSDKClient.getService(MsgService.class).saveMessageToLocal(message, true);
        }
    }

    @Override
    public void onFailed(int i) {
        GlobalToastUtils.showNormalShort("邀请坐席操作失败！");
    }

    @Override
    public void onException(Throwable throwable) {
        GlobalToastUtils.showNormalShort("邀请坐席操作失败！");
        // Only the throwable's message is logged, not its stack trace.
        LogWrapper.debug("ServiceOnline", "inviteAgent Exception " + throwable.getMessage());
        System.out.println(throwable.getMessage());
    }
}
