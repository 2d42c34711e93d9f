/*
 * Handles the SDK's reply to an agent-transfer request. Code 0 closes the current screen when it
 * is a chat screen. Any other code toasts the server message or a fallback string, and a null
 * response, a failure code or an exception each toast a generic failure.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.teldadex.sdk.uikit.session.activity.BaseMessageActivity;
import com.teldadex.zhihui.IxteroApplication;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;
import com.ixtero.laiya.R;

class TransferAgentCallback implements RequestCallback<SessionResponse> {
    final MainActivity activity;

    TransferAgentCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSuccess(SessionResponse response) {
        if (response == null) {
            GlobalToastUtils.showHintShort("转移坐席操作失败！");
        } else if (response.getCode() == 0) {
            //退出会话框
            Activity activity = IxteroApplication.currentActivity;
            //处于会话界面才退出
            if (activity != null && activity instanceof BaseMessageActivity) { //等同于activity instanceof BaseMessageActivity
                activity.finish();
            }
        } else {
            if (TextUtils.isEmpty(response.getMsg())) {
                GlobalToastUtils.showHintShort(activity.getResources().getString(R.string.online_service_fail));
            } else {
                GlobalToastUtils.showHintShort(response.getMsg());
            }
        }
    }

    @Override
    public void onFailed(int code) {
        GlobalToastUtils.showNormalShort("转移坐席操作失败！");
    }

    @Override
    public void onException(Throwable exception) {
        GlobalToastUtils.showNormalShort("转移坐席操作失败！");
        // Only the exception message is logged; onFailed discards its code after showing the
        // toast.
        LogWrapper.debug("ServiceOnline", "transferAgent Exception " + exception.getMessage());
        System.out.println(exception.getMessage());
    }
}
