/*
 * Breadcrumb of departments for a RecyclerView, one ContactItem2 per level with the root first.
 * Each entry shows its name and an arrow. The last entry, the current department, is drawn in the
 * plain text color with no arrow and ignores taps; the others report their position to the
 * listener.
 */
package com.teldadex.sdk.uikit.contact_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;

import java.util.List;

/**
 * 选择器里的部门路径（面包屑），根在前；最后一项为当前部门，不可点。
 */
public class DepartPathAdapter extends RecyclerView.Adapter<DepartPathAdapter.PathHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;

    private List<ContactItem2> items;

    private OnItemClickListener listener;

    public DepartPathAdapter(Context context, List<ContactItem2> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<ContactItem2> items) {
        // Only swaps the list; the caller must notify the adapter for the change to show.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PathHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathHolder(LayoutInflater.from(context).inflate(R.layout.item_depart_path, parent, false));
    }

    @Override
    public void onBindViewHolder(PathHolder holder, int position) {
        // Recomputed on each bind, so after a level is added the entry that used to be last must
        // be rebound to get its arrow and link color back.
        boolean last = position == items.size() - 1;
        holder.nameView.setText(items.get(position).getContact().getDisplayName());
        holder.nameView.setTextColor(context.getResources().getColor(last ? R.color.color_text_333333 : R.color.main_color_4876F9));
        holder.arrowView.setVisibility(last ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, since entries may
            // have moved; NO_POSITION means the holder is being removed.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION && pos != items.size() - 1) {
                listener.onItemClick(v, pos);
            }
        });
    }

    static class PathHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView arrowView;

        PathHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_depart_path);
            arrowView = itemView.findViewById(R.id.iv_arrow_right);
        }
    }
}
