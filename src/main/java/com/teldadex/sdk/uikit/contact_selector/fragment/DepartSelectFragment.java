/*
 * Shows one level of a department tree: the sub-departments (type 7) and members (type 8) under
 * the parent id from the arguments, where "0" marks the top level. Tapping a department pushes a
 * new instance of this fragment for it onto the back stack, named after that department, while the
 * host activity records the path. Tapping a member either toggles it in the activity's selection
 * or, in single-select mode, returns it at once. Every instance reloads when the department cache
 * reports a change. Levels below the top also react to department-selection events posted on
 * RxBus.
 */
package com.teldadex.sdk.uikit.contact_selector.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.rxbus.RxBus;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;
import com.teldadex.sdk.uikit.contact_selector.activity.ContactSelectActivity;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.select.holder.CheckableContactHolder;
import com.teldadex.sdk.uikit.select.holder.ContactSelectHolder;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;

import java.util.ArrayList;
import java.util.List;

public class DepartSelectFragment extends Fragment implements ContactDataCallback<ContactDataResult> {

    private ContactSelectAdapter adapter;
    private RelativeLayout noDataLayout;
    private ListView departListView;

    private String parentId = ""; //上级id
    private Option option;
    private ContactItemFilter disableFilter = null;
    private ContactItemFilter itemFilter = null;
    private boolean multiSelect;
    private boolean departOptional;

    private DepartInfoCache.DepartChangeListener departListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Class holderClass = ContactSelectHolder.class;
        Log.d("DepartSelectFragment", "onCreateView: ");

        Bundle bundle = getArguments();
        // Arguments carry the parent id under "pid" and the selector Option. Without an Option the
        // filters stay null and both flags stay false.
        if (bundle != null) {
            parentId = bundle.getString("pid");
            option = (Option) bundle.getSerializable("option");
            if (option != null) {
                disableFilter = option.itemDisableFilter;
                itemFilter = option.itemFilter;
                multiSelect = option.multi;
                departOptional = option.isDepartOptional;
            }
        }
        final ContactSelectActivity activity = (ContactSelectActivity) getActivity();

        // Only levels below the top listen for department-selection events. Each event toggles the
        // contact in this level's adapter and tells the activity, passing true after a cancel and
        // false after a select.
        if (!"0".equals(parentId)) {
            RxBus.getDefault().subscribe(this, "on_select_department", new RxBus.Callback<ContactInfo>() {
                @Override
                public void onEvent(ContactInfo contact) {
                    final String contactId = contact.getContactId();
                    if (adapter.isSelected(contactId)) {
                        adapter.cancelItem(contact);
                        activity.updateSelectedContact(contact, true);
                    } else {
                        adapter.selectItem(contactId);
                        activity.updateSelectedContact(contact, false);
                    }
                }
            });
        }

        // Each new view replaces the activity's back handler, so the most recently created level
        // handles back presses. At the top level it pops inclusively to the entry named after the
        // first department in the activity's selected list; otherwise it pops one entry. In both
        // cases it then drops the last path segment.
        activity.setBackPressListener(() -> {
            if (getActivity() != null) {
                if ("0".equals(parentId)) {
                    getActivity().getSupportFragmentManager().popBackStack(activity.selectedDepartList.get(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                activity.popPath();
            }
        });

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.depart_select_layout, container, false);
        noDataLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_no_data_parent);

        departListView = (ListView) view.findViewById(ResourceIds.depart_select_listview);

        // item types: 7 = department, 8 = department member
        ContactLoadOptions options = new ContactLoadOptions(7, 8);
        // The anonymous subclass adds no extra rows and ignores the post-load hook; showing or
        // hiding the empty state is left to onDataLoaded.
        adapter = new ContactSelectAdapter(activity, new DepartLabelProvider(), options, this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean emptyLoad, String emptyTip, boolean firstFlag) {

            }
        };
        // Checkable rows are used only below the top level, and only when departments may be
        // selected and multi-select is on; otherwise both types use the plain holder.
        if (!"0".equals(parentId) && departOptional && multiSelect)
            holderClass = CheckableContactHolder.class;

        adapter.addViewHolder(7, holderClass);
        adapter.addViewHolder(8, holderClass);
        adapter.setFilter(itemFilter);
        adapter.setDisableFilter(disableFilter);
        adapter.query(parentId);

        departListView.setAdapter(adapter);
        departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItem item = adapter.getDatas().getItem(position);

                //部门切换
                if (item.getItemType() == 7) {
                    // A department row that is already marked selected is not opened.
                    if (adapter.isSelected(position)) return;
                    ContactItem2 contactInfoItem = (ContactItem2) item;
                    ContactInfo contact = contactInfoItem.getContact();
                    final String PId = contact.getContactId();
                    final String name = contact.getDisplayName();

                    // The path is extended before the child fragment is committed. The back stack
                    // entry is named after the department, which is the name that popBackStackTo
                    // and the top-level back handler pop by.
                    activity.addDepartPath(contactInfoItem);
                    Fragment fragment = new DepartSelectFragment();
                    FragmentTransaction fm = DepartSelectFragment.this.getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle params = new Bundle();
                    params.putString("pid", PId);
                    params.putSerializable("option", option);

                    fragment.setArguments(params);
                    fm.replace(ResourceIds.depart_select_frame_layout, fragment);
                    fm.addToBackStack(name);
                    fm.commit();
                } else if (item.getItemType() == 8) {
                    ContactItem2 contactInfoItem = (ContactItem2) item;
                    final ContactInfo contact = contactInfoItem.getContact();
                    if (multiSelect) {
                        if (adapter.isSelected(position)) {
                            adapter.cancelItem(position);
                            activity.updateSelectedContact(contact, true);
                        } else {
                            adapter.selectItem(position);
                            activity.updateSelectedContact(contact, false);
                        }
                    } else {
                        ArrayList<String> listPid = new ArrayList<>();
                        listPid.add(contact.getContactId());
                        activity.returnAccounts(listPid);
                    }
                }
            }
        });

        // onCreateView runs again for the same instance when it comes back from the back stack, so
        // any earlier cache listener is removed before a new one is registered.
        if (departListener != null) {
            DepartInfoCache.getInstance().removeListener(departListener);
        }
        departListener = new DepartInfoCache.DepartChangeListener() {
            @Override
            public void onDepartInfoChange(DepartAndUserWraper node) {
                // Any department change reloads this level from scratch with the same parent id.
                adapter.query(parentId);
            }
        };
        DepartInfoCache.getInstance().addListener(departListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache listener lives until the fragment is destroyed, while the RxBus subscription
        // made in onCreateView is dropped along with the view.
        DepartInfoCache.getInstance().removeListener(departListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Pops back to the entry with this name but keeps that entry, leaving that department's level
     * on screen.
     */
    public void popBackStackTo(String name) {
        getActivity().getSupportFragmentManager().popBackStack(name, 0);
    }


    @Override
    public void onDataLoaded(ContactDataResult result) {
        // A null or empty item list shows the no-data layout in place of the list.
        if (result.getItems() == null || result.getItems().size() < 1) {
            noDataLayout.setVisibility(View.VISIBLE);
            departListView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            departListView.setVisibility(View.VISIBLE);
        }
    }

    private static class DepartLabelProvider extends ContactGroupStrategy {

        /**
         * Groups are ordered "?" first, then departments, then members.
         */
        DepartLabelProvider() {
            addGroup("?", 0, "");
            addGroup("DEPART", 1, "");
            addGroup("DEPART_MEMBER", 2, "");
        }

        @Override
        public String getGroupKey(ContactItem item) {
            // Item types other than 7 and 8 get a null key.
            String type = null;
            switch (item.getItemType()) {
                case 7:
                    type = "DEPART";
                    break;
                case 8:
                    type = "DEPART_MEMBER";
                    break;
                default:
                    break;
            }
            return type;
        }
    }
}
