/*
 * Adapter for an organization's showcase videos: each row loads the file's thumbnail as the cover
 * and plays the full file URL in PlayVideoActivity when the play icon is tapped.
 */
package com.teldadex.zhihui.organization.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.common.media.PlayVideoActivity;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.ixtero.laiya.R;

import java.util.List;

/**
 * 组织风采视频
 */
public class OrganizeStyleVideoAdapter extends BaseQuickAdapter<OrganizeStyleModel.MultimediaFileModel, BaseViewHolder> {

    public OrganizeStyleVideoAdapter(RecyclerView recyclerView, List<OrganizeStyleModel.MultimediaFileModel> data) {
        super(recyclerView, R.layout.item_organize_style_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizeStyleModel.MultimediaFileModel item, int position, boolean isScrolling) {
        // Only the thumbnail URL is loaded here; the video URL is used only when the play icon is
        // tapped.
        AvatarLoader.getInstance().loadUrl(item.getThumbnailFileUrl(), helper.getView(R.id.ivVideoCover));
        // The listener sits on the play icon alone, so taps elsewhere on the cover do nothing; it
        // is set again on each bind so recycled rows play their current item.
        helper.getView(R.id.ivVideoPlay).setOnClickListener(v -> PlayVideoActivity.start(mContext, item.getFileUrl()));
    }

}
