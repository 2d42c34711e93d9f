/*
 * Feeds a banner with chamber of commerce article cards. Each page shows the association name, a
 * cover image cropped with rounded corners, the channel title, the publish time and the article
 * title, all read from ChamberCommerceModel and its ArticleVO. The Context used by Glide is
 * captured when a holder is created, so onCreateHolder must run before onBindView. The adapter
 * starts with null data and can be constructed only from its package or subclasses.
 */
package com.teldadex.zhihui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.teldadex.zhihui.main.model.ChamberCommerceModel;
import com.ixtero.laiya.R;
import com.youth.banner.adapter.BannerAdapter;

public class ChamberCommerceBannerAdapter extends BannerAdapter<com.teldadex.zhihui.main.model.ChamberCommerceModel, ChamberCommerceBannerAdapter.BannerViewHolder> {
    /**
     * Set in onCreateHolder from the parent view, and null until the first holder is created.
     */
    private Context context;

    @Override
    public void onBindView(BannerViewHolder holder, com.teldadex.zhihui.main.model.ChamberCommerceModel data, int position, int size) {
        holder.associationNameText.setText(data.getAssociationName());
        // The cover is center-cropped first and then given corners of 4dp converted to pixels, so
        // the rounding applies to the cropped bounds.
        Glide.with(context)
                .load(data.getArticleVO().getResPaths())
                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(4.0F)))
                .into(holder.coverImage);

        holder.channelTitleText.setText(data.getArticleVO().getChannelTitle());
        // The publish time is shown as given, after a fixed label prefix.
        holder.releaseTimeText.setText("发布时间："+data.getArticleVO().getPublishTime());
        holder.activityTitleText.setText(data.getArticleVO().getArticleTitle());
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chamber_commerce_banner, parent, false);
        return new BannerViewHolder(view);
    }

    protected ChamberCommerceBannerAdapter() {
        super(null);
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the view tree again.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView channelTitleText;
        TextView releaseTimeText;
        TextView activityTitleText;
        TextView associationNameText;
        ImageView coverImage;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            associationNameText = (TextView) itemView.findViewById(R.id.associationName);
            channelTitleText = (TextView) itemView.findViewById(R.id.channelTitle);
            activityTitleText = (TextView) itemView.findViewById(R.id.activityTitle);
            releaseTimeText = (TextView) itemView.findViewById(R.id.releaseTime);
            ImageView iconView = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
            coverImage = (ImageView) itemView.findViewById(R.id.activityCover);
        }
    }
}
