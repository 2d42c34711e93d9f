/*
 * Draws the breadcrumb path of departments as a horizontal chain of names. Every entry except the
 * last is blue and followed by an arrow. The last entry is gray with no arrow, marking the current
 * level. Tapping any entry reports that department and its position to the listener.
 */
package com.teldadex.zhihui.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.ixtero.laiya.R;

public class NewDepartPathAdapter extends BaseQuickAdapter<DepartModel, BaseViewHolder> {
    public NewDepartPathAdapter(RecyclerView view) {
        super(view, R.layout.item_depart_path, null);
    }

    private DepartPathListener listener;

    public void setListener(DepartPathListener listener) {
        this.listener = listener;
    }
    @Override
    protected void convert(BaseViewHolder helper, final DepartModel item, int position, boolean isScrolling) {
        //  把字体改成没选过时的蓝色
        TextView textView = (TextView) helper.getView(R.id.tv_depart_path);
        ImageView image = (ImageView) helper.getView(R.id.iv_arrow_right);
        // Example: with three entries, positions 0 and 1 are blue with arrows and position 2 is
        // gray without one. Because of this, adding an item means the previous last row must be
        // rebound to regain its arrow.
        if (getData().size() - 1 != position) {
            // Context.getColor(int) exists only from API level 23.
            textView.setTextColor(mContext.getColor( R.color.main_color_4876F9));
            image.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(mContext.getColor( R.color.color_gray_666666));
            image.setVisibility(View.GONE);
        }
        textView.setText(item.getName());
        // The click is set on the whole row container, so the arrow area is tappable as well as
        // the name.
        helper.getView(R.id.llRootPathLayout).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPathClick(v, item, position);
            }
        });
    }

    public interface DepartPathListener {
        void onPathClick(View view, DepartModel model, int position);
    }

}
