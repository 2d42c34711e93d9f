/*
 * Exposes a script-callable method that starts the face liveness screen from a web page. A call is
 * ignored within 500 ms of the last accepted one, or shows a toast when FaceManager is not
 * initialized. Otherwise it requests the camera permission group, and once that is granted it
 * configures liveness types and starts FaceLivenessExpActivity for a result.
 */
package com.teldadex.zhihui.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.teldadex.zhihui.face.FaceManager;
import com.teldadex.zhihui.face.activity.FaceLivenessExpActivity;
import com.tencent.liteav.GlobalToastUtils;

/**
 * 描述：人脸识别提供给h5的接口
 */
public class WebViewFaceInterface extends JsInterfaceBase {


    private Activity activity;
    /**
     * Time in milliseconds of the last accepted call; starting at 0 lets the first call through.
     */
    private long lastClickTime =0;

    public WebViewFaceInterface(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @JavascriptInterface
    public void openFaceLiveness() {
        if (System.currentTimeMillis()-lastClickTime<500){
            //为了避免重复点击所以加上此逻辑
            return;
        }
        lastClickTime=System.currentTimeMillis();
        if (FaceManager.getInstance().isInitialized()) {
            PermissionRequester.requestPermission(activity, "android.permission-group.CAMERA", () -> {
                FaceManager.getInstance().configureLivenessTypes();

                Intent intent = new Intent(activity, FaceLivenessExpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The outcome returns to the hosting activity's onActivityResult under request
                // code 6200.
                activity.startActivityForResult(intent, 6200);
            });
        } else {
            GlobalToastUtils.showNormalShort("人脸识别初始化失败");
        }
    }


}
