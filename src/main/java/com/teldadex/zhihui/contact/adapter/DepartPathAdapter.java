/*
 * Renders a department breadcrumb trail as a list, one row per entry in the supplied department
 * list. Every entry except the last is drawn in the accent color with a trailing arrow. Tapping
 * such an entry passes its position to the registered listener. The last entry is drawn in plain
 * text color, has no arrow and ignores taps. The listener must be set before an earlier entry can
 * be tapped, because the click handler calls it directly.
 */
package com.teldadex.zhihui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.laiya.R;

import java.util.List;

public class DepartPathAdapter extends RecyclerView.Adapter<DepartPathAdapter.DepartPathViewHolder> {

    private Context mContext;
    /**
     * Read on every bind and count query. setDeparts only swaps this reference and triggers no
     * redraw, so the caller has to notify the adapter itself.
     */
    private List<IxteRoDepartInfo> mDeparts;
    private OnDepartPathClickListener mListener;

    public DepartPathAdapter(Context context, List<IxteRoDepartInfo> departs) {
        mContext = context;
        mDeparts = departs;
    }

    public void setDeparts(List<IxteRoDepartInfo> departs) {
        this.mDeparts = departs;
    }

    @Override
    public int getItemCount() {
        return mDeparts.size();
    }

    @Override
    public void onBindViewHolder(DepartPathViewHolder holder, final int position) {
        holder.nameView.setText(mDeparts.get(position).getName());
        // Every row except the last is styled as a link. Example: with three departments,
        // positions 0 and 1 get the accent color and an arrow, and position 2 gets the text color
        // with the arrow gone.
        if (mDeparts.size() -1 != position) {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.main_color_4876F9));
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_text_333333));
            holder.arrowView.setVisibility(View.GONE);
        }
        // The click guard repeats the last-row test, so tapping the final entry does nothing.
        // position is the value captured when this row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (mDeparts.size() -1 != position) {
                mListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public DepartPathViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_depart_path, viewGroup, false);
        return new DepartPathViewHolder(view);
    }

    public void setOnItemClickListener(OnDepartPathClickListener onDepartPathClickListener) {
        this.mListener = onDepartPathClickListener;
    }

    class DepartPathViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView arrowView;

        public DepartPathViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_depart_path);
            this.arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow_right);
        }
    }

    public interface OnDepartPathClickListener {
        void onItemClick(View view, int position);
    }
}
