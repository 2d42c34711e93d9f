/*
 * Shows one level of a department tree as a list of departments (item type 7) and members (item
 * type 8), loaded by a ContactSelectAdapter queried with the parent id from the arguments.
 * Clicking a department pushes a new instance of this fragment, with the same filters and mode,
 * onto the host ObjectSelectActivity's back stack, and the activity records each clicked item as a
 * path entry. The back handler installed here pops one level and drops the last path entry, which
 * keeps the path and the stack in step. Clicking a member leads to a confirm dialog that hands the
 * picked contact ids to the activity. The fragment is also the adapter's load callback and
 * switches between the empty layout and the list.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.select.holder.CheckableContactHolder;
import com.teldadex.sdk.uikit.select.holder.ContactSelectHolder;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 內容选择
 */
public class DepartObjectFragment extends Fragment implements ContactDataCallback<ContactDataResult> {

    /**
     * Stays false only when there is no arguments bundle; with a bundle that lacks "multi" it
     * becomes true. It picks the holder class and how a member click behaves.
     */
    private boolean multiSelect;                     // 多选
    /**
     * The id passed to adapter.query; "" only when there is no arguments bundle, since getString
     * returns null for a missing "pid".
     */
    private String parentId = "";
    /**
     * Both filters are passed on unchanged to every child level, so one selection session keeps
     * the same rules at every depth.
     */
    private ContactItemFilter disableFilter = null;  // disable条件
    private ContactItemFilter itemFilter = null;

    private RelativeLayout emptyLayout;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read first because the holder choice, the filters and the query below all
        // depend on them.
        Bundle parentArgument = getArguments();
        if (parentArgument != null) {
            parentId = parentArgument.getString("pid");
            disableFilter = (ContactItemFilter) parentArgument.getSerializable("itemDisableFilter");
            itemFilter = (ContactItemFilter) parentArgument.getSerializable("itemFilter");
            multiSelect = parentArgument.getBoolean("multi", true);
        }

        // The cast requires the host to be an ObjectSelectActivity; any other host throws
        // ClassCastException here.
        final ObjectSelectActivity selectActivity = ((ObjectSelectActivity) getActivity());
        // Every level sets the activity's back handler when its view is created, so the handler of
        // the most recently created level replaces the one before it.
        selectActivity.setBackHandler(() -> {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            selectActivity.removeLastPath();
        });

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.depart_select_layout, container, false);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data_parent);
        listView = (ListView) rootView.findViewById(R.id.depart_select_listview);
        // 7 and 8 are the same values used below as item types for departments and members.
        ContactLoadOptions options = new ContactLoadOptions(7, 8);
        //初始化binder
        ContactSelectAdapter adapter = new ContactSelectAdapter(selectActivity, new DepartTypeProvider(), options, this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean dataChanged, String queryText, boolean byUser) {

            }
        };

        //注册Item的事件处理逻辑
        Class holder = multiSelect ? CheckableContactHolder.class : ContactSelectHolder.class;
        adapter.addViewHolder(7, holder);
        adapter.addViewHolder(8, holder);

        // Filters are set before query so that the first load already applies them.
        adapter.setFilter(itemFilter);
        adapter.setDisableFilter(disableFilter);

        // query
        adapter.query(parentId);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The click position is used directly as the data index, which assumes the list has no
            // header rows.
            ContactItem item = adapter.getDatas().getItem(position);
            ObjectSelectActivity objectSelectActivity = (ObjectSelectActivity) getActivity();
            // The path entry is added before the type check, so department and member clicks both
            // extend the activity's path.
            ContactItem2 item2 = (ContactItem2) item;
            objectSelectActivity.addPathItem(item2);
            if (item.getItemType() == 7) {
                ContactInfo contactInfo = ((ContactItem2) item).getContact();
                String departId = contactInfo.getContactId();
                String backStackName = contactInfo.getDisplayName();

                // The child level queries with the clicked department's contact id as its "pid"
                // and copies this level's filters and mode.
                Fragment departObjectFragment = new DepartObjectFragment();
                final FragmentTransaction ft = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                Bundle parentArg = new Bundle();
                parentArg.putString("pid", departId);
                parentArg.putSerializable("itemFilter", itemFilter);
                parentArg.putSerializable("itemDisableFilter", disableFilter);
                parentArg.putBoolean("multi", multiSelect);
                departObjectFragment.setArguments(parentArg);

                ft.replace(R.id.depart_select_object_layout, departObjectFragment);
                // The department's display name names the entry, and a plain popBackStack in the
                // back handler removes it again.
                ft.addToBackStack(backStackName);
                ft.commit();
            } else if (item.getItemType() == 8) {
                // In multi-select, a member click toggles its selection, and the dialog then offers
                // every selected member of this list; in single-select, the one clicked.
                if (multiSelect) {
                    if (adapter.isSelected(position)) {
                        adapter.cancelItem(position);
                    } else {
                        adapter.selectItem(position);
                    }
                }
                // Single-select offers only the clicked item, wrapped in an immutable one-element
                // list.
                List<ContactItem2> picked = multiSelect ? adapter.getSelectedItem() : Collections.singletonList(item2);
                StringBuilder names = new StringBuilder();
                // Names are joined with "、"; two picks named A and B give "A、B".
                for (ContactItem2 each : picked) names.append(names.length() > 0 ? "、" : "").append(each.getContact().getDisplayName());
                // In multi-select, unchecking the last selected member leaves the list empty, so
                // no dialog appears.
                if (!picked.isEmpty()) {
                    final CommonDialog commonDelDialog = new CommonDialog(getActivity());
                    commonDelDialog.setMessage("是否转发给: " + names);
                    // Confirming pops the back stack down to and including its last entry named
                    // ObjectSelectActivity.departSelectTag (the department levels), then hands the
                    // activity the picked accounts.
                    commonDelDialog.setPositiveButton("确定", view1 -> {
                        ArrayList<String> accountList = new ArrayList<>();
                        for (ContactItem2 each : picked) accountList.add(each.getContact().getContactId());
                        selectActivity.getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        selectActivity.returnResult(accountList, false);
                    });
                    // Cancelling only closes the dialog; a selection toggled by the click stays as
                    // it is.
                    commonDelDialog.setNegativeButton("取消", view1 -> commonDelDialog.dismiss());
                    commonDelDialog.show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDataLoaded(ContactDataResult contactDataResult) {
        // A null or empty item list shows the empty layout and hides the list; any items reverse
        // this.
        if (contactDataResult.getItems() == null || contactDataResult.getItems().size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Maps item types to group keys: 7 to "DEPART", 8 to "DEPART_MEMBER", and any other type to
     * null. The constructor registers those keys and "?" with the numbers 0, 1 and 2.
     */
    private static class DepartTypeProvider extends ContactGroupStrategy {
        DepartTypeProvider() {
            addGroup("?", 0, "");
            addGroup("DEPART", 1, "");
            addGroup("DEPART_MEMBER", 2, "");
        }

        @Override
        public String getGroupKey(ContactItem item) {
            switch (item.getItemType()) {
                case 7:
                    return "DEPART";
                case 8:
                    return "DEPART_MEMBER";
            }
            return null;
        }
    }


}
