/*
 * Shows the video playback layout with a toolbar and white back icon, but creates no player, so
 * the screen has only static content.
 */
package com.teldadex.sdk.uikit.common.media;

import android.os.Bundle;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;

public class VideoPreViewActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nim_play_video_activity);

        // 初始化ActionBar
        ActionBarConfig config = new ActionBarConfig();
        config.backIconResId = R.drawable.nim_actionbar_white_back_icon;
        setToolBar(ResourceIds.toolbar, config);
    }
}
