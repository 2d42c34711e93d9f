/*
 * Shows the album picker's photos in a grid and reports taps to the hosting activity. By default
 * it uses the preview activity's static photo list itself, not a copy, so choice flags set on
 * either screen are seen on both. selectedCount follows the choose flags as they are toggled, and
 * the host can override it through resetPhotos or updateSelectedCount. Tapping a cell asks the
 * host to preview it, and tapping the corner mark toggles the choice, checks the limit and then
 * reports back to the host.
 */
package com.teldadex.sdk.uikit.common.media.picker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.common.fragment.TFragment;
import com.teldadex.sdk.uikit.common.media.picker.activity.PickerAlbumPreviewActivity;
import com.teldadex.sdk.uikit.common.media.picker.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the album picker. A tap on a photo asks the host to preview it; in multi-select
 * mode the corner mark toggles its choice, up to the size limit. The host
 * ({@link OnPhotoSelectClickListener}) keeps the selection.
 */
public class PickerImageFragment extends TFragment {

    public interface OnPhotoSelectClickListener {
        void onPreviewPhoto(List<PhotoInfo> photos, int pos);

        void onPhotoSelected(PhotoInfo photo);
    }

    private List<PhotoInfo> photos = new ArrayList<>();
    private boolean multiSelectMode;
    private int selectSizeLimit;
    /**
     * Number of chosen photos that the limit is checked against; at the start it is the count of
     * chosen flags in photos.
     */
    private int selectedCount;
    private OnPhotoSelectClickListener listener;
    private PhotoAdapter adapter;

    public PickerImageFragment() {
        // Fixes the container id, so the UI base activity's addFragment and switchContent put this
        // fragment into the picker's photo frame.
        setContainerId(R.id.picker_photos_fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            multiSelectMode = args.getBoolean("muti_select_mode", false);
            selectSizeLimit = args.getInt("muti_select_size_limit", 9);
        }
        if (PickerAlbumPreviewActivity.photoList != null) {
            // Uses the same list object as the preview activity, with no copy made.
            photos = PickerAlbumPreviewActivity.photoList;
        }
        selectedCount = countChosen(photos);
        // The host is reached only when the activity implements the interface; otherwise taps and
        // toggles are not reported.
        if (getActivity() instanceof OnPhotoSelectClickListener) {
            listener = (OnPhotoSelectClickListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.nim_picker_images_fragment, container, false);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onPreviewPhoto(photos, position);
            }
        });
        return grid;
    }

    /**
     * Shows another album; {@code selectedCount} is how many photos are chosen in all.
     */
    public void resetPhotos(List<PhotoInfo> photos, int selectedCount) {
        this.photos = photos;
        this.selectedCount = selectedCount;
        notifyChanged();
    }

    /**
     * Takes over the choice flags of the given photos (matched by image id).
     */
    public void updatePhotos(List<PhotoInfo> changed) {
        // Compares every changed photo with every listed photo by image id, since changed entries
        // may be copies of the grid's objects; ids that are not in the current album are skipped.
        for (PhotoInfo c : changed) {
            for (PhotoInfo p : photos) {
                if (p.getImageId() == c.getImageId()) {
                    p.setChoose(c.isChoose());
                }
            }
        }
        notifyChanged();
    }

    public void updateSelectedCount(int count) {
        // Only the count is updated and the grid is not redrawn, because the count affects nothing
        // but the next limit check.
        selectedCount = count;
    }

    private void notifyChanged() {
        // adapter is null until onCreateView runs, so updates made before the view exists only
        // change the data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static int countChosen(List<PhotoInfo> list) {
        int n = 0;
        for (PhotoInfo p : list) {
            if (p.isChoose()) {
                n++;
            }
        }
        return n;
    }

    private void toggle(PhotoInfo photo) {
        // Only a new choice is blocked at the limit. For example, with limit 9 and selectedCount
        // 9, choosing another photo shows the toast, while un-choosing a photo drops the count to
        // 8.
        if (!photo.isChoose() && selectedCount >= selectSizeLimit) {
            Toast.makeText(getContext(), "最多选择" + selectSizeLimit + "项", Toast.LENGTH_SHORT).show();
            return;
        }
        photo.setChoose(!photo.isChoose());
        selectedCount += photo.isChoose() ? 1 : -1;
        notifyChanged();
        if (listener != null) {
            listener.onPhotoSelected(photo);
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, so every view in it is reset below for the photo it
            // now shows.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_picker_image_grid_item, parent, false);
            PhotoInfo photo = photos.get(position);
            ImageView image = view.findViewById(R.id.imageViewPreview);
            Glide.with(image).load(photo.getAbsolutePath()).into(image);
            ImageView mark = view.findViewById(R.id.picker_image_preview_select);
            // The mark is shown only in multi-select mode.
            mark.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
            mark.setImageResource(photo.isChoose() ? R.drawable.message_selected : R.drawable.message_select_normal);
            // The listener is set again on each bind, so a recycled row toggles the photo it shows
            // now and not the one it showed before.
            mark.setOnClickListener(v -> toggle(photo));
            return view;
        }
    }
}
