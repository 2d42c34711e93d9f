/*
 * Shows one level of an organization tree, listing the members and sub-departments under the
 * parent id `pid`, and lets the user either open a department or toggle a member's selection.
 * Tapping a department pushes a new instance of this fragment onto the back stack, named after the
 * department, and records the department in the host `AddMembersActivity`. The host's back
 * listener pops that level again and removes the department. The list is filled first from the
 * local `DepartInfoCache` snapshot and then redrawn whenever the cache's change listener reports
 * data for the same parent. That listener is registered in `initView` and removed in
 * `onDestroyView`. The selected members live in the host activity's `selectedMembers`, so this
 * fragment only reads and toggles them and then redraws.
 */
package com.teldadex.zhihui.organization.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.zhihui.organization.AddMembersActivity;
import com.teldadex.zhihui.organization.adapter.SelectMembersAdapter;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectMembersFragment extends Fragment implements SelectMembersAdapter.OnItemClickListener2 {
    /**
     * Replaced with a new instance on every `showMembers` call, so clicks and refreshes always act
     * on the adapter currently attached to the list.
     */
    private SelectMembersAdapter adapter;
    private RecyclerView membersListView;
    private View emptyView;
    /**
     * Parent id whose children are listed; overwritten by the "pid" argument whenever arguments
     * are present.
     */
    private String pid = "";
    /**
     * Department this level was opened from, passed as the "depart" argument; the back listener
     * uses it to undo the matching `addDepart` on the activity.
     */
    private IxteRoDepartInfo depart = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data triggers a redraw; any other result leaves
        // the list as it is.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs `membersListView` to be set already, which is why `onCreateView` calls this only after
     * `findViewById`.
     */
    private void initView() {
        adapter = new SelectMembersAdapter(membersListView);
        membersListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bundle arguments = getArguments();
        if (arguments != null) {
            pid = arguments.getString("pid");
            depart = (IxteRoDepartInfo) arguments.getSerializable("depart");
        }
        // The host must be an `AddMembersActivity`; the back listener, department trail and
        // selected members all live there.
        AddMembersActivity activity = (AddMembersActivity) getActivity();

        // Each fragment sets the activity's single back listener when its view is created, so the
        // most recently created level is the one that handles back.
        activity.setBackListener(() -> {
            // At the top level (`pid` equals the activity's `domainUri`), back closes the activity
            // instead of popping a fragment.
            if (TextUtils.equals(activity.domainUri,pid)) {
                activity.finish();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
                if (depart != null) {
                    activity.removeDepart(depart);
                }
            }
        });

        // 获取本地部门和账号列表
        DepartAndUserWraper departAndUserWraper = DepartInfoCache.getInstance().loadDepartAndUser(pid);
        // 数据显示
        if (departAndUserWraper != null) {
            List<IxteRoDepartInfo> departs = departAndUserWraper.departs;
            List<IxteRoUserInfo> members = departAndUserWraper.users;
            // The cached snapshot is shown only when it holds at least one department or member;
            // otherwise the list keeps its initial state until the listener fires.
            if (departs.size() != 0 || members.size() != 0) {
                showMembers(departs, members, membersListView);
            }
        }
        // Updates whose pid differs from this level's pid are ignored, so every open level redraws
        // only for its own parent.
        departListener = depart -> {
            if (pid.equals(depart.pid)) {
                // 如果是0需要去掉那些不是一级部门和不是顶级
                if ("0".equals(pid)) {
                    List<IxteRoDepartInfo> topDeparts = new ArrayList<>();
                    List<IxteRoUserInfo> member = new ArrayList<>();
                    List<IxteRoDepartInfo> allDepart = new ArrayList<>();
                    List<IxteRoUserInfo> allMembers = new ArrayList<>();
                    // Copies are filtered so the listener's lists are not changed here.
                    allDepart.addAll(depart.departs);
                    allMembers.addAll(depart.users);
                    for (IxteRoUserInfo user : allMembers) {
                        if ("0".equals(user.getPid())) {
                            member.add(user);
                        }
                    }
                    for (IxteRoDepartInfo departx : allDepart) {
                        if ("0".equals(departx.getPid())) {
                            topDeparts.add(departx);
                        }
                    }
                    showMembers(topDeparts, member, membersListView);
                } else {
                    showMembers(depart.departs, depart.users, membersListView);
                }
            }
        };
        // Must be paired with `removeListener` in `onDestroyView`, or the cache keeps calling into
        // a destroyed view.
        DepartInfoCache.getInstance().addListener(departListener);
    }

    private DepartInfoCache.DepartChangeListener departListener;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume so selection changes made while another level was on screen show up
        // here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if (departListener != null) {
            DepartInfoCache.getInstance().removeListener(departListener);
            // Cleared after removal so that a second `onDestroyView` does not try to remove the
            // listener again.
            departListener = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_members, container, false);
        membersListView = view.findViewById(R.id.members_listview);
        emptyView = view.findViewById(R.id.depart_empty_layout);
        initView();
        return view;
    }
    /**
     * Pops every back-stack entry above the one named `name` and keeps that entry (flag 0); entry
     * names are department names given in `onItemClick`.
     */
    public void popBackStackTo(String name) {
        getActivity().getSupportFragmentManager().popBackStack(name, 0);
    }

    /**
     * Members come first, then departments, and each group is sorted in place by descending
     * priority, so the caller's lists are reordered. With no entries, the list is hidden and the
     * empty layout is shown.
     */
    private void showMembers(List<IxteRoDepartInfo> depart, List<IxteRoUserInfo> member, RecyclerView listView) {
        List<Object> allDepartAndMember = new ArrayList<>();
        if (member != null) {
            Collections.sort(member, priorityComparator);
            allDepartAndMember.addAll(member);
        }
        if (depart != null) {
            Collections.sort(depart, priorityComparator);
            allDepartAndMember.addAll(depart);
        }
        boolean hasMember = allDepartAndMember.size() > 0;
        listView.setVisibility(hasMember ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasMember ? View.GONE : View.VISIBLE);
        adapter = new SelectMembersAdapter(membersListView);
        // The adapter is told the current parent id before it receives data.
        adapter.onDepartQuery(pid);
        adapter.setNewData(allDepartAndMember);
        adapter.setListener(this);
        membersListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders by priority from high to low. For example, priorities 3 and 7 give 7 − 3 = 4 > 0, so
     * 7 sorts first. A user compared with a department returns 0.
     */
    private static Comparator<Object> priorityComparator = (userAndDepart1, userAndDepart2) -> {
        int comparison = 0;
        if (userAndDepart1 instanceof IxteRoUserInfo && userAndDepart2 instanceof IxteRoUserInfo) {
            comparison = (int) (((IxteRoUserInfo) userAndDepart2).getPriority() - ((IxteRoUserInfo) userAndDepart1).getPriority());
        } else if (userAndDepart1 instanceof IxteRoDepartInfo && userAndDepart2 instanceof IxteRoDepartInfo) {
            comparison = (int) (((IxteRoDepartInfo) userAndDepart2).getPriority() - ((IxteRoDepartInfo) userAndDepart1).getPriority());
        }
        return comparison;
    };

    @Override
    public void onItemClick(View view, Object userAndDepart, int position) {
        if (userAndDepart instanceof IxteRoDepartInfo) {
            // 跳转到部门
            IxteRoDepartInfo depart = (IxteRoDepartInfo) userAndDepart;
            String departPid = depart.getId();
            String departName = depart.getName();
            ((AddMembersActivity) getActivity()).addDepart(depart);
            Fragment membersFragment = new SelectMembersFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("pid", departPid);
            bundle.putSerializable("depart", depart);
            membersFragment.setArguments(bundle);
            // The department's name is used as the back-stack entry name, which is what
            // `popBackStackTo` looks up.
            transaction.replace(R.id.depart_frame_layout, membersFragment);
            transaction.addToBackStack(departName);
            transaction.commit();
        }
        if (userAndDepart instanceof IxteRoUserInfo) {
            // 添加到选择布局
            final IxteRoUserInfo userAccount = (IxteRoUserInfo) userAndDepart;
            AddMembersActivity ordinaryActivity = (AddMembersActivity) getActivity();
            List<IxteRoUserInfo> accountList = ordinaryActivity.selectedMembers;
            // If the member is already selected, only the first entry with the same account string
            // is removed; otherwise the member is appended to the activity's selection.
            boolean selected = adapter.isMemberSelected(accountList, userAccount);
            // 判断选择成员是否以选择
            if (selected) {
                for (int i = 0; i < accountList.size(); i++) {
                    IxteRoUserInfo account = accountList.get(i);
                    if (TextUtils.equals(account.getAccount(), userAccount.getAccount())) {
                        ordinaryActivity.removeMember(i);
                        break;
                    }
                }
            } else {
                ordinaryActivity.addMember(userAccount);
            }
            // 最后更新控件
            adapter.notifyDataSetChanged();
        }
    }
}
