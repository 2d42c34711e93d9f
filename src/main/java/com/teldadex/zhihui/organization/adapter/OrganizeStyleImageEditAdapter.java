/*
 * Runs an editable image grid: existing images plus a trailing add tile, capped at maxCount real
 * images (9 images by default). The add tile is one shared placeholder whose URLs are a sentinel
 * string. setNewData appends it below the cap, deletion puts it back, and picking inserts upload
 * slots before it and drops it once the grid is full. Tapping an image previews it, and tapping
 * the tile requests storage permission, opens a multi-picker and uploads each pick into its slot.
 * Counters close the loading dialog after the batch's last reply.
 */
package com.teldadex.zhihui.organization.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.previewlibrary.GPreviewBuilder;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.main.adapter.GridImageAdapter;
import com.teldadex.zhihui.main.model.FileUploadedSuccessModel;
import com.teldadex.zhihui.main.model.ImagePreviewInfo;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.presenter.WeChatPresenter;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganizeStyleImageEditAdapter extends BaseQuickAdapter<OrganizeStyleModel.MultimediaFileModel,BaseViewHolder> {
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Cap on real images; the grid briefly holds maxCount + 1 items after a filling pick, until
     * the add tile is removed.
     */
    private int maxCount = 9;
    private Set<MimeType> mimeTypes = MimeType.ofImage();
    /**
     * One instance is reused for every append and check, so contains finds the tile already in the
     * list.
     */
    private OrganizeStyleModel.MultimediaFileModel addPlaceholder = new OrganizeStyleModel.MultimediaFileModel();
    // 添加计数器
    private int uploadTotal = 0;  // 需要上传的总数
    /**
     * Both counters are reset at the start of each pick batch. Every upload reply, success or
     * failure, increments uploadedCount, and the loading dialog closes when it reaches
     * uploadTotal.
     */
    private int uploadedCount = 0;  // 已上传的数量
    public OrganizeStyleImageEditAdapter(RecyclerView recyclerView, List<OrganizeStyleModel.MultimediaFileModel> data) {
        super(recyclerView, R.layout.item_organize_style_image_edit, data);
    }
    @Override
    public void setNewData(List<OrganizeStyleModel.MultimediaFileModel> data) {
        super.setNewData(data);
        // 末尾追加“添加图片”占位项
        addPlaceholder.setThumbnailFileUrl("lingzhuyun://addImage");
        addPlaceholder.setFileUrl("lingzhuyun://addImage");
        // The tile is added only while below maxCount and not already present. With maxCount 9,
        // eight images give nine items ending in the tile, while nine images get no tile.
        if (mData.size() < maxCount && !mData.contains(addPlaceholder)) {
            mData.add(addPlaceholder);
        }
    }
    /**
     * Lets the host change the image cap and the MIME types the picker offers.
     */
    public OrganizeStyleImageEditAdapter(RecyclerView recyclerView, List<OrganizeStyleModel.MultimediaFileModel> data, int maxCount, Set<MimeType> mimeTypes) {
        super(recyclerView, R.layout.item_organize_style_image_edit, data);
        this.maxCount = maxCount;
        this.mimeTypes = mimeTypes;
    }
    @Override
    protected void convert(BaseViewHolder helper, OrganizeStyleModel.MultimediaFileModel item, int position, boolean isScrolling) {
        ImageView imageView = helper.getView(R.id.imageView);
        // The thumbnail is preferred, with the full URL as fallback. The placeholder carries the
        // sentinel in both fields, so it is recognized either way, while an empty upload slot has
        // neither.
        String url = item.getThumbnailFileUrl();
        if (StringUtils.isEmpty(url)) {
            url = item.getFileUrl();
        }

        // The delete icon is hidden on the add tile.
        helper.setVisible(R.id.ivEditImage,!"lingzhuyun://addImage".equals(url));

        // 加载图片
        if ("lingzhuyun://addImage".equals(url)) {
            imageView.setImageResource(R.drawable.icon_add_image);
        } else {
            AvatarLoader.getInstance().loadUrl(url, imageView);
            // Only real images are stored (the add tile comes last), so the preview rectangles
            // never include the add tile.
            GridImageAdapter.storeAtPosition(imageViews, position, imageView);
        }
        final String finalUrl = url;
        // The handler decides by the URL seen at bind time: the sentinel opens the picker,
        // anything else opens the preview.
        imageView.setOnClickListener(v->{
            if ("lingzhuyun://addImage".equals(finalUrl)) {
                pickImages();
            } else {
                List<ImagePreviewInfo> images = new ArrayList<>();
                // Entries follow mData order, so the tapped position points at the same image in
                // the preview.
                for(int i =0;i<mData.size();i++){
                    images.add(new ImagePreviewInfo(mData.get(i).getFileUrl()));
                }
                fillPreviewInfo(images);
                GPreviewBuilder.from((Activity) mContext)
                        .setData(images)
                        .setCurrentIndex(position)//位置一定要对应
                        .setSingleFling(false)
                        .setDrag(false, 0.4f)
                        .setType(GPreviewBuilder.IndicatorType.Number)//指示器，可以选择点或者数字
                        .start();
            }
        });
        // 设置删除按钮
        helper.getView(R.id.ivEditImage).setOnClickListener(v -> {
            // Removes the tapped item and re-appends the tile if a full grid had dropped it; nine
            // images with no tile become eight images plus the tile. Rebinding every row then
            // refreshes each row's captured position.
            mData.remove(position);
            // 如果没有添加按钮,添加添加按钮
            if (!mData.contains(addPlaceholder)) {
                mData.add(addPlaceholder);
            }
            notifyDataSetChanged();
        });
    }
    private void fillPreviewInfo(List<ImagePreviewInfo> images) {
        // 添加图片数据
        for (int i = 0; i < images.size(); i++) {
            // 设置图片动画起始坐标(必要步骤)
            ImageView itemImageView = i < imageViews.size() ? imageViews.get(i) : null;
            Rect bounds = new Rect();
            if (itemImageView != null) {
                itemImageView.getGlobalVisibleRect(bounds);
            }
            images.get(i).setBounds(bounds);
            images.get(i).setUrl(images.get(i).getUrl());
        }
    }
    @SuppressLint("WrongConstant")
    public void pickImages() {
        // Picking only proceeds once WRITE_EXTERNAL_STORAGE is granted; denial leads to a dialog
        // offering the app settings.
        PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {

                // Remaining slots are maxCount + 1 - mData.size(), where the +1 allows for the add
                // tile. With maxCount 9 and five images plus the tile (size 6), four more can be
                // picked.
                ImagePicker.withMulti(new WeChatPresenter())
                        .setMaxCount(maxCount + 1 - mData.size()) // 重置最大值
                        .setColumnCount(4)
                        .mimeTypes(mimeTypes)
                        .showCamera(true)
                        .pick(((Activity) mContext), (itemList) -> {
                            if (itemList != null && itemList.size() > 0) {
                                // 设置需要上传的总数
                                uploadTotal = itemList.size();
                                uploadedCount = 0;
                                // The dialog stays up until every upload of this batch has
                                // replied.
                                LoadingDialogManager.show(mContext, "上传中...");
                                // 上传图片
                                for (int i = 0; i < itemList.size(); i++) {
                                    // 将占位符之前插入新图片
                                    int index = mData.size() - 1;  // 获取添加按钮前的位置
                                    // Each pick gets an empty model inserted just before the tile,
                                    // at size - 1 read fresh each time, so slots keep pick order:
                                    // [A, B, tile] with two picks becomes [A, B, s1, s2, tile].
                                    // That index is the slot the upload later fills.
                                    mData.add(index, new OrganizeStyleModel.MultimediaFileModel());  // 插入新的空图片
                                    notifyItemInserted(index);  // 通知数据变化
                                    uploadImage(index, itemList.get(i).getPath()); // 上传图片
                                }
                                // 检查是否需要移除添加按钮
                                if (mData.size() == maxCount + 1) {
                                    // A full grid holds maxCount images plus the tile, so the
                                    // tile, being last, is removed. The index it had equals the
                                    // new size: with maxCount 9, size 10 drops index 9.
                                    mData.remove(mData.size() - 1);
                                    notifyItemRemoved(mData.size());
                                }
                            }
                        });
            }

            @Override
            public void onDenied() {
                showPermissionDialog();
            }
        });
        permissionUtils.request();
    }
    private void showPermissionDialog() {
        // The permission's description is formatted into the authorize_tips template.
        String content = String.format(mContext.getString(R.string.authorize_tips), "读取手机存储权限");
        // Confirming opens the app's settings page, and cancelling does nothing.
        ConfirmDialog dialog = ConfirmDialog.create(mContext,
                "",content,"去授权","暂不授权",true,new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openAppSettings();
                    }
                    @Override
                    public void onCancel() {
                    }
                });
        dialog.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's package name selects its details page in the system
        // settings.
        intent.setData(Uri.fromParts("package",
                mContext.getPackageName(), null));
        mContext.startActivity(intent);
    }
    private void uploadImage(final int position, String filePath) {
        // The server file name is "jsi_" plus the current milliseconds plus the extension
        // including its dot; "/p/photo.jpg" gives ".jpg", and a path without a dot gives no
        // extension.
        int dotIndex = filePath.lastIndexOf(".");
        String ext = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
        final MultipartBody.Part file = MultipartBody.Part.createFormData("file",
                "jsi_" + System.currentTimeMillis() + ext,
                RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)));
        Call<FileUploadedSuccessModel> call = ApiServices.getRetrofitService().uploadFile(file);
        call.enqueue(new Callback<FileUploadedSuccessModel>() {
            @Override
            public void onFailure(Call<FileUploadedSuccessModel> call, Throwable t) {
                // A failure still counts toward the batch so the dialog can close; the slot stays
                // an empty model.
                uploadedCount++;
                if (uploadedCount == uploadTotal) {
                    LoadingDialogManager.dismiss();
                }
            }
            @Override
            public void onResponse(Call<FileUploadedSuccessModel> call, Response<FileUploadedSuccessModel> response) {
                uploadedCount++;
                // Only an HTTP 200 reply with a body fills the slot; any other reply leaves it
                // empty.
                if (response != null && response.code() == 200) {
                    if (response.body() != null) {
                        FileUploadedSuccessModel result = response.body();
                        OrganizeStyleModel.MultimediaFileModel model = new OrganizeStyleModel.MultimediaFileModel();
                        model.setThumbnailFileUrl(result.getDownloadUrlThumb());
                        model.setFileUrl(result.getDownloadUrl());
                        // 更新已上传的图片数据
                        mData.set(position, model);
                        // The slot is replaced at the index chosen when it was inserted, and only
                        // that row is rebound.
                        notifyItemChanged(position);
                    }
                }
                if (uploadedCount == uploadTotal) {
                    LoadingDialogManager.dismiss();
                }
            }
        });
    }
}
