/*
 * Shows a grid of complaint pictures. An entry with an empty path acts as the add tile, showing an
 * add icon and no delete button; other entries load their file with Glide and show a delete
 * button. Taps on the image and on the delete icon are passed to a PictureActionListener along
 * with the bound position, and any change to the list is left to the caller.
 */
package com.teldadex.zhihui.main.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.common.media.picker.model.PhotoInfo;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.ixtero.laiya.R;

import java.util.List;

/**
 * 投诉图片适配器
 */
public class ComplaintPictureAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {
    /**
     * May be null; both click handlers check it before calling.
     */
    PictureActionListener listener;

    public ComplaintPictureAdapter(RecyclerView recyclerView, List<PhotoInfo> data, PictureActionListener listener) {
        super(recyclerView, R.layout.item_complaint_picture, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoInfo item, int position, boolean isScrollIng) {
        ImageView ivReportImage = (ImageView) helper.getView(R.id.ivReportImage);
        ViewGroup.LayoutParams layoutParams = ivReportImage.getLayoutParams();
        // Square thumbnails: width and height share one value, a quarter of ScreenUtils.getScreenWidth() minus
        // SizeUtils.dp2px(68.0F). Integer division truncates, so four cells fit per row.
        layoutParams.width = layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(68.0F)) / 4;
        ivReportImage.setLayoutParams(layoutParams);
        // The add tile is recognised only by an empty absolute path, so placing such an entry in
        // the list is what offers the add action.
        if (StringUtils.isEmpty(item.getAbsolutePath())) {
            ivReportImage.setImageResource(R.drawable.nim_team_member_add_normal);
            helper.setVisible(R.id.ivDeleteLogo, false);
        } else {
            Glide.with(mContext)
                    .load(item.getAbsolutePath())
                    .apply(ScreenHelper.defaultOptions)
                    .into(ivReportImage);
            helper.setVisible(R.id.ivDeleteLogo, true);
        }

        // Taps on the add tile and on real pictures fire the same onPictureClick, so the position
        // is the only thing that tells them apart.
        ivReportImage.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPictureClick(position);
            }
        });

        // The delete icon is hidden on the add tile, so onPictureDelete can only be triggered from
        // a row showing a real picture.
        helper.getView(R.id.ivDeleteLogo).setOnClickListener(view -> {
            if (listener != null) {
                listener.onPictureDelete(position);
            }
        });


    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface PictureActionListener {
        void onPictureDelete(int position);

        void onPictureClick(int position);
    }
}
