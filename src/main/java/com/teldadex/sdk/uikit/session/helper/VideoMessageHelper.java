/*
 * Lets the user record a video or pick one through a content picker, copies the returned content
 * into the app cache, and passes the file to the listener. showVideoSource starts the chosen
 * activity with the caller's request code. The caller must route the matching result to
 * onCaptureVideoResult or onGetLocalVideoResult. Both resolve a display name, copy the stream into
 * cache/video, and report the file with the name minus its extension.
 */
package com.teldadex.sdk.uikit.session.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.DialogItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送视频：选择"拍摄"或"从相册选择"，取得结果后复制成本地文件交给 VideoMessageListener。
 */
public class VideoMessageHelper {

    public interface VideoMessageListener {
        void onVideoPicked(File videoFile, String displayName);
    }

    private final Activity activity;

    private final VideoMessageListener listener;

    public VideoMessageHelper(Activity activity, VideoMessageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showVideoSource(final int localRequestCode, final int captureRequestCode) {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(0, "拍摄"));
        items.add(new DialogItem(0, "从相册选择"));
        // Position 0 is 拍摄 because the items are added in that order; any other position opens the
        // picker filtered to video types.
        new BottomActionDialog(activity, items, (position, item) -> {
            if (position == 0) {
                activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), captureRequestCode);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                activity.startActivityForResult(intent, localRequestCode);
            }
        }).show();
    }

    public void onCaptureVideoResult(Intent data) {
        handleResult(data);
    }

    public void onGetLocalVideoResult(Intent data) {
        handleResult(data);
    }

    private void handleResult(Intent data) {
        // Cancelled results and results without a Uri return silently, so the listener is called
        // only with a file that was copied.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        String name = queryName(uri);
        File file = copyToCache(uri, name);
        if (file != null) {
            // The extension is cut only when the dot is after the first character: clip.mp4 is
            // reported as clip, and .mp4 is reported unchanged.
            int dot = name.lastIndexOf('.');
            listener.onVideoPicked(file, dot > 0 ? name.substring(0, dot) : name);
        }
    }

    private String queryName(Uri uri) {
        // file: Uris carry their path, so the name comes from it without a resolver query.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).getName();
        }
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String name = c.getString(0);
                if (name != null) {
                    return name;
                }
            }
        } catch (Exception ignored) {
            // 取不到名字时用时间戳
        }
        // Used when the provider returns no row or no name, or the query throws; the .mp4 suffix
        // gives the later extension cut something to remove.
        return "video_" + System.currentTimeMillis() + ".mp4";
    }

    private File copyToCache(Uri uri, String name) {
        File dir = new File(activity.getCacheDir(), "video");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond prefix keeps two picks with the same display name from overwriting each
        // other in the cache directory.
        File out = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A provider can return no stream; the pick is then reported as failed by returning
            // null.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // InputStream.read returns -1 at end of stream and at least one byte otherwise, so the
            // loop stops exactly at the end.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
