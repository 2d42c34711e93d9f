/*
 * Shows a list of recent sessions and returns the picked contact to the host activity, which must
 * be an ObjectSelectActivity because getActivity() is cast to that type. onCreateView reads the
 * pid and the two item filters from the arguments, installs a back handler on the activity, builds
 * a ContactSelectAdapter grouped by SessionItemProvider, and binds list clicks to a confirm
 * dialog. Each onResume calls adapter.load(true). The adapter reports back through onDataLoaded,
 * which switches between the list and the empty view.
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
import com.teldadex.sdk.uikit.select.holder.ContactSelectHolder;
import com.teldadex.sdk.uikit.select.holder.DepartSelectHolder;
import com.teldadex.sdk.uikit.select.holder.RecentSessionHolder;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人
 */
public class SessionSelectFragment extends Fragment implements ContactDataCallback<ContactDataResult> {


    private ListView listView;

    private View emptyView;

    /**
     * Read from the arguments; the value "0" makes the back handler pop up to and including the
     * depart-select entry instead of a single level.
     */
    private String pid;

    private ContactSelectAdapter adapter;

    /**
     * Both filters come in as serializable arguments and go straight to the adapter; they stay
     * null when the fragment has no arguments.
     */
    private ContactItemFilter disableFilter = null;
    private ContactItemFilter filter = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are optional; without them pid stays null, so the back handler takes the
        // single-pop branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pid = bundle.getString("pid");
            disableFilter = (ContactItemFilter) bundle.getSerializable("itemDisableFilter");
            filter = (ContactItemFilter) bundle.getSerializable("itemFilter");
        }
        ObjectSelectActivity activity = (ObjectSelectActivity) getActivity();
        // The handler re-checks getActivity() so a detached fragment does nothing. Either branch
        // ends with restoreRootView on the activity captured above.
        activity.setBackHandler(() -> {
            if (getActivity() != null) {
                if ("0".equals(pid)) {
                    getActivity().getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                activity.restoreRootView();
            }
        });
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contact_select, container, false);
        emptyView = view.findViewById(R.id.rl_no_data_parent);
        listView = view.findViewById(R.id.select_list_view);

        // Type 202 appears in the load options, the session holder mapping, the click check and
        // SessionItemProvider, so all four must change together.
        ContactLoadOptions options = new ContactLoadOptions(202);
        // The anonymous subclass adds no extra non-data rows and ignores the post-load hook.
        // Empty-state handling happens in onDataLoaded, reached through the callback passed as
        // this.
        adapter = new ContactSelectAdapter(activity, new SessionItemProvider(), options, this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {
            }
        };
        // Each item type maps to the holder that renders it. Type -1 uses HeaderViewHolder,
        // matching the "?" group registered in SessionItemProvider.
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
        // Only rows of type 202 react to a tap; any other position does nothing. The cast to
        // ContactItem2 relies on every type 202 row being that class.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            ContactItem item = adapter.getDatas().getItem(position);
            if (item.getItemType() == 202) {
                CommonDialog dialog1 = new CommonDialog(getActivity());
                dialog1.setMessage("是否转发给: " + ((ContactItem2) item).getContact().getDisplayName());
                dialog1.setPositiveButton("确定", v -> {
                    ContactInfo contactInfo = ((ContactItem2) item).getContact();
                    ArrayList<String> contactIds = new ArrayList<>();
                    contactIds.add(contactInfo.getContactId());
                    // The depart-select entries are popped before the result goes back. The second
                    // argument is true only when the contact type is 2.
                    activity.getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.returnResult(contactIds, contactInfo.getContactType() == 2);
                });
                dialog1.setNegativeButton("取消", v -> dialog1.dismiss());
                dialog1.show();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than once in onCreateView refreshes the list every time the fragment
        // comes back into view.
        adapter.load(true);
    }

    @Override
    public void onDataLoaded(ContactDataResult result) {
        // A null list and an empty list both show the empty view and hide the list.
        if (result.getItems() == null || result.getItems().size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the "?" group with type -1 and an empty title and the "SESSION" group with type 3.
     * getGroupKey puts type 202 items in "SESSION" and returns null for all others.
     */
    private static class SessionItemProvider extends ContactGroupStrategy {
        public SessionItemProvider() {
            addGroup("?", -1, "");
            addGroup("SESSION", 3, "最近会话");
            addHeader(0);
        }

        @Override
        public String getGroupKey(ContactItem data) {
            if (data.getItemType() == 202) {
                return "SESSION";
            }
            return null;
        }
    }
}
