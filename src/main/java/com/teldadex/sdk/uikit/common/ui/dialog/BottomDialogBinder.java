/*
 * Binds one DialogItem to a row of the bottom sheet. The icon is hidden when iconRes is 0, the
 * title uses a fixed colour when textColor is 0, and a tap reports the row's adapter position and
 * the item to the listener, if there is one.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.graphics.Color;
import android.view.View;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.databinding.BinderBottomDialogBinding;
import com.teldadex.sdk.uikit.session.binder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.binder.BaseItemBinder;
import com.teldadex.sdk.uikit.session.binder.OnItemClickListener;

public class BottomDialogBinder extends BaseItemBinder<DialogItem, BinderBottomDialogBinding> {

    private OnItemClickListener<DialogItem> clickListener;

    public BottomDialogBinder(OnItemClickListener<DialogItem> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bind(BaseViewHolder<BinderBottomDialogBinding> holder, DialogItem item) {
        if (item.iconRes == 0) {
            holder.getBinding().ivIcon.setVisibility(View.GONE);
            // Setting resource 0 clears any image a recycled row still shows, even though the view
            // is gone.
            holder.getBinding().ivIcon.setImageResource(item.iconRes);
        } else {
            holder.getBinding().ivIcon.setVisibility(View.VISIBLE);
            holder.getBinding().ivIcon.setImageResource(item.iconRes);
        }
        holder.getBinding().tvTitle.setText(item.text);
        // A textColor of 0 means unset and falls back to the parsed default; any other value is
        // used as a colour int directly.
        holder.getBinding().tvTitle.setTextColor(item.textColor == 0 ? Color.parseColor("#333333") : item.textColor);
        holder.getBinding().itemLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is read at tap time, so it reflects the row's current place. It is
                // RecyclerView.NO_POSITION (-1) if the row is being removed.
                clickListener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.binder_bottom_dialog;
    }
}
