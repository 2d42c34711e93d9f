package com.teldadex.sdk.uikit.common.media.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldadex.sdk.uikit.common.media.picker.activity.PickerAlbumActivity;

/**
 * Opens the album picker ({@link PickerAlbumActivity}) for a result. The result carries the
 * chosen photos ("selected_image_list") and, for one photo, its path ("file_path"); see
 * PickerContract. There is no crop screen in the app, so the crop options are kept with the
 * request but a picture comes back as it is.
 */
public class PickImageHelper {

    public static class PickImageOption {
        /**
         * Title of the picking step (a string id).
         */
        public int titleResId;
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /**
         * Where the caller wants the picture stored (may be null).
         */
        public String outputPath;
        /**
         * Pictures only (no videos) in the album.
         */
        public boolean onlyPicture;
    }

    public static void pickImage(Context context, int requestCode, PickImageOption option) {
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, PickerAlbumActivity.class);
        intent.putExtra("muti_select_mode", option.multiSelect && !option.crop);
        intent.putExtra("muti_select_size_limit", option.multiSelectMaxCount);
        intent.putExtra("support_original", false);
        intent.putExtra("only_picture", option.onlyPicture);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
