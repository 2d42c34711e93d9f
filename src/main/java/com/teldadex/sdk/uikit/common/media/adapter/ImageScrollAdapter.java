/*
 * Backs a row of photo thumbnails, loaded with Glide, where one position is highlighted as
 * selected. The selection can be set from outside or by a tap. A tap updates the highlight and
 * reports the position to a registered ItemClickListener.
 */
package com.teldadex.sdk.uikit.common.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.media.picker.model.PhotoInfo;
import com.teldadex.sdk.uikit.media.ScreenHelper;

import java.util.List;

/**
 * 多个并排的缩略图
 */
public class ImageScrollAdapter extends RecyclerView.Adapter<ImageScrollAdapter.ImageViewHolder> {

    private List<PhotoInfo> photos;
    private Context context;
    /**
     * Defaults to 0, so the first photo is highlighted until setSelectedPosition or a tap changes
     * it.
     */
    private int selectedPosition;

    public ImageScrollAdapter(List<PhotoInfo> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Replaces the list reference rather than copying it, and redraws every row.
     */
    public void setDatas(List<PhotoInfo> list){
        this.photos = list;
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_scroll_adapter, parent, false);
        return new ImageViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        PhotoInfo photo = photos.get(position);
        Glide.with(context).load(photo.getAbsolutePath()).apply(ScreenHelper.defaultOptions).into(holder.imageView);

        // Rows are recycled, so the background is always set explicitly; otherwise a reused row
        // could keep the highlight from an earlier position.
        if (position == selectedPosition) {
            holder.itemLayout
                    .setBackground(context.getResources().getDrawable(R.drawable.preview_selected));
        } else {
            holder.itemLayout.setBackground(null);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps neither change the selection nor redraw.
                if (listener != null) {
                    ImageScrollAdapter.this.selectedPosition = position;
                    listener.onItemClick(position);
                    // Redraws all rows so the old highlight clears and the new one appears.
                    ImageScrollAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View itemLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every bind.
            imageView = (ImageView) itemView.findViewById(ResourceIds.id_book_image);
            itemLayout = itemView.findViewById(ResourceIds.linearLayout);
        }
    }

    private ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
