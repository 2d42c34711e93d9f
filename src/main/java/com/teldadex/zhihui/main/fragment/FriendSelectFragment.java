/*
 * Lists the user's friends so one can be picked as the target of a forward inside
 * ObjectSelectActivity. Filters and a parent id come from the fragment arguments. The adapter
 * loads contacts grouped by FriendContactProvider and reloads on every resume, and onDataLoaded
 * switches between the list and an empty view. Tapping a friend opens a confirm dialog; confirming
 * pops the selection fragments off the back stack and returns that single contact id to the
 * activity. The fragment also installs the activity's back handler, so the host activity must be
 * an ObjectSelectActivity.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.select.holder.ContactSelectHolder;
import com.teldadex.sdk.uikit.select.holder.DepartSelectHolder;
import com.teldadex.sdk.uikit.select.holder.RecentSessionHolder;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectFragment extends Fragment implements ContactDataCallback<ContactDataResult> {
    private ContactSelectAdapter adapter;
    private ListView listView;

    private ContactItemFilter disableFilter = null; // 禁用联系人过滤器
    private ContactItemFilter filter = null;// 联系人过滤器

    private View emptyView;

    /**
     * Taken from the "pid" argument; the value "0" makes back pop the whole selection stack
     * instead of a single entry.
     */
    private String parentId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, both filters and parentId stay null, so back pops a single entry.
        Bundle bundle = getArguments();
        if (bundle != null) {
            parentId = bundle.getString("pid");
            disableFilter = (ContactItemFilter) bundle.getSerializable("itemDisableFilter");
            filter = (ContactItemFilter) bundle.getSerializable("itemFilter");
        }

        ObjectSelectActivity activity = (ObjectSelectActivity) getActivity();
        // Back pops up to and including the departSelectTag entry when parentId is "0", otherwise
        // only the top entry, and then the activity restores its root view; once the fragment is
        // detached, none of this runs.
        activity.setBackHandler(() -> {
            if (getActivity() != null) {
                if ("0".equals(parentId)) {
                    getActivity().getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                activity.restoreRootView();
            }
        });

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact_select, container, false);
        emptyView = root.findViewById(R.id.rl_no_data_parent);
        listView = root.findViewById(R.id.select_list_view);

        ContactLoadOptions options = new ContactLoadOptions(1);
        // This fragment is passed as the ContactDataCallback, which is how onDataLoaded receives
        // load results.
        adapter = new ContactSelectAdapter(activity, new FriendContactProvider(), options, this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean isDataEmpty, String queryText, boolean goOnLoad) {

            }
        };

        // Maps item types to row holders: -1 gets the header row, 6 a department row, 202 a
        // recent-session row, and 0, 1, 2 and 3 a contact row.
        adapter.addViewHolder(-1, HeaderViewHolder.class);
        adapter.addViewHolder(1, ContactSelectHolder.class);
        adapter.addViewHolder(3, ContactSelectHolder.class);
        adapter.addViewHolder(2, ContactSelectHolder.class);
        adapter.addViewHolder(6, DepartSelectHolder.class);
        adapter.addViewHolder(0, ContactSelectHolder.class);
        adapter.addViewHolder(202, RecentSessionHolder.class);

        adapter.setFilter(filter);
        adapter.setDisableFilter(disableFilter);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only type 1 items, the ones FriendContactProvider puts in the friend group, react to
            // a tap; they are cast to ContactItem2 to reach the contact.
            ContactItem contactItem = adapter.getDatas().getItem(position);
            if (contactItem.getItemType() == 1) {
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setMessage("是否转发给: " + ((ContactItem2) contactItem).getContact().getDisplayName());
                dialog.setPositiveButton("确定", v -> {
                    ContactInfo contact = ((ContactItem2) contactItem).getContact();
                    ArrayList<String> contactIds = new ArrayList<>();
                    contactIds.add(contact.getContactId());
                    // Pops the whole selection stack before handing back a list holding just this
                    // one id.
                    activity.getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.returnResult(contactIds, false);
                });
                dialog.setNegativeButton("取消", v -> dialog.dismiss());
                dialog.show();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, not only the first time.
        adapter.load(true);
    }

    /**
     * Type 1 items go to the "FRIEND" group, labelled 好友; every other type gets a null key from
     * getGroupKey.
     */
    private static class FriendContactProvider extends ContactGroupStrategy {
        public FriendContactProvider() {
            addGroup("?", -1, "");
            addGroup("FRIEND", 1, "好友");
            addHeader(0);
        }

        @Override
        public String getGroupKey(ContactItem contact) {
            switch (contact.getItemType()) {
                case 1:
                    return "FRIEND";
                default:
                    return null;
            }
        }
    }


    @Override
    public void onDataLoaded(ContactDataResult contactDataResult) {
        // A null or empty item list hides the list and shows the empty view; one or more items do
        // the reverse.
        if (contactDataResult.getItems() == null || contactDataResult.getItems().size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

}
