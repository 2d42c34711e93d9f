/*
 * Input-panel action for video that asks for the camera permission group, then microphone. A
 * lazily created helper then lets the user record or pick a local video, and results for request
 * codes 1 and 2 are routed back to it. The helper's callback probes the file with a MediaPlayer
 * for duration and dimensions, then releases the player. It then sends a video message named from
 * the display name plus the file's extension.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.teldadex.sdk.uikit.session.helper.VideoMessageHelper;
import com.ixtero.android.sdk.msg.MessageBuilder;

import java.io.File;

public class VideoAction extends BaseAction {

    /**
     * Null until first use; always read it through getVideoMessageHelper.
     */
    protected VideoMessageHelper videoMessageHelper;

    public VideoAction() {
        super(R.drawable.nim_message_plus_video_selector, StringResources.input_panel_video);
    }

    private void initVideoMessageHelper() {
        videoMessageHelper = new VideoMessageHelper(getActivity(), (videoFile, displayName) -> {
            MediaPlayer mp = createMediaPlayer(videoFile);
            // If no player could be created, duration, width and height fall back to 0 and the
            // message is still sent.
            long duration = mp == null ? 0 : mp.getDuration();
            int height = mp == null ? 0 : mp.getVideoHeight();
            int width = mp == null ? 0 : mp.getVideoWidth();
            if (mp != null) {
                mp.release();
            }
            // Example: for clip.mp4 with display name Trip, the name is Trip.mp4. For a file with
            // no clean extension, it becomes Trip. with an empty part after the dot.
            String fileExtension = getFileExtension(videoFile.getName());
            sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), videoFile, duration, width, height, displayName + "." + fileExtension));
        });
    }

    private VideoMessageHelper getVideoMessageHelper() {
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }
        return videoMessageHelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            getVideoMessageHelper().onCaptureVideoResult(data);
        } else if (requestCode == 2) {
            getVideoMessageHelper().onGetLocalVideoResult(data);
        }
    }

    @Override
    public void onClick() {
        // The microphone is asked for only after camera access is granted. The wrapped codes 2 and
        // 1 are the values onActivityResult sends to the local-pick and capture handlers.
        PermissionRequester.requestPermission(getActivity(), "android.permission-group.CAMERA", () -> PermissionRequester.requestPermission(getActivity(), "android.permission-group.MICROPHONE", () -> getVideoMessageHelper().showVideoSource(makeRequestCode(2), makeRequestCode(1))));
    }

    // Returns the extension only if it is purely alphanumeric, otherwise an empty string
    private String getFileExtension(String filename) {
        // Examples: clip.MP4 gives MP4 and archive.tar.gz gives gz. a.b-c gives an empty string
        // because '-' fails the check, and so does a name ending in a dot, since the loop never
        // runs.
        int lastDotIndex = filename.lastIndexOf('.');

        if (lastDotIndex == -1) {
            return "";
        }

        for (int i = lastDotIndex + 1; i < filename.length(); i++) {
            char c = filename.charAt(i);
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')) {
                return "";
            }
        }

        return filename.substring(lastDotIndex + 1, filename.length());
    }

    private MediaPlayer createMediaPlayer(File file) {
        MediaPlayer mp = null;
        // MediaPlayer.create returns null when creation fails. Any exception is also turned into a
        // null result after its stack trace is printed.
        try {
            mp = MediaPlayer.create(getActivity(), Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mp;
    }
}
