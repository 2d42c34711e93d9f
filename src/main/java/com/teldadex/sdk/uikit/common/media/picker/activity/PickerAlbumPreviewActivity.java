/*
 * Runs the album picker's full-screen preview. The photo list comes in through the static
 * photoList field, while the selection, position, limit and original flag come through intent
 * extras. Each toggle updates the selected list, the changed list and the PhotoInfo choice flag
 * together. Send and back each finish the screen with a different result intent built by
 * PickerContract. A ViewPager with one ImageView per page shows the photos, and a page change only
 * moves current and redraws the select mark.
 */
package com.teldadex.sdk.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.media.picker.model.PhotoInfo;
import com.teldadex.sdk.uikit.common.media.picker.model.PickerContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the picker's photos, paged. The top-right mark chooses or un-chooses the
 * shown photo (up to the limit), the bottom bar toggles "original" and sends. Send returns
 * RESULT_OK with the chosen photos (the shown one when none is chosen); back returns result code
 * 2 with the selection, the changed photos and the original flag, and the picker stays open.
 */
public class PickerAlbumPreviewActivity extends UI {

    public static final int REQUEST_CODE = 5;
    /**
     * Result code that onBackPressed sets instead of RESULT_OK, so the caller can tell a return
     * from the preview apart from a finished pick.
     */
    public static final int RESULT_FROM_USER = 2;

    /**
     * The photos to page through (and the picker grid's photos); too many for an intent.
     */
    public static List<PhotoInfo> photoList;

    /**
     * A new list holding the same PhotoInfo objects as photoList, so choice flags set here are
     * seen by every other holder of those objects; it stays empty when photoList is null.
     */
    private List<PhotoInfo> photos = new ArrayList<>();
    private final List<PhotoInfo> selected = new ArrayList<>();
    /**
     * Every photo toggled during this preview, with one entry per image id no matter how often it
     * was toggled.
     */
    private final List<PhotoInfo> changed = new ArrayList<>();
    private boolean supportOriginal;
    private boolean isOriginal;
    /**
     * Selection cap; the default is 9 when the extra is missing.
     */
    private int limit;
    /**
     * Index into photos of the shown page, kept in step with the pager by onPageSelected.
     */
    private int current;

    private ImageView selectMark;
    private ImageView originalImage;

    public static void start(Activity activity, List<PhotoInfo> photos, int position, boolean supportOriginal,
                             boolean isOriginal, List<PhotoInfo> selectPhotos, int mutiSelectLimitSize) {
        // The photo list goes through the static field and not the intent; it must be set before
        // the activity starts, because onCreate reads it.
        photoList = photos;
        Intent intent = new Intent(activity, PickerAlbumPreviewActivity.class);
        intent.putExtra("current_pos", position);
        intent.putExtra("support_original", supportOriginal);
        intent.putExtra("is_original", isOriginal);
        // The selection is copied into an ArrayList, which is Serializable, so it can go into the
        // extra.
        intent.putExtra(PickerContract.EXTRA_SELECTED_IMAGE_LIST, new ArrayList<>(selectPhotos));
        intent.putExtra("muti_select_size_limit", mutiSelectLimitSize);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_picker_image_preview_activity);
        Intent intent = getIntent();
        if (photoList != null) {
            photos = new ArrayList<>(photoList);
        }
        // Photos read back from the intent are deserialized copies, not the objects in photos, so
        // later look-ups match them by image id.
        selected.addAll(PickerContract.getSelectedPhotos(intent));
        current = intent.getIntExtra("current_pos", 0);
        supportOriginal = intent.getBooleanExtra("support_original", false);
        isOriginal = intent.getBooleanExtra("is_original", false);
        limit = intent.getIntExtra("muti_select_size_limit", 9);

        ViewPager pager = findView(R.id.picker_image_preview_viewpager);
        pager.setAdapter(new PhotoPagerAdapter());
        // setCurrentItem runs before the listener is added, and selectMark is still null here, so
        // the mark for the first page is drawn by the updateSelectMark call at the end of
        // onCreate.
        pager.setCurrentItem(current);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                updateSelectMark();
            }
        });

        selectMark = findView(R.id.picker_image_preview_photos_select);
        selectMark.setOnClickListener(v -> toggleCurrent());
        originalImage = findView(R.id.picker_image_preview_orignal_image);
        int originalVisibility = supportOriginal ? View.VISIBLE : View.GONE;
        // When originals are not supported, the toggle and its tip are hidden, but isOriginal
        // keeps its intent value and is still passed back.
        originalImage.setVisibility(originalVisibility);
        findViewById(R.id.picker_image_preview_orignal_image_tip).setVisibility(originalVisibility);
        originalImage.setOnClickListener(v -> {
            isOriginal = !isOriginal;
            updateOriginal();
        });
        TextView send = findView(R.id.picker_image_preview_send);
        send.setOnClickListener(v -> send());
        updateSelectMark();
        updateOriginal();
    }

    /**
     * Matches by image id instead of equals or identity, because selected and changed can hold
     * copies of the paged photos; it returns -1 when nothing matches.
     */
    private int indexOf(List<PhotoInfo> list, PhotoInfo photo) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getImageId() == photo.getImageId()) {
                return i;
            }
        }
        return -1;
    }

    private void toggleCurrent() {
        // With no photos, photos.get(current) would throw, so the mark does nothing.
        if (photos.isEmpty()) {
            return;
        }
        PhotoInfo photo = photos.get(current);
        int index = indexOf(selected, photo);
        if (index >= 0) {
            selected.remove(index);
            photo.setChoose(false);
        } else {
            // The limit is checked only when adding: with limit 9 and 9 already chosen, tapping an
            // unchosen photo shows the toast and changes nothing, while tapping a chosen one still
            // removes it.
            if (selected.size() >= limit) {
                Toast.makeText(this, "最多选择" + limit + "项", Toast.LENGTH_SHORT).show();
                return;
            }
            photo.setChoose(true);
            selected.add(photo);
        }
        int changedIndex = indexOf(changed, photo);
        // Replaces the earlier entry with the current object, so changed holds the latest choice
        // flag once per photo.
        if (changedIndex >= 0) {
            changed.set(changedIndex, photo);
        } else {
            changed.add(photo);
        }
        updateSelectMark();
    }

    private void updateSelectMark() {
        // Chosen is decided from the selected list, not from the photo's own flag.
        boolean chosen = !photos.isEmpty() && indexOf(selected, photos.get(current)) >= 0;
        selectMark.setImageResource(chosen ? R.drawable.message_selected : R.drawable.message_select_normal);
    }

    private void updateOriginal() {
        originalImage.setImageResource(isOriginal ? R.drawable.nim_picker_image_press_circle
                : R.drawable.nim_picker_image_normal_circle);
    }

    private void send() {
        List<PhotoInfo> result = new ArrayList<>(selected);
        // With nothing chosen, the shown photo is sent by itself. For example, with an empty
        // selection on page 3, the result holds only photos[3].
        if (result.isEmpty() && !photos.isEmpty()) {
            result.add(photos.get(current));
        }
        setResult(RESULT_OK, PickerContract.makeResultIntent(result, isOriginal));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Passes both the toggled photos and the full selection, so the caller can update its grid
        // and keep its selection without the picker closing.
        setResult(RESULT_FROM_USER, PickerContract.makePreviewDataIntent(changed, selected, isOriginal));
        finish();
    }

    /**
     * Each page is a new ImageView that also serves as the page's key object, so isViewFromObject
     * compares them by identity and destroyItem removes that same view.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide loads from the absolute path; filePath is not used here.
            Glide.with(image).load(photos.get(position).getAbsolutePath()).into(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
