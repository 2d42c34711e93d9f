/*
 * Fills a row in the contact selection list. createView inflates the layout and stores its views.
 * bind decides per row whether a checkbox or the placeholder view shows, whether the arrow
 * replaces the avatar, how the checkbox looks, and which avatar loader to use by contact type. The
 * checkbox look comes from the adapter's enabled and selected state. Checkable type 7 rows post
 * their contact on the RxBus default instance under the tag on_select_department when the checkbox
 * is tapped.
 */
package com.teldadex.sdk.uikit.select.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.rxbus.RxBus;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contact.holder.BaseHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;

public class ContactSelectHolder extends BaseHolder<ContactItem2> {

    private AvatarImageView avatarView;

    private TextView nameView;

    private ImageView selectView;

    private View occupationView;
    private ImageView arrowView;

    private View bottomLine;

    private View rootView;

    /**
     * One shared avatar loader for every bind of this holder.
     */
    private final AvatarLoader sessionHelper = AvatarLoader.getInstance();

    /**
     * Bind shows type 0 rows as non-checkable without changing this flag, so later rows of this
     * holder keep it.
     */
    private boolean checkable;

    /**
     * Default holder without checkboxes; CheckableContactHolder passes true instead.
     */
    public ContactSelectHolder() {
        this(false);
    }

    public ContactSelectHolder(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public void bind(DataAdapter adapter, final int position, ContactItem2 item) {
        final ContactInfo contactInfo = item.getContact();
        boolean rowCheckable = checkable;
        if (contactInfo.getContactType() == 0) {
            rowCheckable = false;
        }
        // type 7 shows an arrow instead of an avatar
        if (contactInfo.getContactType() == 7) {
            avatarView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        }
        if (rowCheckable) {
            // Disabled wins over selected: a disabled row gets the grey checked icon and a
            // transparent root background even if it is selected. isSelected is asked only of a
            // ContactSelectAdapter, so any other adapter leaves every row unselected.
            boolean disable = !adapter.isEnabled(position);
            boolean selected = false;
            if (adapter instanceof ContactSelectAdapter) {
                selected = ((ContactSelectAdapter) adapter).isSelected(position);
            }

            selectView.setVisibility(View.VISIBLE);
            occupationView.setVisibility(View.GONE);
            if (disable) {
                selectView.setImageResource(R.drawable.nim_contact_checkbox_checked_grey);
                getRootView().setBackgroundColor(context.getResources().getColor(UikitColorRes.transparent));
            } else if (selected) {
                selectView.setImageResource(R.drawable.message_selected);
                // Selected rows dim the arrow to 40% opacity and unselected rows restore it to
                // full. The disabled branch leaves the alpha as the last bind set it.
                arrowView.setAlpha(0.4f);
            } else {
                selectView.setImageResource(R.drawable.message_select_normal);
                arrowView.setAlpha(1f);
            }
            // Only type 7 rows get a checkbox listener. Other rows clear it and turn clicking off,
            // so a listener from a reused view does not fire.
            if (contactInfo.getContactType() == 7) {
                selectView.setOnClickListener(v -> RxBus.getDefault().post(contactInfo, "on_select_department"));
            } else {
                selectView.setOnClickListener(null);
                selectView.setClickable(false);
            }
        } else {
            // Rows without a checkbox show the placeholder view in its place.
            selectView.setVisibility(View.GONE);
            occupationView.setVisibility(View.VISIBLE);
        }

        nameView.setText(contactInfo.getDisplayName());

        // These types load a text avatar from the user avatar URL built from the contact id, with
        // the display name passed along. context is cast to Activity, so a non-Activity context
        // throws here.
        if (contactInfo.getContactType() == 1 || contactInfo.getContactType() == 3 || contactInfo.getContactType() == 6
                || contactInfo.getContactType() == 7 || contactInfo.getContactType() == 8) {
            String imageUrl = contactInfo.getContactId();
            sessionHelper.loadUserTextAvatar((Activity) context, sessionHelper.buildAvatarUrl(imageUrl), avatarView, contactInfo.getDisplayName());
        } else if (contactInfo.getContactType() == 2) {
            sessionHelper.loadTeamAvatar(contactInfo.getContactId(), avatarView);
        } else if (contactInfo.getContactType() == 0) {
            avatarView.setImageResource(R.drawable.ic_uikit_depart_list);
        }

        // With 4 items, position 3 hides the divider and positions 0 to 2 show it.
        bottomLine.setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.nim_contacts_select_item, null);

        occupationView = rootView.findViewById(ResourceIds.occupationView);
        avatarView = rootView.findViewById(ResourceIds.img_head);
        nameView = rootView.findViewById(ResourceIds.tv_nickname);
        selectView = rootView.findViewById(ResourceIds.imgSelect);
        arrowView = rootView.findViewById(ResourceIds.iv_right_arrow);

        bottomLine = rootView.findViewById(ResourceIds.bottomLine);

        return rootView;
    }
}
