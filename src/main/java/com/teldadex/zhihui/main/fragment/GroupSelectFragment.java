/*
 * Shows a confirmation-driven pick list inside ObjectSelectActivity, loaded by a
 * ContactSelectAdapter whose grouping strategy puts items of type 2 under a single "TEAM" group.
 * onCreateView reads pid and two filters from the arguments, installs a back handler on the host
 * activity, and builds the adapter and list; onResume then triggers a reload, and the adapter
 * reports back through onDataLoaded, which switches between the list and the empty view. Tapping a
 * type-2 item asks for confirmation, then pops the selection back stack and hands that one contact
 * id back to the activity.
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
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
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

public class GroupSelectFragment extends Fragment implements ContactDataCallback<ContactDataResult> {

    private View emptyView;

    private ContactSelectAdapter adapter;

    private String pid;

    private ListView listView;

    private ContactItemFilter itemDisableFilter = null;

    private ContactItemFilter itemFilter = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, pid and both filters stay null; a null pid sends the back handler
            // down the single-pop branch.
            pid = bundle.getString("pid");
            itemDisableFilter = (ContactItemFilter) bundle.getSerializable("itemDisableFilter");
            itemFilter = (ContactItemFilter) bundle.getSerializable("itemFilter");
        }
        // The cast requires the host to be ObjectSelectActivity; any other host fails here with a
        // ClassCastException.
        ObjectSelectActivity mActivity = (ObjectSelectActivity) getActivity();
        // When pid is "0", back pops every entry down to and including the one tagged
        // departSelectTag; any other pid pops only the top entry. In both cases the activity then
        // restores its root view.
        mActivity.setBackHandler(() -> {
            if (getActivity() != null) {
                if ("0".equals(pid)) {
                    getActivity().getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                mActivity.restoreRootView();
            }
        });
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact_select, container, false);
        emptyView = view.findViewById(R.id.rl_no_data_parent);
        listView = (ListView) view.findViewById(R.id.select_list_view);
        ContactLoadOptions options = new ContactLoadOptions(2);
        // The anonymous subclass supplies null non-data items and ignores post-load notifications;
        // empty-state handling is done in onDataLoaded, reached through the callback passed as
        // this.
        adapter = new ContactSelectAdapter(mActivity, new TeamSelectProvider(), options, this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean reload, String constraint, boolean empty) {

            }
        };
        // Item types 0, 1, 2 and 3 share ContactSelectHolder, type 6 uses DepartSelectHolder, type
        // 202 uses RecentSessionHolder, and -1 gets the header holder.
        adapter.addViewHolder(-1, HeaderViewHolder.class);
        adapter.addViewHolder(1, ContactSelectHolder.class);
        adapter.addViewHolder(3, ContactSelectHolder.class);
        adapter.addViewHolder(2, ContactSelectHolder.class);
        adapter.addViewHolder(6, DepartSelectHolder.class);
        adapter.addViewHolder(0, ContactSelectHolder.class);
        adapter.addViewHolder(202, RecentSessionHolder.class);
        // Either filter may be null when the arguments did not carry it.
        adapter.setFilter(itemFilter);
        adapter.setDisableFilter(itemDisableFilter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            ContactItem item = adapter.getDatas().getItem(position);
            // Only type-2 rows react to a tap; headers and every other type are ignored.
            if (item.getItemType() == 2) {
                CommonDialog commonDialog = new CommonDialog(getActivity());
                commonDialog.setMessage("是否转发给: " + ((ContactItem2) item).getContact().getDisplayName());
                commonDialog.setPositiveButton("确定", v -> {
                    ContactInfo info = ((ContactItem2) item).getContact();
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(info.getContactId());
                    // Popping down to departSelectTag removes the whole selection flow before the
                    // result is delivered.
                    mActivity.getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // The result list always holds exactly one id, the tapped contact's.
                    mActivity.returnResult(ids,true);
                });
                commonDialog.setNegativeButton("取消", v -> commonDialog.dismiss());
                commonDialog.show();

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list each time this fragment returns to the
        // foreground.
        adapter.load(true);
    }

    @Override
    public void onDataLoaded(ContactDataResult dataResult) {
        // A null item list and an empty one both count as no data and show the empty view.
        if (dataResult.getItems() != null && dataResult.getItems().size() >= 1) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Declares a "?" group with -1 and a "TEAM" group with 4 labelled 群组, plus header 0.
     * getGroupKey maps type 2 to "TEAM" and every other type to null.
     */
    private static class TeamSelectProvider extends ContactGroupStrategy {
        public TeamSelectProvider() {
            super();
            addGroup("?", -1, "");
            addGroup("TEAM", 4, "群组");
            addHeader(0);
        }

        @Override
        public String getGroupKey(ContactItem item) {
            switch (item.getItemType()) {
                case 2:
                    return  "TEAM";
                default:
                    return null;
            }
        }
    }
}
