/*
 * Binds contact persons as an avatar and a name. The avatar uses userPhoto and falls back to photo
 * when userPhoto is empty.
 */
package com.teldadex.zhihui.ally.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;

public class ContactPersonAdapter extends BaseQuickAdapter<BusinessMemberModel, BaseViewHolder> {

    public ContactPersonAdapter(RecyclerView recyclerView) {
        // Starts from an empty list instead of null.
        super(recyclerView, R.layout.item_contact_person, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessMemberModel item, int position, boolean isSelected) {
        AvatarImageView imageHeader = (AvatarImageView) helper.getView(R.id.contactPersonAvatar);
        // When userPhoto is empty the photo field is loaded instead. No error image is set, so a
        // failed load leaves the avatar as the view's default.
        if (StringUtils.isEmpty(item.getUserPhoto())) {
            Glide.with(mContext).load(item.getPhoto()).into(imageHeader);
        } else {
            Glide.with(mContext).load(item.getUserPhoto()).into(imageHeader);
        }
        helper.setText(R.id.contactPersonName, item.getName());
    }
}
