/*
 * Binds selected contacts to a strip of avatar cells. Each cell gets a shortened name and either a
 * department icon or a loaded avatar. removeItem and addItem let callers change the selection
 * while it is on screen.
 */
package com.teldadex.sdk.uikit.contact_selector.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.StringUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;

import java.util.List;

public class NewContactSelectAvatarAdapter extends BaseQuickAdapter<ContactInfo, BaseViewHolder> {

    private AvatarLoader avatarLoader;

    public NewContactSelectAvatarAdapter(RecyclerView recyclerView, List<ContactInfo> data) {
        super(recyclerView, R.layout.nim_contact_select_area_item, data);
        avatarLoader = AvatarLoader.getInstance();
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactInfo item, int position, boolean isScrolling) {
        AvatarImageView avatarImageView = (AvatarImageView) holder.getView(ResourceIds.contact_select_area_image);
        ContactInfo contactItem = item;
        if (contactItem != null) {
            String name = contactItem.getDisplayName();
            if (!StringUtils.isEmpty(name)) {
                // Names longer than five characters keep their first five and gain an ellipsis, so
                // "Engineering" becomes "Engin...". For an empty name the name view is not set at
                // all.
                if (name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
                holder.setText(ResourceIds.name, name);
            }

            // type 7 is a department
            if (contactItem.getContactType() == 7) {
                avatarImageView.setImageResource(R.drawable.icon_department_icon);
            } else {
                // Other contact types get an avatar URL built from the contact id, which the
                // shared AvatarLoader then loads into the cell.
                String avatar = avatarLoader.buildAvatarUrl(contactItem.getContactId());
                avatarLoader.loadDefaultAvatar(avatar, avatarImageView);
            }
        }
    }

    public void removeItem(ContactInfo item) {
        // Removal goes straight to the backing list, so the whole list is redrawn rather than a
        // single row.
        this.mData.remove(item);
        this.notifyDataSetChanged();
    }

    public void addItem(ContactInfo item) {
        this.addData(item);
    }
}
