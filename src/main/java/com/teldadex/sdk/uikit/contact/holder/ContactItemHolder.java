/*
 * Fills one contact list row. createView inflates the row layout and keeps its child views in
 * fields, and bind rewrites those views for each item the adapter passes. bind picks the avatar
 * source by contact type and builds the name text with the item's search key highlighted. It shows
 * a department line only for type 6 rows, and it looks one item ahead in the adapter to decide
 * whether the divider under this row is drawn.
 */
package com.teldadex.sdk.uikit.contact.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.RegexUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contacts.core.model.ContactData;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

public class ContactItemHolder extends BaseHolder<ContactItem2> {

    protected AvatarImageView avatarView;

    protected TextView nameView;

    protected TextView descView;

    protected TextView departmentView;

    protected View bottomLine;

    private AvatarLoader avatarLoader;

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_item, null);

        avatarView = view.findViewById(ResourceIds.contacts_item_head);
        nameView = view.findViewById(ResourceIds.contacts_item_name);
        descView = view.findViewById(ResourceIds.contacts_item_desc);
        departmentView = view.findViewById(ResourceIds.contacts_item_departname);
        bottomLine = view.findViewById(ResourceIds.contactBottomLine);

        return view;
    }

    @Override
    public void bind(DataAdapter adapter, int position, ContactItem2 item) {
        // The loader is fetched from its shared instance on every bind. bind must run after
        // createView, because every view field is set there.
        avatarLoader = AvatarLoader.getInstance();
        ContactInfo contact = item.getContact();
        // types 1 and 6 show the user avatar, all others the team avatar
        if (contact.getContactType() == 1 || contact.getContactType() == 6) {

            avatarLoader.loadDefaultAvatar(avatarLoader.buildAvatarUrl(contact.getContactId()),avatarView);
        } else {
            // Any type other than 1 or 6 is looked up in the team cache by the contact id, and the
            // team's id goes to the team avatar loader.
            Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
            avatarLoader.loadTeamAvatar(team.getId(), avatarView);
        }
        int type = contact.getContactType();
        String departName;
        // The department branch needs both a department view in the layout and type 6. Only then
        // is the contact cast to ContactData, so type 6 contacts must be ContactData instances.
        if (departmentView != null && type == 6) {
            ContactData contactData = (ContactData) contact;
            departName = contactData.getDepartName();
            // An empty or null department name hides the view instead of leaving a blank line.
            departmentView.setVisibility(TextUtils.isEmpty(departName) ? View.GONE : View.VISIBLE);
            departmentView.setText(departName);
            IxteRoUserInfo uinfoForAiTeam = contactData.getUserInfo();
            // The mobile is appended as "name/mobile" only when it is present and RegexUtils.isMobileSimple accepts it.
            // Otherwise only the name is shown, and both forms highlight item.key.
            if (uinfoForAiTeam != null && !StringUtils.isEmpty(uinfoForAiTeam.getMobile()) && RegexUtils.isMobileSimple(uinfoForAiTeam.getMobile())) {
                nameView.setText(MessageTextFormatter.highlightParts(contactData.getName() + "/" + uinfoForAiTeam.getMobile(), item.key));
            } else {
                nameView.setText(MessageTextFormatter.highlightParts(contactData.getName(), item.key));
            }
        } else {
            // Other rows use the display name and hide the department line, so a reused view keeps
            // no earlier department.
            nameView.setText(MessageTextFormatter.highlightParts(contact.getDisplayName(), item.key));
            departmentView.setVisibility(View.GONE);
        }

        // bottom line
        if (position < adapter.getCount() - 1) {
            // The divider shows unless the next item is a ContactItem of type -1, and a null next
            // item also shows it. With 5 items, position 2 checks item 3: type -1 hides the line
            // and any other type shows it. Position 4, the last, always hides it.
            if (adapter.getItem(position + 1) == null || ((ContactItem) adapter.getItem(position + 1)).getItemType() != -1) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // Hidden on every bind, so a reused view shows no earlier text here.
        descView.setVisibility(View.GONE);
    }
}
