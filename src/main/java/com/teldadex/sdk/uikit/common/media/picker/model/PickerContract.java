package com.teldadex.sdk.uikit.common.media.picker.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The extras the picker screens hand back: the chosen photos ("selected_image_list"), the
 * original-size flag ("is_original") and, from the preview, the photos whose choice changed
 * ("preview_image_list"). A result of exactly one photo also carries its path ("file_path").
 */
public class PickerContract {

    public static final String EXTRA_SELECTED_IMAGE_LIST = "selected_image_list";
    public static final String EXTRA_CHANGED_IMAGE_LIST = "preview_image_list";
    public static final String EXTRA_IS_ORIGINAL = "is_original";
    public static final String EXTRA_FILE_PATH = "file_path";

    public static Intent makeResultIntent(List<PhotoInfo> photos, boolean isOriginal) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_IMAGE_LIST, new ArrayList<>(photos));
        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginal);
        if (photos.size() == 1) {
            intent.putExtra(EXTRA_FILE_PATH, photos.get(0).getAbsolutePath());
        }
        return intent;
    }

    /**
     * The preview's answer while the picker stays open: the selection, the photos whose choice
     * changed and the original flag.
     */
    public static Intent makePreviewDataIntent(List<PhotoInfo> changed, List<PhotoInfo> selected, boolean isOriginal) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CHANGED_IMAGE_LIST, new ArrayList<>(changed));
        intent.putExtra(EXTRA_SELECTED_IMAGE_LIST, new ArrayList<>(selected));
        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginal);
        return intent;
    }

    public static List<PhotoInfo> getSelectedPhotos(Intent data) {
        return getList(data, EXTRA_SELECTED_IMAGE_LIST);
    }

    public static List<PhotoInfo> getChangedPhotos(Intent data) {
        return getList(data, EXTRA_CHANGED_IMAGE_LIST);
    }

    @SuppressWarnings("unchecked")
    private static List<PhotoInfo> getList(Intent data, String key) {
        Serializable list = data.getSerializableExtra(key);
        if (list instanceof List) {
            return (List<PhotoInfo>) list;
        }
        return new ArrayList<>();
    }
}
