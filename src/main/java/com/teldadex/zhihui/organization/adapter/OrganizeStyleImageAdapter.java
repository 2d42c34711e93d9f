/*
 * Shows a grid of image tiles, with each name optionally shown and shortened, and opens a
 * full-screen preview on tap. While rows bind, each tile's ImageView is recorded in imageViews by
 * position. On a tap, the adapter builds one preview entry per data item, and fillPreviewInfo
 * copies each recorded view's on-screen rectangle into the matching entry for the opening
 * animation. GPreviewBuilder then starts at the tapped index using PicturePreviewFragment, and the
 * context must be an Activity.
 */
package com.teldadex.zhihui.organization.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.previewlibrary.GPreviewBuilder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.main.adapter.GridImageAdapter;
import com.teldadex.zhihui.main.fragment.PicturePreviewFragment;
import com.teldadex.zhihui.main.model.ImagePreviewInfo;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class OrganizeStyleImageAdapter extends BaseQuickAdapter<OrganizeStyleModel.MultimediaFileModel,BaseViewHolder> {
    /**
     * Stays false with the two-argument constructor, which hides every name.
     */
    private boolean showName = false;

    public OrganizeStyleImageAdapter(RecyclerView recyclerView, List<OrganizeStyleModel.MultimediaFileModel> data) {
        super(recyclerView, R.layout.item_organize_style_image, data);
    }

    public OrganizeStyleImageAdapter(RecyclerView recyclerView, List<OrganizeStyleModel.MultimediaFileModel> data,boolean showName) {
        super(recyclerView, R.layout.item_organize_style_image, data);
        this.showName = showName;
    }

    /**
     * Filled while rows bind and read only by fillPreviewInfo.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    @Override
    protected void convert(BaseViewHolder helper, OrganizeStyleModel.MultimediaFileModel item, int position, boolean isScrolling) {
        ImageView imageView = helper.itemView.findViewById(R.id.image);
        // fillPreviewInfo pairs the i-th stored view with the i-th image.
        GridImageAdapter.storeAtPosition(imageViews, position, imageView);
        AvatarLoader.getInstance().loadUrl(item.getFileUrl(), imageView);
        helper.setVisible(R.id.imageName,showName);
        // Names longer than six characters are cut to six plus an ellipsis; "ABCDEFGH" becomes
        // "ABCDEF...". The text is set even when the name view is hidden.
        if (item.getName().length() > 6) {
            helper.setText(R.id.imageName,item.getName().substring(0,6)+"...");
        } else {
            helper.setText(R.id.imageName,item.getName());
        }
        imageView.setOnClickListener(v->{
            List<ImagePreviewInfo> images = new ArrayList<>();
            // The preview list is rebuilt from mData at tap time, so it reflects the current items
            // rather than those at bind time.
            for(int i =0;i<mData.size();i++){
                images.add(new ImagePreviewInfo(mData.get(i).getFileUrl()));
            }
            fillPreviewInfo(images);
            GPreviewBuilder.from((Activity) mContext)
                    .setUserFragment(PicturePreviewFragment.class)
                    .setData(images)
                    .setCurrentIndex(position)//位置一定要对应
                    .setSingleFling(false)
                    .setDrag(false, 0.4f)
                    .setType(GPreviewBuilder.IndicatorType.Number)//指示器，可以选择点或者数字
                    .start();
        });
    }
    /**
     * An entry with no recorded view, for example when i is past the end of imageViews, keeps an
     * empty Rect as its animation start.
     */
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
}
