/*
 * Input-panel action for photos that opens the picker for up to nine pictures once storage
 * permission is granted. Each picked image goes out as an image message, unless it is at or above
 * the configured image size limit or decodes as HEIF, in which case it goes as a plain file.
 * Picked videos become video messages below the video size limit and files otherwise.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.media.picker.PickImageHelper;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.ixtero.android.sdk.msg.MessageBuilder;

import java.io.File;

public class ImageAction extends PickImageAction {
    public ImageAction() {
        super(R.drawable.nim_message_plus_photo_selector, StringResources.input_panel_photo, true);
    }

    @Override
    public void onClick() {
        PermissionRequester.requestPermission(getActivity(), "android.permission-group.STORAGE", () -> {
            // Local request code 4, wrapped by makeRequestCode before it is handed to the picker.
            int requestCode = makeRequestCode(4);
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.titleResId = getTitleId();
            option.multiSelect = true;
            option.multiSelectMaxCount = 9;
            option.crop = false;
            option.cropOutputImageWidth = 720;
            option.cropOutputImageHeight = 720;
            option.onlyPicture = true;
            // tempFile supplies the output path the picker is told to use.
            option.outputPath = tempFile();
            PickImageHelper.pickImage(getActivity(), requestCode, option);
        });
    }

    @Override
    protected void onPicked(File file) {
        // Images over the size limit and HEIF images are sent as files
        boolean isFile = false;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so no bitmap memory is allocated. If the
        // file can't be decoded, outMimeType stays null and the HEIF check below is simply false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        String mimeType = options.outMimeType;
        Log.i("MIME", "类型为：" + mimeType + "  " + file.getAbsolutePath());
        // The test is greater-or-equal. With a limit of 5,242,880 bytes, a photo of exactly
        // 5,242,880 bytes is sent as a file.
        if (file.length() >= AppConfigCache.getInstance().getImageSizeLimit()) {
            isFile = true;
        }
        if ("image/heif".equals(mimeType)) {
            isFile = true;
        }

        if (isFile) {
            sendMessage(MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName()));
        } else {
            sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
        }
    }

    @Override
    protected void onPickedVideo(File file, long duration, int width, int height) {
        // The test is strictly below the limit, so a video whose length equals the limit is sent
        // as a file.
        if (file.length() < AppConfigCache.getInstance().getVideoSizeLimit()) {
            sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height, file.getName()));
        } else {
            sendMessage(MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName()));
        }

    }
}
