/*
 * Builds RecyclerView rows for a list of folder names and marks one row as selected with a check
 * icon. A tap moves the selection to the tapped row, rebinds every row so only one check shows,
 * and then reports the position to the registered listener. The selection index is shared between
 * binding and the click handler.
 */
package com.teldadex.zhihui.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.media.ThumbnailCache;
import com.ixtero.laiya.R;

import java.util.List;

public class FileFolderAdapter extends RecyclerView.Adapter<FileFolderAdapter.FolderViewHolder> {
    private Context context;
    private List<String> folders;
    private int selectedPosition;//选中的文件夹下标
    private OnFolderClickListener listener;

    public FileFolderAdapter(Context context, List<String> folders, int selectedPosition) {
        this.context = context;
        this.folders = folders;
        this.selectedPosition = selectedPosition;
        new ThumbnailCache(this.context);
    }


    @Override
    public int getItemCount() {
        // A null folder list shows as an empty list rather than throwing.
        return folders == null ? 0 : folders.size();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.file_folder_adapter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, final int position) {
        // Only the row whose position equals selectedPosition shows the check icon. Every other
        // row hides it, because rows are recycled and may still carry a visible icon.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        holder.folderName.setText(folders.get(position));

        // A click handler is attached only if a listener was set before this row was bound. Rows
        // bound earlier get one only after they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time becomes the selection.
                    // notifyDataSetChanged then rebinds all rows, which clears the old check
                    // before the listener is told.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    listener.onItemClick(view, position);
                }
            });
        }
    }

    /**
     * Holds the name and check views of one row, looked up once per inflated item.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView folderName;
        private ImageView checkIcon;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.tv_item_folderName);
            checkIcon = itemView.findViewById(R.id.iv_item_check);
        }
    }

    /**
     * 设置监听方法
     */
    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked row view and its adapter position after the selection has already
     * moved.
     */
    public interface OnFolderClickListener {

        void onItemClick(View view, int position);
    }

}
