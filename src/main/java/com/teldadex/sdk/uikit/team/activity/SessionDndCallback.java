/*
 * Handles the result of a session do-not-disturb change, holding the activity to refresh and the
 * action label used in toasts. Each outcome dismisses the shared loading dialog first. Success
 * toasts the label with "成功!" and has the activity refresh its setting; failure and exception
 * toast "失败!" and log the code or throwable.
 */
package com.teldadex.sdk.uikit.team.activity;

import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;

class SessionDndCallback implements RequestCallback<Void> {

    private final NormalTeamInfoActivity activity;
    private final String sessionName;

    SessionDndCallback(NormalTeamInfoActivity activity, String sessionName) {
        this.activity = activity;
        this.sessionName = sessionName;
    }

    @Override
    public void onSuccess(Void aVoid) {
        LoadingDialogManager.dismiss();
        LogUtils.d(new Object[]{"setSessionDnd success !"});
        GlobalToastUtils.showNormalShort(sessionName + "成功!");
        // Called only on success, so a failed change leaves the activity's display as it was.
        activity.refreshSessionDnd();
    }

    @Override
    public void onFailed(int code) {
        LoadingDialogManager.dismiss();
        GlobalToastUtils.showNormalShort(sessionName+"失败!");
        LogUtils.e("setSessionDnd onFailed ! errorCode : " + code);
    }

    @Override
    public void onException(Throwable throwable) {
        LoadingDialogManager.dismiss();
        GlobalToastUtils.showNormalShort(sessionName+"失败!");
        LogUtils.e("setSessionDnd onException !", throwable);
    }
}
