/*
 * Handles the reply to a remove-friend request from the profile screen. Every outcome first closes
 * the shared loading dialog. Success then shows a confirmation, closes the confirm dialog and
 * swaps the profile's delete controls for the add-friend button. Failures only show a toast.
 */
package com.teldadex.zhihui.contact.activity;

import android.view.View;

import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.laiya.R;

class RemoveFriendCallback implements RequestCallback<Void> {
    final UserProfilePlusActivity activity;
    final CommonDialog dialog;

    RemoveFriendCallback(UserProfilePlusActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Void param) {
        LoadingDialogManager.dismiss();
        GlobalToastUtils.showNormalShort(R.string.remove_friend_success);
        dialog.dismiss();
        activity.addFriendButton.setVisibility(View.VISIBLE);
        activity.deleteFriendsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onException(Throwable exception) {
        LoadingDialogManager.dismiss();
        GlobalToastUtils.showNormalShort("删除好友失败");

    }

    @Override
    public void onFailed(int code) {
        LoadingDialogManager.dismiss();

        // Code 408 is shown as a network problem; any other code is appended to the failure text,
        // e.g. code 500 gives the message followed by 500.
        if (code == 408) {
            GlobalToastUtils.showNormalShort(R.string.network_is_not_available);
        } else {
            GlobalToastUtils.showNormalShort("删除好友失败：" + code);
        }
    }
}
