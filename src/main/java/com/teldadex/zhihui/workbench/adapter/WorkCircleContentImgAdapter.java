/*
 * Binds a list of ImageItem entries to a RecyclerView, one inflated image cell per entry, with
 * Glide loading each entry's URL into its cell. The list is kept by reference, so the owner's
 * changes take effect after a notify call.
 */
package com.teldadex.zhihui.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldadex.zhihui.net.model.ImageItem;
import com.ixtero.laiya.R;

import java.util.ArrayList;

/**
 * 工作圈条目中的图片网格
 */
public class WorkCircleContentImgAdapter extends RecyclerView.Adapter<WorkCircleContentImgAdapter.ImageHolder> {

    private final Context context;

    private final ArrayList<ImageItem> images;

    public WorkCircleContentImgAdapter(Context context, ArrayList<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_work_circle_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // Glide ties the load to the given context's lifecycle. Rebinding a recycled holder
        // replaces that view's earlier request with the new URL, so a scrolled cell does not show
        // the previous image.
        Glide.with(context).load(images.get(position).getImageUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_wc_content_image);
        }
    }
}
