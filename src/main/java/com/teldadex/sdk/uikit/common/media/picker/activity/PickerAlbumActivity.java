/*
 * Lets the user pick photos, and in multi-select mode videos too, from the device's media store,
 * grouped into albums. On creation it reads the mode and limit from the launching intent and
 * starts a background task. That task fills a thumbnail cache, then builds albumList and allPhotos
 * from cursor queries. Back on the main thread it shows the first album in a PickerImageFragment
 * and builds the folder popup. Selections from the fragment and from PickerAlbumPreviewActivity
 * results are merged into selectedPhotos, which drives the bottom-bar buttons and the result
 * intent returned on finish.
 */
package com.teldadex.sdk.uikit.common.media.picker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.media.query.MediaQuery;
import com.teldadex.sdk.uikit.common.media.picker.FolderPopupWindow;
import com.teldadex.sdk.uikit.common.media.picker.ImageFoldersAdapter;
import com.teldadex.sdk.uikit.common.media.picker.cache.ThumbnailCache;
import com.teldadex.sdk.uikit.common.media.picker.fragment.PickerImageFragment;
import com.teldadex.sdk.uikit.common.media.picker.model.AlbumInfo;
import com.teldadex.sdk.uikit.common.media.picker.model.PhotoInfo;
import com.teldadex.sdk.uikit.common.media.picker.model.PickerContract;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.model.ActionBarConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PickerAlbumActivity extends UI implements PickerImageFragment.OnPhotoSelectClickListener, View.OnClickListener,
        ImageFoldersAdapter.FolderClickListener {

    // ============================ field ======================================
    // nim params
    private boolean supportOriginal;
    /**
     * When false, the bottom bar is hidden, a tapped photo is returned at once, and
     * loadImageAlbums rebuilds the album list with images only.
     */
    private boolean multiSelectMode; // 多选模式
    /**
     * Ordered by the time of selection and compared by image id only; it is replaced in place by
     * setSelectedPhotos so the same list object is kept.
     */
    private List<PhotoInfo> selectedPhotos = new ArrayList<>();
    /**
     * Read from the intent with a default of 9; if there is no intent it stays 0.
     */
    private int selectSizeLimit;
    /**
     * Toggled by the origin layout and overwritten by the preview activity's RESULT_FROM_USER
     * result; it is sent back with the selected photos.
     */
    private boolean isOriginal = false;

    // data - album
    private FolderPopupWindow albumPopup;
    /**
     * After loading, index 0 holds the combined album built from allPhotos, and the popup adapter
     * uses these same positions in onFolderClick.
     */
    private List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * Sorted newest first and used directly as the combined album's list, so clearing it also
     * empties that album.
     */
    private List<PhotoInfo> allPhotos = new ArrayList<>();

    // views
    private TextView titleText;
    private ImageView popImage;
    private View clickPopView;
    private PickerImageFragment imageFragment;
    private RelativeLayout bottomBar; // 底部栏根布局
    private TextView previewText; // 预览按钮
    private TextView selectText;
    private ImageView originalImage; // 原图图标
    private LinearLayout originLayout;

    // ============================ life ======================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readIntentExtras must run before startLoading because the background task reads
        // multiSelectMode. initViews can safely run after it, since onPostExecute is posted to the
        // main thread and only runs after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_picker_album_activity);
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        setToolBar(ResourceIds.toolbar, actionBarConfig);
        readIntentExtras();// 读取intent参数
        startLoading();
        setFolderTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // ============================ build view ======================================

    private void setFolderTitle() {
        setTitle(StringResources.picker_image_folder);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            multiSelectMode = intent.getBooleanExtra("muti_select_mode", false);
            selectSizeLimit = intent.getIntExtra("muti_select_size_limit", 9);
            supportOriginal = intent.getBooleanExtra("support_original", false);
        }
    }



    private void initViews() {
        // The cast and the visibility change assume the layout contains this view; a missing id
        // would throw here.
        bottomBar = (RelativeLayout) findViewById(ResourceIds.picker_bottombar);
        if (multiSelectMode) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        previewText = (TextView) findViewById(ResourceIds.picker_bottombar_preview);
        previewText.setOnClickListener(this);

        selectText = (TextView) findViewById(ResourceIds.picker_bottombar_select);
        selectText.setOnClickListener(this);

        FrameLayout fragmentLayout = (FrameLayout) findViewById(ResourceIds.picker_photos_fragment);

        originalImage = (ImageView) findViewById(ResourceIds.picker_image_preview_orignal_image);

        originLayout = (LinearLayout) findViewById(ResourceIds.layout_origin);
        originLayout.setOnClickListener(this);

        clickPopView = findViewById(ResourceIds.click_pop);
        // albumPopup stays null until loading finishes with at least one album, so taps before
        // then do nothing.
        clickPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumPopup != null) {
                    // Dims the window to 0.7 alpha while the popup is open; the popup's dismiss
                    // listener restores it to full opacity.
                    setWindowAlpha(0);
                    popImage.setImageResource(R.drawable.popwin_up);
                    albumPopup.showAsDropDown(clickPopView);
                }
            }
        });

        titleText = (TextView) findViewById(ResourceIds.centerText);
        popImage = (ImageView) findView(ResourceIds.pop_image);

        // In single-select mode the title is fixed to the same label buildAllAlbum gives the
        // combined album.
        if (!multiSelectMode) {
            titleText.setText("图片");
        }
    }


    // ============================== data task （加载图片，加载专辑) =====================================

    private void startLoading() {
        new LoadAlbumsTask().execute();
    }

    /**
     * Runs all cursor queries off the main thread and writes albumList and allPhotos directly. It
     * returns null, so onPostExecute reads those fields rather than its argument.
     */
    private class LoadAlbumsTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            // Order matters: loadVideos clears and refills both lists, and loadImageAlbums then
            // rebuilds them from scratch in single-select mode, dropping the videos.
            loadThumbnailCache();
            loadVideos();
            loadImageAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // If nothing was found, no fragment is shown and no popup is created, so the folder
            // control stays inert.
            if (albumList != null && albumList.size() > 0) {
                showAlbum(albumList.get(0));
                albumPopup = new FolderPopupWindow(PickerAlbumActivity.this, albumList);
                albumPopup.setAnimationStyle(R.style.imageFolderAnimator);
                // The activity handles folder taps through onFolderClick, which indexes albumList
                // by the adapter position.
                albumPopup.getAdapter().setOnFolderClickListener(PickerAlbumActivity.this);

                albumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setWindowAlpha(1);
                        popImage.setImageResource(R.drawable.popwin_down);
                    }
                });
            }
        }
    }

    private void loadThumbnailCache() {
        ThumbnailCache.clearThumbnails();
        Cursor cursor = null;
        try {
            cursor = MediaQuery.queryThumbnails(this);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    ThumbnailCache.addThumbnail(imageId, "file://" + data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * In single-select mode it throws away the video results from loadVideos and rescans images
     * only. In multi-select mode it does nothing, keeping the combined list.
     */
    private void loadImageAlbums() {
        // 获取所有图片
        if (!multiSelectMode) {
            allPhotos.clear();
            if (albumList == null) {
                albumList = new ArrayList<>();
            } else {
                albumList.clear();
            }
            scanImages();
            buildAllAlbum();
        }
    }

    /**
     * Groups image rows into one AlbumInfo per bucket display name, keeping dirPhotos as a
     * name-to-album index. Rows whose file path is empty or no longer exists are skipped. Every
     * kept image is also appended to allPhotos.
     */
    private void scanImages() {
        Cursor cursor = null;
        try {
            cursor = MediaQuery.queryImages(this);
            HashMap<String, AlbumInfo> dirPhotos = new HashMap<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    int curIndex;
                    // 过滤无效的图片缩略图
                    if (!isValidPath(data)) {
                        Log.d("PICKER", "it is not a vaild path:" + data);
                        continue;
                    }
                    List<PhotoInfo> images = new ArrayList<>();
                    PhotoInfo image = new PhotoInfo();
                    // Example: two rows in the same bucket. The first creates an album with list
                    // [a], and its id and paths become the album cover. The second takes this
                    // branch and appends b, giving [a, b].
                    if (dirPhotos.containsKey(albumName)) {
                        // The album taken from the map is the same object already stored in
                        // albumList, so the set below writes it back at its own index.
                        AlbumInfo albumInfo = dirPhotos.remove(albumName);
                        curIndex = 0;
                        if (albumList.contains(albumInfo))
                            curIndex = albumList.indexOf(albumInfo);
                        image.setImageId(imageId);
                        image.setFilePath("file://" + data);
                        image.setAbsolutePath(data);
                        image.setSize(size);
                        image.setDate(date);
                        albumInfo.getList().add(image);
                        albumList.set(curIndex, albumInfo);
                        dirPhotos.put(albumName, albumInfo);
                    } else {
                        // The first row of a new bucket also supplies the album's id and paths,
                        // and the album is appended after any already in albumList, for example
                        // after the video album.
                        AlbumInfo albumInfo = new AlbumInfo();
                        images.clear();
                        image.setImageId(imageId);
                        image.setFilePath("file://" + data);
                        image.setAbsolutePath(data);
                        image.setSize(size);
                        image.setDate(date);
                        images.add(image);
                        albumInfo.setImageId(imageId);
                        albumInfo.setFilePath("file://" + data);
                        albumInfo.setAbsolutePath(data);
                        albumInfo.setAlbumName(albumName);
                        albumInfo.setList(images);
                        albumList.add(albumInfo);
                        dirPhotos.put(albumName, albumInfo);
                    }
                    // Added only after the path check, so allPhotos never holds an entry for a
                    // missing file.
                    allPhotos.add(image);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sorts allPhotos newest first, then inserts an album holding allPhotos at index 0. Its cover
     * is the newest item. The label depends on the mode, and nothing is added when allPhotos is
     * empty.
     */
    private void buildAllAlbum() {
        Collections.sort(allPhotos, new Comparator<PhotoInfo>() {
            @Override
            public int compare(PhotoInfo lhs, PhotoInfo rhs) {
                // Example: dates 200 and 100 return -1, so the 200 item comes first; equal dates
                // return 0 and keep their relative order.
                if (lhs.getDate() > rhs.getDate()) {
                    return -1;
                } else if (lhs.getDate() < rhs.getDate()) {
                    return 1;
                }
                return 0;
            }
        });
        if (allPhotos != null && allPhotos.size() > 0) {
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.setAlbumName("图片和视频");
            if (!multiSelectMode) {
                albumInfo.setAlbumName("图片");
            }
            albumInfo.setAbsolutePath(allPhotos.get(0).getAbsolutePath());
            albumInfo.setFilePath(allPhotos.get(0).getFilePath());
            albumInfo.setImageId(allPhotos.get(0).getImageId());
            albumInfo.setList(allPhotos);
            albumList.add(0, albumInfo);
        }
    }

    /**
     * Clears both lists, then collects all valid videos into one video album whose cover is the
     * first valid row. After that it appends the image buckets and the combined album. In
     * multi-select mode the final order is combined, videos, then the buckets.
     */
    private void loadVideos() {
        allPhotos.clear();
        if (albumList == null) {
            albumList = new ArrayList<AlbumInfo>();
        } else {
            albumList.clear();
        }
        Cursor cursor = null;
        AlbumInfo videoAlbum = null;
        try {
            cursor = MediaQuery.queryVideos(this);
            List<PhotoInfo> images = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    // The value put in the photo's size field comes from the duration column of
                    // the video row.
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    // 过滤无效的图片缩略图
                    if (!isValidPath(data)) {
                        Log.d("PICKER", "it is not a vaild path:" + data);
                        continue;
                    }
                    if (videoAlbum == null) {
                        videoAlbum = new AlbumInfo();
                        videoAlbum.setAbsolutePath(data);
                        videoAlbum.setAlbumName("所有视频");
                        videoAlbum.setFilePath("file://" + data);
                        videoAlbum.setVideo(true);
                        videoAlbum.setImageId(imageId);
                    }
                    PhotoInfo image = new PhotoInfo();
                    image.setImageId(imageId);
                    image.setFilePath("file://" + data);
                    image.setAbsolutePath(data);
                    image.setSize(size);
                    image.setVideo(true);
                    image.setDate(date);
                    images.add(image);
                } while (cursor.moveToNext());
            }
            // Videos are added to allPhotos before scanImages appends the images; the later sort
            // orders them together by date taken.
            allPhotos.addAll(images);
            videoAlbum.setList(images);
            albumList.add(videoAlbum);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
        // Runs after the try block, so the image scan still happens if the video query threw.
        scanImages();
        buildAllAlbum();
    }


    // ============================== operation =====================================
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.picker_bottombar_preview) {
            // Previews only the currently selected photos, starting at the first one.
            PickerAlbumPreviewActivity.start(this, selectedPhotos, 0, supportOriginal,
                    isOriginal, selectedPhotos, selectSizeLimit);
        } else if (v.getId() == ResourceIds.picker_bottombar_select) {
            // Returns the current selection together with the original-size flag.
            setResult(RESULT_OK, PickerContract.makeResultIntent(selectedPhotos, isOriginal));
            finish();
        } else if (v.getId() == ResourceIds.layout_origin) {
            isOriginal = !isOriginal;
            setOriginalChecked(isOriginal);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK means the preview already produced the final result, so a copy of its intent
        // is forwarded and this picker closes. RESULT_FROM_USER means the user came back to keep
        // picking, so the local state is synced from the returned intent.
        if (requestCode == PickerAlbumPreviewActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setResult(RESULT_OK, new Intent(data));
                    finish();
                }
            } else if (resultCode == PickerAlbumPreviewActivity.RESULT_FROM_USER) {
                if (data == null) {
                    return;
                }
                isOriginal = data.getBooleanExtra("is_original",
                        false); // update original state
                setOriginalChecked(isOriginal);
                List<PhotoInfo> changedPhotos = PickerContract.getChangedPhotos(data);
                if (imageFragment != null && changedPhotos != null) {
                    // Lets the fragment refresh photos whose state was changed in the preview
                    // before the selection list is replaced.
                    imageFragment.updatePhotos(changedPhotos);
                }
                setSelectedPhotos(PickerContract.getSelectedPhotos(data)); // update selected photos
                updateSendButtons(); // update buttons text
                if (imageFragment != null && selectedPhotos != null) {
                    imageFragment.updateSelectedCount(selectedPhotos.size());
                }
            }
        }
    }

    // ============================ view ops =============================

    private void updateSendButtons() {
        // Example: 3 selected with a limit of 9 formats the send text with (3, 9) and the preview
        // text with 3. With 0 selected, both buttons are disabled and show their plain labels.
        int size = selectedPhotos.size();
        if (size > 0) {
            previewText.setEnabled(true);
            selectText.setEnabled(true);
            selectText.setText(String.format(getResources().getString(StringResources.picker_image_send_select), size, selectSizeLimit));
            previewText.setText(String.format(getResources().getString(StringResources.picker_image_send_preview), size));
            previewText.setTextColor(getResources().getColor(UikitColorRes.color_text_333333));
        } else {
            previewText.setEnabled(false);
            selectText.setEnabled(false);
            selectText.setText(StringResources.picker_image_send);
            previewText.setText(StringResources.picker_image_preview);
            previewText.setTextColor(getResources().getColor(UikitColorRes.color_split_line_cccccc));
        }
    }

    // ============================ minor methods =============================
    private void addSelected(PhotoInfo selected) {
        selectedPhotos.add(selected);
    }

    /**
     * Linear scan that matches by image id rather than by object, so a photo object from another
     * list still counts as selected.
     */
    private boolean isSelected(PhotoInfo selected) {
        boolean isSelect = false;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (selectedPhotos.get(i).getImageId() == selected.getImageId()) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    /**
     * Uses the iterator so entries can be removed while scanning; every entry with the same image
     * id is removed, not only the first.
     */
    private void removeSelected(PhotoInfo selected) {
        Iterator<PhotoInfo> iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getImageId() == selected.getImageId()) {
                iterator.remove();
            }
        }
    }

    /**
     * 0 sets alpha to 0.7 and 1 sets it back to 1. Any other value leaves alpha as it was but
     * still reapplies the attributes.
     */
    private void setWindowAlpha(int v) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        switch (v) {
            case 0:
                params.alpha = 0.7f;
                break;
            case 1:
                params.alpha = 1f;
                break;
            default:
                break;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onFolderClick(View v, int position) {
        // position indexes albumList, which must still be the list the popup adapter was built
        // from.
        showAlbum(albumList.get(position));
        albumPopup.dismiss();
        titleText.setText(albumList.get(position).getAlbumName());
    }

    /**
     * Syncs each photo's choose flag with selectedPhotos by image id before display. The first
     * call creates the fragment and attaches it; later calls reuse it through resetPhotos, passing
     * the current selection count.
     */
    public void showAlbum(AlbumInfo curAlbum) {
        List<PhotoInfo> images = curAlbum.getList();
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            PhotoInfo image = images.get(i);
            if (isSelected(image)) {
                image.setChoose(true);
            } else {
                image.setChoose(false);
            }
        }
        if (imageFragment == null) {
            imageFragment = new PickerImageFragment();
            imageFragment.setArguments(buildArguments(images, multiSelectMode, selectSizeLimit));
            switchContent(imageFragment);// 选择图片根布局
        } else {
            int maxNum = selectedPhotos.size();
            imageFragment.resetPhotos(images, maxNum);
        }
    }

    // ============================ util =============================
    private boolean isValidPath(String path) {
        // 检查图像路径是否有效
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Passes the photo list through the static PickerAlbumPreviewActivity.photoList field instead
     * of the bundle. Only the mode and the limit go into the arguments.
     */
    public Bundle buildArguments(List<PhotoInfo> images, boolean multiSelectMode,
                                        int selectSizeLimit) {
        Bundle bundle = new Bundle();
        PickerAlbumPreviewActivity.photoList = images;
        bundle.putBoolean("muti_select_mode", multiSelectMode);
        bundle.putInt("muti_select_size_limit", selectSizeLimit);
        return bundle;
    }

    // ============================== OnPhotoSelectClickListener =================================
    @Override
    public void onPreviewPhoto(List<PhotoInfo> photos, int pos) {
        // In multi-select mode it opens the preview at the tapped position. In single-select mode
        // it returns just that photo with the original flag forced to false.
        if (multiSelectMode) {
            PickerAlbumPreviewActivity.start(this, photos, pos, supportOriginal, isOriginal,
                    selectedPhotos, selectSizeLimit);
        } else {
            if (photos != null) {
                PhotoInfo picture = photos.get(pos);
                List<PhotoInfo> singlePicture = new ArrayList<>();
                singlePicture.add(picture);
                setResult(RESULT_OK, PickerContract.makeResultIntent(singlePicture,
                        false));
                finish();
            }
        }
    }

    @Override
    public void onPhotoSelected(PhotoInfo photo) {
        if (photo == null) {
            return;
        }
        // The fragment has already set the photo's choose flag, so this mirrors it into
        // selectedPhotos. The isSelected check keeps an id from being added twice.
        if (photo.isChoose()) {
            if (!isSelected(photo)) {
                addSelected(photo);
            }
        } else {
            removeSelected(photo);
        }
        updateSendButtons(); // update button enabling state
    }

    // ====================== NIM methods =====================

    private void setSelectedPhotos(List<PhotoInfo> selectedPhotos) {
        if (this.selectedPhotos != null) {
            this.selectedPhotos.clear();
        } else {
            this.selectedPhotos = new ArrayList<>();
        }
        this.selectedPhotos.addAll(selectedPhotos);
    }

    /**
     * Only swaps the icon; the flag itself lives in isOriginal and is changed by the callers.
     */
    private void setOriginalChecked(boolean isChecked) {
        if (isChecked) {
            originalImage.setImageResource(R.drawable.nim_picker_image_press_circle);
        } else {
            originalImage.setImageResource(R.drawable.nim_picker_image_normal_circle);
        }
    }
}
