/*
 * Shows a list of selectable object types. Each row has an image that Glide loads from the model's
 * resource id, a title from its type enum, and a divider. Row taps go to the one registered
 * listener.
 */
package com.teldadex.sdk.uikit.contact_selector.adapter;

import android.view.View;

import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.ui.imageview.CircleImageView;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.model.ObjectSelectModel;

public class ObjectSelectAdapter extends BaseQuickAdapter<ObjectSelectModel, BaseViewHolder> {

    private ModelClickListener listener;

    @Override
    protected void convert(BaseViewHolder holder, ObjectSelectModel model, int position, boolean isScrolling) {
        CircleImageView headIv = (CircleImageView) holder.getView(ResourceIds.civObjImage);
        Glide.with(mContext).load(model.resId).into(headIv);
        holder.setText(ResourceIds.tvObjTitle, model.getTypeEnum().value);
        // The divider is hidden only on the last row: with three items, positions 0 and 1 show it
        // and position 2 does not.
        holder.setVisible(ResourceIds.bottomLine, position != getData().size() - 1);
        holder.getView(ResourceIds.objSelectLayout).setOnClickListener(view -> {
            // If no listener has been set, taps are ignored.
            if (listener != null) {
                listener.onModelClick(model, view, position);
            }
        });
    }

    protected ObjectSelectAdapter() {
        super(null, null);
    }

    public void setListener(ModelClickListener listener) {
        this.listener = listener;
    }

    public interface ModelClickListener {
        void onModelClick(ObjectSelectModel model, View view, int position);
    }
}
