/*
 * Lists contacts in a ListView through a DataAdapter that loads with ContactLoadOptions(1) and
 * FriendGroupStrategy and reports back to this fragment. Loading restarts on every onResume.
 * onDataLoaded swaps in the no-data view when the result is empty, and a tap on an item of type 1
 * opens that contact's profile by contact id.
 */
package com.teldadex.zhihui.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.holder.ContactItemHolder;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.zhihui.contact.activity.UserProfilePlusActivity;
import com.ixtero.laiya.R;

import java.util.List;

/**
 * 我的好友列表：按首字母分组，点击打开好友资料。
 */
public class ContactsFragment extends Fragment implements ContactDataCallback<ContactDataResult>, AdapterView.OnItemClickListener {

    /**
     * noDataView and listView are shown one at a time; onDataLoaded switches between them.
     */
    private View noDataView;
    private ListView listView;
    private DataAdapter adapter;

    /**
     * source: where the list was opened from (MyFriendActivity passes its own source on).
     */
    public static ContactsFragment newInstance(int source) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle, so the value survives the fragment being recreated.
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_list_layout, container, false);
        noDataView = rootView.findViewById(R.id.rl_no_data_parent);
        listView = rootView.findViewById(R.id.group_list);
        // The anonymous subclass adds no extra rows, because onNonDataItems returns null, and it
        // does nothing before or after a load.
        adapter = new DataAdapter(getActivity(), new FriendGroupStrategy(), new ContactLoadOptions(1), this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {
            }
        };
        // Rows of type -1 use HeaderViewHolder and rows of type 1 use ContactItemHolder;
        // onItemClick relies on type 1 rows being ContactItem2.
        adapter.addViewHolder(-1, HeaderViewHolder.class);
        adapter.addViewHolder(1, ContactItemHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen, such as the opened
        // profile, was in front.
        adapter.load(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactItem item = (ContactItem) adapter.getItem(position);
        // Rows of other types are ignored; only type 1 rows are cast to ContactItem2.
        if (item.getItemType() == 1) {
            UserProfilePlusActivity.start(getActivity(), ((ContactItem2) item).getContact().getContactId());
        }
    }

    @Override
    public void onDataLoaded(ContactDataResult result) {
        // A null item list counts as empty, the same as an empty list.
        boolean empty = result.getItems() == null || result.getItems().isEmpty();
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Friends (item type 1) are grouped by their initial letter.
     */
    private static class FriendGroupStrategy extends ContactGroupStrategy {
        /**
         * Sets up a single group, GROUP_NULL, with an empty title, plus header 0; getGroupKey
         * returns null for every item.
         */
        FriendGroupStrategy() {
            addGroup(GROUP_NULL, -1, "");
            addHeader(0);
        }

        @Override
        public String getGroupKey(ContactItem item) {
            return null;
        }
    }
}
