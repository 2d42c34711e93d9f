/*
 * Shows either the service groups of a department or the members of one service group, depending
 * on whether the "id" argument is empty. With an id, the department's entries are copied from
 * ServiceMemberCache. Tapping one of them pushes a new instance of this fragment with empty pid
 * and id and that entry's teamId, so the pushed level lists members. Without an id, members are
 * fetched asynchronously for teamId. In single-select mode, tapping a member pops the selector's
 * stack and returns that account to the activity.
 */
package com.teldadex.sdk.uikit.contact_selector.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;
import com.teldadex.sdk.uikit.contact_selector.activity.ServiceSelectActivity;
import com.teldadex.sdk.uikit.select.contact.core.ServiceMemberCache;
import com.teldadex.sdk.uikit.contacts.core.model.DepartItem;
import com.teldadex.sdk.uikit.select.contact.model.ServiceMemberAdapter;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class ServiceSelectFragment extends Fragment  {

    private RelativeLayout noDataLayout;
    private ListView listView;

    ServiceMemberAdapter adapter = null;

    List<DepartItem> items = new ArrayList<DepartItem>();

    private String parentId = ""; //上级id
    private String departId = ""; //部门ID： 点击部门后该参数为空
    private String teamId = "";  //客服组ID：点击部门后该ID为所属部门的team_id

    private ContactItemFilter disableFilter = null;
    private ContactItemFilter itemFilter = null;

    private boolean multiSelect;
    private boolean onlyShowManager = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            parentId = bundle.getString("pid");
            departId = bundle.getString("id");
            teamId = bundle.getString("teamId");

            disableFilter = (ContactItemFilter) bundle.getSerializable("itemDisableFilter");
            itemFilter = (ContactItemFilter) bundle.getSerializable("itemFilter");
            // When the keys are absent, multi defaults to true and onlyShowManager defaults to
            // false.
            multiSelect = bundle.getBoolean("multi", true);
            onlyShowManager = bundle.getBoolean("isOnlyShowManager");
        }
        final ServiceSelectActivity activity = (ServiceSelectActivity) getActivity();
        // Each new view installs its own back handler on the activity. At the top level ("0"
        // parent) it pops inclusively to the entry tagged departSelectTag; otherwise it pops a
        // single entry.
        activity.setBackListener(new ServiceSelectActivity.BackListener() {
            @Override
            public void handleBack() {
                if (getActivity() != null) {
                    if ("0".equals(parentId)) {
                        getActivity().getSupportFragmentManager().popBackStack(ServiceSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                }
            }
        });


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.service_select_layout, container, false);
        noDataLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_no_data_parent);

        listView = (ListView) view.findViewById(ResourceIds.depart_select_listview);

        // items is a field that outlives the view, so it is emptied before each rebuild; otherwise
        // rows would be duplicated when the view is recreated from the back stack.
        items.clear();
        if (TextUtils.isEmpty(departId)){
            /**
             * 查询service_group成员
             */
            adapter = new ServiceMemberAdapter(getActivity(), items);
            UcSTARSDKClient.getService(TeamService.class)
                    .queryServiceMemberList(teamId)
                    .setCallback(new RequestCallbackWrapper<List<TeamMember>>(){

                        @Override
                        public void onResult(int code, List<TeamMember> result, Throwable exception) {
                            if(result != null) {
                                for (int i = 0; i < result.size(); i++) {
                                    DepartItem alarmInfo = new DepartItem();
                                    alarmInfo.name = result.get(i).getName();
                                    alarmInfo.account = result.get(i).getAccount();
                                    // Every member becomes a type 10 item carrying its name and
                                    // account. When onlyShowManager is set, only managers and
                                    // owners are kept.
                                    alarmInfo.type = 10;

                                    if(onlyShowManager) {
                                        if((TeamMemberType.Manager == result.get(i).getType()) || (TeamMemberType.Owner == result.get(i).getType()))
                                            items.add(alarmInfo);
                                    }
                                    else
                                        items.add(alarmInfo);
                                }
                            }
                            // The adapter and visibility are refreshed even for a null result,
                            // which leaves items empty and so shows the no-data layout.
                            adapter.setItems(items);
                            updateVisibility(items);
                        }
                    });
        }else {
            // Department mode reads the cached list for departId and computes visibility from it.
            // It then copies each entry field by field into new items.
            List<DepartItem> depart_items = ServiceMemberCache.itemsByDepart.get(departId);
            updateVisibility(depart_items);
            for (int i = 0; i < depart_items.size(); i++) {
                DepartItem alarmInfo = new DepartItem();
                alarmInfo.type = depart_items.get(i).type;
                alarmInfo.name = depart_items.get(i).name;
                alarmInfo.id = depart_items.get(i).id;
                alarmInfo.parentId = depart_items.get(i).parentId;
                alarmInfo.teamId = depart_items.get(i).teamId;
                alarmInfo.extra = depart_items.get(i).extra;
                alarmInfo.groupName = depart_items.get(i).groupName;
                alarmInfo.account = depart_items.get(i).account;
                items.add(alarmInfo);
            }
            adapter = new ServiceMemberAdapter(getActivity(), items);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // In department mode every tap opens the tapped group's members, whose back stack
                // entry is named by the group name.
                DepartItem item = adapter.getItem(position);
                //部门切换
                if (!TextUtils.isEmpty(departId)) {
                    Fragment fragment = new ServiceSelectFragment();
                    FragmentTransaction fm = ServiceSelectFragment.this.getActivity().getSupportFragmentManager().beginTransaction();

                    Bundle params = new Bundle();
                    // An empty pid and id put the new level in member mode and make its back press
                    // pop a single entry.
                    params.putString("pid", "");
                    params.putString("id", "");
                    params.putString("teamId", item.teamId);   //切换部门，teamId更换为所属部门的team_id
                    params.putSerializable("itemFilter", itemFilter);
                    params.putSerializable("itemDisableFilter", disableFilter);
                    params.putBoolean("isOnlyShowManager", onlyShowManager);
                    params.putBoolean("multi", multiSelect);

                    fragment.setArguments(params);
                    fm.replace(ResourceIds.depart_select_frame_layout, fragment);
                    fm.addToBackStack(item.groupName);
                    fm.commit();
                }else{
                    // In member mode only single-select reacts to taps. The user's own account is
                    // refused with a toast; any other account is returned as a one-element list.
                    if( !multiSelect ) {
                        if (SDKGlobal.currAccount().equals(item.account)) {
                            GlobalToastUtils.showNormalShort("不能对自己账号进行操作");
                            return;
                        }

                        ArrayList<String> listPid = new ArrayList<>();
                        listPid.add(item.account);
                        // The stack is popped back through the departSelectTag entry before the
                        // result is handed to the activity.
                        activity.getSupportFragmentManager().popBackStack(ServiceSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        activity.returnResult(listPid);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateVisibility(List<DepartItem> items) {
        // Shows the list when the given list has at least one entry, otherwise the no-data layout.
        // For example, a team with zero managers under onlyShowManager leaves the list hidden.
        if (this.items != null && (this.items.size() >= 1 || items != null) && items.size() >= 1) {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


}
