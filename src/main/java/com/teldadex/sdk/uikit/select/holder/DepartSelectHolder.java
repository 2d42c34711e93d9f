/*
 * Fills a row in the department selection list, using the same checkbox rules as the contact
 * selection row but with background drawables and an added path line. bind turns the checkbox off
 * for type 0 and type 7 rows and shows an arrow whenever there is no checkbox. It also hides the
 * avatar for type 7. For ContactData rows it shows a combined name and the department path. Every
 * row loads a text avatar from the user avatar URL built from the contact id.
 */
package com.teldadex.sdk.uikit.select.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contact.holder.BaseHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactData;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;

public class DepartSelectHolder extends BaseHolder<ContactItem2> {

    private AvatarImageView avatarView;

    private TextView nameView;

    private ImageView selectView;

    private TextView pathView;

    private ImageView arrowView;

    private View bottomLine;

    private final AvatarLoader sessionHelper = AvatarLoader.getInstance();

    /**
     * Holder-wide setting. bind copies it per row, so the type 0 and 7 overrides never reach later
     * rows.
     */
    private boolean checkable;

    public DepartSelectHolder() {
        this(false);
    }

    public DepartSelectHolder(boolean checkable) {
        this.checkable = checkable;

    }

    @Override
    public void bind(DataAdapter adapter, final int position, ContactItem2 item) {
        final ContactInfo contactInfo = item.getContact();
        // Type 0 and type 7 rows are shown without a checkbox.
        boolean rowCheckable = checkable;
        if (contactInfo.getContactType() == 0 || contactInfo.getContactType() == 7) {
            rowCheckable = false;
        }
        if (contactInfo.getContactType() == 7) {
            avatarView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
        }
        if (rowCheckable) {
            // Disabled takes priority over selected. Selection is read only from a
            // ContactSelectAdapter, so with any other adapter an enabled row shows unchecked.
            boolean disable = !adapter.isEnabled(position);
            boolean selected = false;
            if (adapter instanceof ContactSelectAdapter) {
                selected = ((ContactSelectAdapter) adapter).isSelected(position);
            }

            selectView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            if (disable) {
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                // Only the disabled branch touches the root background; enabled rows keep whatever
                // background the view already had.
                getRootView().setBackgroundColor(context.getResources().getColor(UikitColorRes.transparent));
            } else if (selected) {
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            selectView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }

        // Clears any side drawables on the name view before its text is set.
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        nameView.setText(contactInfo.getDisplayName());

        // ContactData rows replace the display name with "name/description", so name "A" and
        // description "B" show "A/B". Only these rows show a path.
        if (contactInfo instanceof ContactData) {
            ContactData domainItem = (ContactData) contactInfo;
            nameView.setText(domainItem.getName() + "/" + domainItem.getDescription());
            pathView.setText(domainItem.getDepartPath());
        } else {
            // Rows that are not ContactData clear the path, so a reused view keeps no earlier
            // path.
            pathView.setText("");
        }

        String imageUrl = contactInfo.getContactId();
        // Runs for every type, including type 7 where the avatar view is hidden. The cast needs
        // context to be an Activity.
        sessionHelper.loadUserTextAvatar((Activity) context, sessionHelper.buildAvatarUrl(imageUrl), avatarView, contactInfo.getDisplayName());
        // Only the last adapter position hides the divider.
        bottomLine.setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);

    }

    @Override
    public View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.nim_depart_select_item, null);

        avatarView = rootView.findViewById(ResourceIds.img_head);
        nameView = rootView.findViewById(ResourceIds.tv_nickname);
        selectView = rootView.findViewById(ResourceIds.imgSelect);
        arrowView = rootView.findViewById(ResourceIds.iv_right_arrow);
        pathView = rootView.findViewById(ResourceIds.tv_path);
        bottomLine = rootView.findViewById(ResourceIds.bottomLine);

        return rootView;
    }
}
