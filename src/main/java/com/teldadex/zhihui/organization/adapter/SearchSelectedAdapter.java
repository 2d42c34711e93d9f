/*
 * Shows member search results as selectable contact rows. Each row loads an avatar, highlights the
 * search key in "name/description", shows the department when present and sets a check icon. The
 * icon reflects whether the account is in the hosting SearchMembersActivity's selectedMembers. Row
 * taps are only forwarded to an optional OnItemSelectedListener; the adapter changes no selection
 * itself, so the icon updates only when the row is bound again.
 */
package com.teldadex.zhihui.organization.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.contacts.core.model.ContactData;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.zhihui.organization.SearchMembersActivity;
import com.teldadex.zhihui.organization.model.MemberSelectedModel;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;

public class SearchSelectedAdapter extends BaseQuickAdapter<ContactItem, BaseViewHolder> {
    private AvatarLoader avatarLoader;
    private OnItemSelectedListener listener;

    public SearchSelectedAdapter(RecyclerView recyclerView) {
        // Passes null as initial data, so rows appear only after items are set through the base
        // adapter.
        super(recyclerView, R.layout.item_nim_contacts_selected, null);
    }


    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactItem item, int position, boolean isScrolling) {
        // Every item is cast to ContactItem2 and its contact to ContactData, so the list must hold
        // only those types or binding throws ClassCastException.
        final ContactInfo contact = ((ContactItem2) item).getContact();
        avatarLoader = AvatarLoader.getInstance();
        avatarLoader.loadDefaultAvatar(avatarLoader.buildAvatarUrl(contact.getContactId()), helper.getView(R.id.contacts_item_head));
        String departName = ((ContactData) contact).getDepartName();
        ContactData contactData = ((ContactData) contact);
        // The item's key is highlighted inside the combined text, e.g. name Li and description
        // Sales give "Li/Sales" with matching parts marked; mContext must be a
        // SearchMembersActivity, and the bottom line hides only on the last row, position size
        // minus 1.
        helper.setText(R.id.contacts_item_name, MessageTextFormatter.highlightParts(contactData.getName() + "/" + contactData.getDescription(), ((ContactItem2) item).key))
                .setVisible(R.id.contacts_item_desc, false)
                .setImageResource(R.id.ivItemSelected, isMemberSelected(((SearchMembersActivity)
                        mContext).selectedMembers, contactData.getUserInfo()) ? R.drawable.message_selected : R.drawable.message_select_normal)
                .setVisible(R.id.contactBottomLine, position != mData.size() - 1)
                .setVisible(R.id.contacts_item_departname, !TextUtils.isEmpty(departName))
                .setText(R.id.contacts_item_departname, departName);
        // position is captured at bind time, so the listener gets the index the row had when it
        // was last bound.
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(v, (ContactData) contact, position);
            }
        });
    }


    /**
     * 判断成员是否选中
     *
     * @param list 已经选中集合
     * @param imId 待判断的成员
     * @return 是否选中
     */
    public boolean isMemberSelected(ArrayList<MemberSelectedModel> list, IxteRoUserInfo imId) {
        // A null or empty selection returns false at once, without reading imId.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (MemberSelectedModel model : list) {
            // Matches on account strings via TextUtils.equals, so two null accounts count as
            // equal; the first match ends the scan.
            if (TextUtils.equals(model.getAccount(), imId.getAccount())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for row taps, receiving the clicked view, its contact and the bound position.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View v, ContactData data, int position);
    }
}
