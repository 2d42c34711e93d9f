/*
 * Feeds banner ad images to a Banner carousel, loading each BannerModel's image URL with rounded
 * corners into an inflated item view. The context kept when a holder is created is the one Glide
 * uses in onBindView, so a holder must be created before any bind.
 */
package com.teldadex.zhihui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.zhihui.main.model.BannerModel;
import com.ixtero.laiya.R;
import com.youth.banner.adapter.BannerAdapter;

/**
 * ================================================
 * describe：看板广告位adapter
 * ================================================
 */
public class KanbanAdBannerAdapter extends BannerAdapter<BannerModel, KanbanAdBannerAdapter.BannerViewHolder> {

    /**
     * Taken from the parent in onCreateHolder; null until the first holder is created.
     */
    private Context context;

    @Override
    public void onBindView(BannerViewHolder holder, BannerModel data, int position, int size) {
        // SizeUtils converts 4dp to pixels, e.g. 12px at density 3.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(4.0F)));
        Glide.with(context)
                .load(data.getImageUrl())
                .apply(options)
                .into(holder.imageView);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kanban_ad_banner, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * Starts with no data; banner items are supplied later.
     */
    protected KanbanAdBannerAdapter() {
        super(null);
    }

    /**
     * Looks up the image view once per inflated item so binds reuse it.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_banner);
        }
    }
}
