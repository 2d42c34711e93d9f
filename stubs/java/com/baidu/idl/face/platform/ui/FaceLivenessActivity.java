// Stand-in for Baidu face SDK's liveness check screen (an SDK module with no Maven coordinate), the base
// of the app's FaceLivenessExpActivity. The real screen runs the camera through the SDK's native
// detector and reports through onLivenessCompletion; that detector can't start here (FaceSDKManager
// refuses its licence, and the app opens this screen only after a successful initialize), so this
// screen shows its background and a notice and never completes a check.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    /** True once every requested action has been seen in a session. */
    protected boolean mIsCompletion;
    /** The best face picture of the session, base64. */
    protected String mBmpStr;
    /** A cover shown over the camera view while a prompt is up. */
    protected View mViewBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(Color.WHITE);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg);
        TextView notice = new TextView(this);
        notice.setText("人脸识别不可用");
        notice.setGravity(Gravity.CENTER);
        root.addView(notice);
        setContentView(root);
    }

    /** Called when a liveness session ends; subclasses react to the outcome. */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> base64ImageCropMap, int progress) {
    }
}
