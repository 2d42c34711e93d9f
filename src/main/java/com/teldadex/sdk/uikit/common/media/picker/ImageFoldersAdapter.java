/*
 * Binds album entries to rows showing a name, an item count, a cover image and a check mark on the
 * selected row. Video albums get their cover from a ThumbnailCache, which extracts a frame; other
 * albums load theirs through Glide. Tapping a row moves the check mark and notifies a
 * FolderClickListener, if one was set before the rows were bound.
 */
package com.teldadex.sdk.uikit.common.media.picker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.common.media.ThumbnailCache;
import com.teldadex.sdk.uikit.common.media.picker.model.AlbumInfo;
import com.teldadex.sdk.uikit.media.ScreenHelper;

import java.util.List;

public class ImageFoldersAdapter extends RecyclerView.Adapter<ImageFoldersAdapter.FolderViewHolder>{

    private List<AlbumInfo> albums;
    private Context context;
    /**
     * Index of the checked row. Changing it redraws every row so that only one check mark shows.
     */
    private int selectedIndex;
    /**
     * Its constructor sizes the shared static cache only if no earlier instance created it.
     */
    private ThumbnailCache thumbnailCache;

    public ImageFoldersAdapter(Context context, List<AlbumInfo> albums, int selectedIndex){
        this.context = context;
        this.albums = albums;
        this.selectedIndex = selectedIndex;
        thumbnailCache = new ThumbnailCache(context);
    }

    @Override
    public int getItemCount() {
        // A null album list counts as empty instead of failing.
        return albums == null ? 0 : albums.size();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recyclerview_folder, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, final int position) {
        final AlbumInfo folder = albums.get(position);
        String path = folder.getAbsolutePath();
        String name = folder.getAlbumName();
        int size = folder.getList().size();
        if (!TextUtils.isEmpty(name)) {
            holder.folderName.setText(name);
        } else {
            holder.folderName.setText("");
        }
        // Fills the count into the image_num format string, for example 12 items in an album.
        holder.imageCount.setText(String.format(context.getString(StringResources.image_num), size));

        if (selectedIndex == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // 视频文件夹显示视频帧，否则用Glide加载封面
        if (folder.isVideo()) {
            // displayThumbnail tags the cover with the path and may fill it later from a
            // background task.
            thumbnailCache.displayThumbnail(folder.getAbsolutePath(), holder.cover);
        } else {
            // Clears the tag left by an earlier video binding, so a thumbnail task still running
            // for this recycled view fails its tag check and cannot overwrite the Glide image.
            holder.cover.setTag(null);
            Glide.with(context).load(folder.getAbsolutePath()).apply(ScreenHelper.defaultOptions).into(holder.cover);
        }
        // 单击事件
        if(listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the selection and redraws before notifying, so the listener sees the
                    // new check mark already in place.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    listener.onFolderClick(v, position);
                }
            });
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder{

        private ImageView cover, checkIcon;
        private TextView folderName, imageCount;

        public FolderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ResourceIds.iv_item_imageCover);
            folderName = itemView.findViewById(ResourceIds.tv_item_folderName);
            imageCount = itemView.findViewById(ResourceIds.tv_item_imageSize);
            checkIcon = itemView.findViewById(ResourceIds.iv_item_check);
        }
    }

    private FolderClickListener listener;

    public void setOnFolderClickListener(FolderClickListener listener){
        this.listener = listener;
    }

    public interface FolderClickListener{
        void onFolderClick(View view, int position);
    }
}
