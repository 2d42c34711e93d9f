/*
 * Shows a grid of image URLs for a post, sized to three square columns, where one entry may be an
 * add-image placeholder. Clicking the placeholder is forwarded to the OnImageActionListener, and
 * clicking a real image opens a full-screen preview starting at that image. The delete badge
 * reports its position to the same listener. While binding, each loaded ImageView is kept by
 * position so the preview knows the on-screen bounds of each thumbnail.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.previewlibrary.GPreviewBuilder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.zhihui.main.model.ImagePreviewInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表图片显示
 */
public class ReleaseGridImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * 是否可编辑状态，默认不是可编辑状态
     */
    private boolean editable = false;
    /**
     * 图片点击监听器
     */
    private OnImageActionListener listener;
    /**
     * 已加载图片的视图，用于计算预览图位置
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public ReleaseGridImageAdapter(RecyclerView view) {
        super(view, R.layout.item_dynamic_image_layout, null);
    }

    /**
     * Only rows bound after this call pick up the new flag; rows already on screen keep their
     * badge state until they are rebound.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position, boolean isScrolling) {
        ImageView ivGridImageItem = helper.itemView.findViewById(R.id.ivGridImageItem);
        int width = ScreenHelper.getScreenWidth(mContext);
        // Cells are square: a 1080-pixel-wide screen at 3x density loses 108 pixels to the 36dp
        // margin, leaving 972, and each column is 972 / 3 + 1 = 325 pixels.
        int cobWidth = width - ScreenHelper.dpToPx(mContext, 36.0f);
        int columnWidth = cobWidth / 3 + 1;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivGridImageItem.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = columnWidth;
        params.height = columnWidth;
        ivGridImageItem.setLayoutParams(params);
        // The delete badge follows the editable flag but is hidden again below for the placeholder
        // cell.
        helper.setVisible(R.id.ivEditImage, editable);
        if (!TextUtils.isEmpty(item)) {
            if (item.startsWith("lingzhuyun") && item.contains("addImage")) { // 默认添加图片占位图
                ivGridImageItem.setImageResource(R.drawable.nim_team_member_add_normal);
                helper.setVisible(R.id.ivEditImage, false);
            } else {
                Glide.with(mContext).load(item).into(ivGridImageItem);
                // fillPreviewInfo pairs preview entries with this list by index. Each loaded
                // image is stored at its adapter position.
                GridImageAdapter.storeAtPosition(imageViews, position, ivGridImageItem);
            }
        }
        ivGridImageItem.setOnClickListener(v -> {
            // The URL is read from the current data at click time, using the position captured
            // when the row was bound.
            String url = mData.get(position);
            if (!TextUtils.isEmpty(url) && url.startsWith("lingzhuyun") && url.contains("addImage")) {
                // 监听器不为空，且当前为默认添加图片占位图时
                if (listener != null) {
                    listener.onClickImage(v, mData, position);
                }
            } else {
                List<ImagePreviewInfo> infoList = new ArrayList<>();
                // When editable, the last data entry is left out, so the preview holds size - 1
                // images; otherwise it holds all of them.
                for (int i = 0; i < (editable ? mData.size() - 1 : mData.size()); i++) {
                    infoList.add(new ImagePreviewInfo(mData.get(i)));
                }
                fillPreviewInfo(infoList);
                // mContext must be an Activity for this cast to succeed.
                GPreviewBuilder previewBuilder = GPreviewBuilder.from((Activity) mContext);
                previewBuilder.setData(infoList);
                previewBuilder.setCurrentIndex(position);  // 从第几张图片开始
                previewBuilder.setSingleFling(false);
                previewBuilder.setDrag(false, 0.4f);
                previewBuilder.setType(GPreviewBuilder.IndicatorType.Number);   //设置引导样式为数字
                previewBuilder.start();
            }
        });
        // 删除图片监听器
        helper.getView(R.id.ivEditImage).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickDelete(v, position);
            }
        });
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public interface OnImageActionListener {
        void onClickImage(View view, List<String> mData, int position);

        void onClickDelete(View view, int position);
    }

    /**
     * Matches preview entries to stored thumbnails by index and copies each view's visible screen
     * rectangle into its entry; a missing view gives an empty Rect. imageViews must hold at least
     * as many slots as infoList has entries.
     */
    private void fillPreviewInfo(List<ImagePreviewInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            ImageView imageView = imageViews.get(i);
            Rect rect = new Rect();
            if (imageView != null) {
                imageView.getGlobalVisibleRect(rect);
            }
            infoList.get(i).setBounds(rect);
            infoList.get(i).setUrl(infoList.get(i).getUrl());
        }
    }
}
