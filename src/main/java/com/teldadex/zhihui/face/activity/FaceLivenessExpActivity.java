/*
 * Extends the face liveness screen to react to the final detection status. On OK with
 * mIsCompletion set, it hands mBmpStr to IntentUtils and returns result code 6200 to the caller.
 * On a detection timeout, it shows a non-cancelable TimeoutDialog and pauses the activity. The
 * dialog's listener callbacks then either resume detection or close the screen.
 */
package com.teldadex.zhihui.face.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.teldadex.zhihui.face.dialog.TimeoutDialog;

import java.util.HashMap;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.TimeoutListener {
    private TimeoutDialog loadingDialog;

    /**
     * The dialog cannot be dismissed by touch or back, so the user must pick one of the listener
     * actions. Calling onPause directly is paired with the onResume call in onRecollect.
     */
    private void showLoadingDialog() {
        loadingDialog = new TimeoutDialog(this);
        loadingDialog.setListener(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        onPause();
    }

    /**
     * Retry path: dismisses the dialog, hides mViewBg again and calls onResume to undo the onPause
     * from showLoadingDialog.
     */
    @Override
    public void onRecollect() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    /**
     * Give-up path: dismisses the dialog before finishing, so the activity does not close with the
     * dialog still attached.
     */
    @Override
    public void onReturn() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     final HashMap<String, ImageInfo> base64ImageCropMap, int progress) {
        // The base class handles the status first, and only then does this class choose an
        // outcome.
        super.onLivenessCompletion(status, message, base64ImageMap, base64ImageCropMap, progress);
        // Both the OK status and mIsCompletion are required. Any other status except the timeout
        // below falls through and leaves the screen as it is.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            IntentUtils.getInstance().setBitmap(mBmpStr);
            Intent intent = new Intent();
            intent.putExtra("success", true);
            setResult(6200, intent);
            finish();
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showLoadingDialog();
        }
    }
}
