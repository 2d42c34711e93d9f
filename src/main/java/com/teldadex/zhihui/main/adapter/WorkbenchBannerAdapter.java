/*
 * Supplies the workbench banner carousel with images given as integers, which Glide loads as
 * drawable resource ids. Each bind loads the image with 4 dp rounded corners and sizes it to the
 * screen width minus 32 dp. The image gets a taller aspect when RoleManagerUtil has no domain.
 */
package com.teldadex.zhihui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class WorkbenchBannerAdapter extends BannerAdapter<Integer, WorkbenchBannerAdapter.BannerViewHolder> {
    private Context context;
    public WorkbenchBannerAdapter(Context context, List<Integer> data) {
        super(data);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_banner, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * The image is resized on every bind. For example, a 1080 px screen at density 3 gives w =
     * 1080 - 96 = 984 px, and a height of 553 px with an empty domain or 367 px otherwise, because
     * the cast to int truncates.
     */
    @Override
    public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(4.0F)));
        Glide.with(context).load(data).apply(options).into(holder.bannerImage);
        // The cast requires the image's parent in item_work_banner to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bannerImage.getLayoutParams();
        int w = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32.0F);
        layoutParams.width = w;
        if (StringUtils.isEmpty(RoleManagerUtil.getInstance().getDomain())) {
            layoutParams.height = (int) (w * 0.5627);
        } else {
            layoutParams.height = (int) (w * 0.3732);
        }
        holder.bannerImage.setLayoutParams(layoutParams);
    }

    /**
     * Holds the banner image view, looked up once when the holder is created.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView bannerImage;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner);
        }
    }
}
