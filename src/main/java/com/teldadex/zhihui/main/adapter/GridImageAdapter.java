/*
 * Shows a post's resource images as a grid of square cells and opens a full-screen preview when
 * one is tapped. Each bind sizes the cell to about a third of the screen width, loads the image
 * with Glide and records the bound view under its adapter position. A tap builds the preview list
 * from the adapter data, looks up each entry's on-screen rectangle from those recorded views by
 * index, and starts GPreviewBuilder at the tapped position.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.previewlibrary.GPreviewBuilder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.zhihui.main.fragment.PicturePreviewFragment;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.ImagePreviewInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * describe：朋友圈 九宫格图片适配器
 * ================================================
 */
public class GridImageAdapter extends BaseQuickAdapter<DynamicModel.ResourceData, BaseViewHolder> {

    /**
     * When true, every cell shows the edit icon and the last data item is left out of the preview
     * list.
     */
    private boolean hasAddButton = false;

    public GridImageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_dynamic_image_layout, null);
    }

    /**
     * Bound image views indexed by adapter position; a slot is null until bound or after its view
     * is rebound elsewhere.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder holder, DynamicModel.ResourceData item, int position, boolean selected) {
        if (item == null) return;
        ImageView imageView = holder.itemView.findViewById(R.id.ivGridImageItem);
        // Integer arithmetic, e.g. a 1080px screen at density 3 gives (1080 - 108) / 3 + 1 = 325px
        // per side.
        int screenWidth = (ScreenHelper.getScreenWidth(mContext) - ScreenHelper.dpToPx(mContext, 36.0F)) / 3 + 1;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Falls back to fresh params when the view has none; width and height are overwritten just
        // below.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        imageView.setLayoutParams(layoutParams);
        holder.setVisible(R.id.ivEditImage, hasAddButton);
        // The compressed copy is preferred; a null or empty compressedPath falls back to resPath.
        if (!TextUtils.isEmpty(item.compressedPath)) {
            Glide.with(mContext)
                    .load(item.compressedPath)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(item.resPath)
                    .into(imageView);
        }
        // fillPreviewInfo reads the views by index, so entry i must be the view of preview item i.
        storeAtPosition(imageViews, position, imageView);
        // The listener captures this bind's position, which becomes the preview's starting index.
        imageView.setOnClickListener(view -> {
            List<ImagePreviewInfo> urls = new ArrayList<>();
            // With the add button on, 5 data items yield 4 preview entries.
            for (int i = 0; i < (hasAddButton ? mData.size() - 1 : mData.size()); i++) {
                urls.add(new ImagePreviewInfo(mData.get(i).resPath));
            }
            // Bounds must be set before the list is handed to the builder.
            fillPreviewInfo(urls);
            GPreviewBuilder gBuilder = GPreviewBuilder.from((Activity) mContext);
            gBuilder.setUserFragment(PicturePreviewFragment.class);
            gBuilder.setData(urls);
            gBuilder.setCurrentIndex(position);
            gBuilder.setSingleFling(false);
            gBuilder.setDrag(false, 0.4f);
            gBuilder.setType(GPreviewBuilder.IndicatorType.Number);
            gBuilder.start();
        });
    }

    /**
     * Pairs preview entry i with recorded view i; a null slot leaves the bounds as an empty Rect.
     */
    private void fillPreviewInfo(List<ImagePreviewInfo> urls) {
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = imageViews.get(i);
            Rect bounds = new Rect();
            if (imageView != null) {
                // Fills the part of the view visible on screen, in global coordinates.
                imageView.getGlobalVisibleRect(bounds);
            }
            urls.get(i).setBounds(bounds);
            urls.get(i).setUrl(urls.get(i).getUrl());
        }
    }

    /**
     * Stores a bound view at its adapter position, so that views can be paired with preview
     * entries by index. A rebound (recycled) view is cleared from the slot it held before.
     */
    public static void storeAtPosition(List<ImageView> imageViews, int position, ImageView imageView) {
        // A recycled view still sits in its old slot; clearing it keeps one view from being paired
        // with two positions.
        int oldIndex = imageViews.indexOf(imageView);
        if (oldIndex >= 0) {
            imageViews.set(oldIndex, null);
        }
        // Pads with nulls, e.g. a 3-slot list bound at position 6 grows to 7 slots before the set.
        while (imageViews.size() <= position) {
            imageViews.add(null);
        }
        imageViews.set(position, imageView);
    }
}
