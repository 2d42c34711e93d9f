/*
 * Input-panel action that opens a routed in-app browser page for a DING message to this session
 * when clicked. The page URL is built from the configured base URL, the session id, the stored
 * access token and the session type's value. The page is opened for result with request code 126
 * from the stored context. If the inherited picker delivers an image, it is sent as an image
 * message; picked videos are dropped.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import java.io.File;

public class DingAction extends PickImageAction {
    BottomActionDialog dialog;
    private Context context;
    private String sessionId;
    private SessionTypeEnum sessionType;

    public DingAction(Context cxt, String sessionId, SessionTypeEnum sessionType) {
        super(R.drawable.nim_message_plus_ding_selector, StringResources.input_panel_msg_ding, true);
        this.context = cxt;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    @Override
    public void onClick() {
            String baseUrl = AppConfigCache.getInstance().getBaseUrl() + "/sent";
            // The session id, token and type value are appended to the query as they are, with no
            // URL encoding.
            String url = baseUrl + "/?sessionIds=" + sessionId + "&token=" + SDKSharedPreferences.getInstance().getAccessToken() + "&sessionType=" + sessionType.getValue();

        // The constructor's context is cast to Activity for navigation, so it must be an Activity
        // or this call throws ClassCastException.
        ARouter.getInstance()
                .build("/app/DINGMsgBrowserActivity")
                .withString("url", url)
                .withString("title", context.getString(StringResources.ding_message))
                .withString("menu", context.getString(StringResources.send))
                .navigation((Activity) context, 126);
    }

    @Override
    protected void onPicked(File file) {
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }

    @Override
    protected void onPickedVideo(File file, long duration, int width, int height) {

    }

}
