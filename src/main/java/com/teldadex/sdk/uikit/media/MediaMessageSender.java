/*
 * Turns a list of local file paths into chat messages and hands each one to the fragment's
 * interceptMessage. A MIME type is guessed from each path's extension; for images it is then
 * re-read from the file header. That type and the size limits in AppConfigCache choose the message
 * kind. Images below the image limit, except HEIF, become image messages. Videos below the video
 * limit become video messages, with duration and size read through a short-lived MediaPlayer.
 * Anything else becomes a plain file message.
 */
package com.teldadex.sdk.uikit.media;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.session.fragment.MessageFragment;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

public class MediaMessageSender {

    public static void sendMediaFiles(MessageFragment fragment, String sessionId, SessionTypeEnum sessionTypeEnum, List<String> paths) {
        IMMessage message;
        // Paths are handled in list order, one message per non-empty path; empty entries are
        // skipped without notice.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            String mimeType = getMimeType(path);
            // The size checks are strict, so a file exactly at the limit is sent as a file
            // message. A path with no file has length 0 and passes the size check.
            if (!StringUtils.isEmpty(mimeType) && mimeType.contains("image") && !mimeType.equals("image/heif") && file.length() < AppConfigCache.getInstance().getImageSizeLimit()) {
                message = MessageBuilder.createImageMessage(sessionId, sessionTypeEnum, file, file.getName());
            } else if (!StringUtils.isEmpty(mimeType) && mimeType.contains("video") && file.length() < AppConfigCache.getInstance().getVideoSizeLimit()) {
                // The player is used only to read duration and dimensions and is released at once;
                // if it cannot be created, zeros are sent instead.
                MediaPlayer mp = createMediaPlayer(fragment, file);
                long duration = mp == null ? 0 : mp.getDuration();
                int height = mp == null ? 0 : mp.getVideoHeight();
                int width = mp == null ? 0 : mp.getVideoWidth();
                if (mp != null) {
                    mp.release();
                }
                message = MessageBuilder.createVideoMessage(sessionId, sessionTypeEnum, file, duration, width, height, file.getName());
            } else {
                message = MessageBuilder.createFileMessage(sessionId, sessionTypeEnum, file, file.getName());
            }
            fragment.interceptMessage(message);
        }
    }

    private static String getMimeType(String path) {
        String mimeType = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (!TextUtils.isEmpty(extension)) {
            // The extension is lower-cased before the lookup, e.g. "PHOTO.JPG" gives "jpg" and
            // then image/jpeg.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (mimeType == null) {
            mimeType = "";
        }
        Log.i("MIME", "类型为：" + mimeType + "  " + path);
        if (mimeType.contains("image")) {
            // read the real image type from the file header
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the header without allocating pixels. outMimeType can be
            // null when the file cannot be decoded; the caller's isEmpty check then sends it as a
            // file message.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            mimeType = options.outMimeType;
        }
        return mimeType;
    }

    private static MediaPlayer createMediaPlayer(MessageFragment fragment, File videoFile) {
        try {
            // MediaPlayer.create returns null when it fails, and the catch path also returns null,
            // so the caller checks for null either way.
            return MediaPlayer.create(fragment.getContext(), Uri.fromFile(videoFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
