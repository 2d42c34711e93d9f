/*
 * Fills a service-selection row from a DepartItem. It shows only the item's name with either a
 * checkbox or an arrow, and it hides the avatar view on every bind. createView inflates the layout
 * and saves the root's original background, which enabled rows restore after a disabled row made
 * the root transparent. The checkbox state comes from the adapter's enabled flag and, for a
 * ContactSelectAdapter, from its selection.
 */
package com.teldadex.sdk.uikit.select.holder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.request.RequestOptions;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.common.ui.ptr.BackgroundUtils;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contact.holder.BaseHolder;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.contacts.core.model.DepartItem;

public class ServiceSelectHolder extends BaseHolder<DepartItem> {

    private AvatarImageView avatarView;

    private TextView nameView;

    private ImageView selectView;

    private ImageView arrowView;

    private Drawable background;

    private boolean checkable;

    /**
     * Default holder shows the arrow instead of a checkbox.
     */
    public ServiceSelectHolder(){
        this(false);
    }

    public ServiceSelectHolder(boolean checkable) {
        RequestOptions option = new RequestOptions()
                .placeholder(R.drawable.nim_defalut_window_icon)
                .error(R.drawable.nim_defalut_window_icon)
                .fallback(R.drawable.nim_defalut_window_icon);

        this.checkable = checkable;

    }

    @Override
    public void bind(DataAdapter adapter, final int position, DepartItem item) {
        // bind returns at once while selectView is unset, so a bind before createView leaves the
        // row untouched.
        if(selectView == null){
            return;
        }
        if (checkable) {
            boolean disable = !adapter.isEnabled(position);
            boolean selected = false;
            if (adapter instanceof ContactSelectAdapter) {
                selected = ((ContactSelectAdapter) adapter).isSelected(position);

            }
            selectView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            // Disabled takes priority over selected. With any adapter other than
            // ContactSelectAdapter, an enabled row shows unchecked.
            if (disable) {
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                getRootView().setBackgroundColor(context.getResources().getColor(UikitColorRes.transparent));
            } else if (selected) {
                BackgroundUtils.setBackground(getRootView(), background);
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                BackgroundUtils.setBackground(getRootView(), background);
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            selectView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
        // Clears side drawables on the name view before item.name is shown.
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        nameView.setText(item.name);
        avatarView.setVisibility(View.GONE);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.service_select_holder, null);
        background = rootView.getBackground();
        avatarView = rootView.findViewById(ResourceIds.img_head);
        nameView = rootView.findViewById(ResourceIds.tv_nickname);
        selectView = rootView.findViewById(ResourceIds.imgSelect);
        arrowView = rootView.findViewById(ResourceIds.iv_right_arrow);
        return rootView;
    }
}
