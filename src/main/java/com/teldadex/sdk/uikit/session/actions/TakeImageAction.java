/*
 * Takes a photo with the system camera and sends it as an image message. onClick, once the camera
 * permission is granted, names a new file under the cache directory, records its path in photoPath
 * and launches the camera with a content URI for it. onActivityResult later reads photoPath back,
 * so it depends on onClick having run first.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.media.PermissionRequester;

import java.io.File;

/**
 * 拍照发送：相机拍到临时文件，拍完以图片消息发送。
 */
public class TakeImageAction extends BaseAction {

    private static final int TAKE_REQUEST = 5;

    private String photoPath;

    public TakeImageAction() {
        super(R.drawable.nim_message_plus_photo_selector, StringResources.input_panel_take_photo);
    }

    @Override
    public void onClick() {
        PermissionRequester.requestPermission(getActivity(), "android.permission-group.CAMERA", () -> {
            File dir = new File(getActivity().getCacheDir(), "camera");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The millisecond timestamp puts each shot in a new file.
            File file = new File(dir, "take_" + System.currentTimeMillis() + ".jpg");
            photoPath = file.getAbsolutePath();
            // The authority must match the FileProvider this app declares, which is the package
            // name plus .fileprovider, or the URI cannot be built.
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Without this write grant the camera app cannot save into the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getActivity().startActivityForResult(intent, makeRequestCode(TAKE_REQUEST));
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TAKE_REQUEST || resultCode != Activity.RESULT_OK || photoPath == null) {
            return;
        }
        File file = new File(photoPath);
        // A successful result can still leave the file missing or empty, so only a file with
        // content is sent.
        if (file.exists() && file.length() > 0) {
            sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
        }
    }
}
