/*
 * Plays a video message through PlayVideoActivity. It uses the attachment's local path if that
 * file exists, then its URL, and otherwise shows a short toast. A null message, or one whose
 * attachment is not a FileAttachment, returns with no feedback. The class is not an Activity, only
 * a static launcher.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.content.Context;
import android.text.TextUtils;

import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.teldadex.sdk.uikit.common.media.PlayVideoActivity;
import com.tencent.liteav.GlobalToastUtils;

import java.io.File;

/**
 * 播放视频消息：已下载的用本地文件，否则直接播放附件地址；画面由 PlayVideoActivity 提供。
 */
public class WatchVideoActivity {

    public static void start(Context context, IMMessage message) {
        if (message == null || !(message.getAttachment() instanceof FileAttachment)) {
            return;
        }
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            PlayVideoActivity.start(context, path);
        } else if (!TextUtils.isEmpty(attachment.getUrl())) {
            PlayVideoActivity.start(context, attachment.getUrl());
        } else {
            GlobalToastUtils.showNormalShort("视频不存在");
        }
    }
}
