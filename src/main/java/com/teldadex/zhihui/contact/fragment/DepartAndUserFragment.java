/*
 * Shows one level of a department tree: the departments and users whose parent id arrives in the
 * "pid" argument, with users listed before departments and each group sorted by descending
 * priority. Data is first read synchronously from DepartInfoCache, then redrawn by a cache
 * listener whenever the cache reports results for the same parent id, and several RxBus events
 * clear the cache and trigger a reload. Tapping a department pushes it onto the host
 * DepartListActivity's stack and replaces this fragment with a new instance on the back stack,
 * named after the department. The back listener either finishes the activity at the root domain or
 * pops the activity's stack and calls openDepart with the entry now on top.
 */
package com.teldadex.zhihui.contact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.activity.DepartListActivity;
import com.teldadex.zhihui.contact.adapter.DepartListAdapter;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DepartAndUserFragment extends Fragment {
    // higher priority first
    private static Comparator<Object> priorityComparator = (o1,  o2) -> {
            if (o1 instanceof IxteRoUserInfo && o2 instanceof IxteRoUserInfo) {
                // Subtracts o1 from o2 so larger priorities sort first: for o1 priority 2 and o2
                // priority 5 it returns 3, placing o1 after o2. The priority difference is cast to
                // int before it is returned.
                return (int) (((IxteRoUserInfo) o2).getPriority() - ((IxteRoUserInfo) o1).getPriority());
            } else if (o1 instanceof IxteRoDepartInfo && o2 instanceof IxteRoDepartInfo) {
                return (int) (((IxteRoDepartInfo) o2).getPriority() - ((IxteRoDepartInfo) o1).getPriority());
            } else {
                // A user compared with a department, or any other pairing, counts as equal; the
                // two kinds are sorted in separate lists anyway.
                return 0;
            }
    };

    private ListView listView;
    private DepartListAdapter adapter;
    private View emptyLayout;
    /**
     * Replaced by the "pid" argument when arguments exist; the listener, the RxBus handlers and
     * the adapter all key on this value, and "0" marks the top level.
     */
    private String parentId = "";
    /**
     * The department this instance shows the children of; it stays null when the arguments have no
     * "depart" entry, and then back navigation pops nothing from the activity's stack.
     */
    private IxteRoDepartInfo depart = null;
    /**
     * Kept in a field so the same object can be removed before re-registering and again in
     * onDestroy.
     */
    private DepartInfoCache.DepartChangeListener departListener;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Arguments are read before the back listener is set, because that listener compares
        // parentId.
        Bundle args = getArguments();
        if (args != null) {
            parentId = args.getString("pid");
            depart = (IxteRoDepartInfo) args.getSerializable("depart");
        }
        final DepartListActivity activity = (DepartListActivity) getActivity();
        // The activity holds a single back listener, so each onCreateView replaces it and the most
        // recently created view handles back.
        activity.setOnBackListener(() -> {
                if (TextUtils.equals(activity.domainUri, parentId)) {
                    getActivity().getSupportFragmentManager().getFragments().clear();
                    activity.finish();
                } else {
                    if (depart != null) {
                        activity.popDepart(depart);
                    }
                    // This needs at least one entry left in the activity's department list after
                    // the pop, since it reads the last index.
                    openDepart(activity.getDepartList().get(activity.getDepartList().size() - 1));
                }
        });

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.depart_list_fragment,container,false);
        listView = (ListView) view.findViewById(R.id.depart_listview);
        emptyLayout = view.findViewById(R.id.depart_empty_layout);

        // init data from cache
        DepartAndUserWraper wraper = DepartInfoCache.getInstance().loadDepartAndUser(parentId);
        // A null or fully empty cache result draws nothing here, so the view stays as inflated
        // until the listener delivers data.
        if (wraper != null) {
            List<IxteRoDepartInfo> departs = wraper.departs;
            List<IxteRoUserInfo> users = wraper.users;
            if (departs.size() != 0 || users.size() != 0) {
                showDepartsAndUsers(departs, users, listView);
            }
        }

        // 监听缓存的更新
        if (departListener != null) {
            // onCreateView can run again on the same instance, for example after a back-stack pop,
            // so the earlier listener is removed first to keep just one registered.
            DepartInfoCache.getInstance().removeListener(departListener);
        }
        departListener = result -> {
            if (parentId.equals(result.pid)) { // 注意source id
                // At the top level the result is filtered to entries whose own pid is "0": a
                // department with pid "0" is kept and one with pid "12" is dropped.
                if ("0".equals(parentId)) {
                    List<IxteRoDepartInfo> finalDepartList = new ArrayList<>();
                    List<IxteRoUserInfo> finalUserList = new ArrayList<>();
                    List<IxteRoDepartInfo> departList = new ArrayList<>();
                    List<IxteRoUserInfo> userList = new ArrayList<>();
                    departList.addAll(result.departs);
                    userList.addAll(result.users);
                    for (IxteRoDepartInfo departInfo : departList) {
                        if ("0".equals(departInfo.getPid())) {
                            finalDepartList.add(departInfo);
                        }
                    }
                    for (IxteRoUserInfo userInfo : userList) {
                        if ("0".equals(userInfo.getPid())) {
                            finalUserList.add(userInfo);
                        }
                    }
                    showDepartsAndUsers(finalDepartList, finalUserList, listView);
                } else {
                    // Below the top level the result lists are passed straight through, and
                    // showDepartsAndUsers sorts them in place.
                    showDepartsAndUsers(result.departs, result.users, listView);
                }
            }
        };
        DepartInfoCache.getInstance().addListener(departListener);

        // 监听新增部门冒泡收听,更新该部门
        RxBus.getDefault().subscribe(this, "add_department", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                // The payload is a department id. Only a match with this level clears the whole
                // cache and reloads, and the fresh data reaches the screen through departListener.
                if (!StringUtils.isEmpty(s) && s.equals(parentId)) {
                    DepartInfoCache.getInstance().clear();
                    DepartInfoCache.getInstance().loadDepartAndUser(parentId);
                }
            }
        });

        // 监听修改部门冒泡收听,更新该部门
        RxBus.getDefault().subscribe(this, "update_department", new RxBus.Callback<IxteRoDepartInfoImpl>() {
            @Override
            public void onEvent(IxteRoDepartInfoImpl s) {
                if (s != null) {
                    // Reloads when the edited department is the one whose children this instance
                    // shows.
                    if (s.getId().equals(parentId)) {
                        DepartInfoCache.getInstance().clear();
                        DepartInfoCache.getInstance().loadDepartAndUser(parentId);
                    }

                }
            }
        });

        // 监听管理员推送消息,把角色属性传递给adapter
        RxBus.getDefault().subscribe(this, "role_Type", new RxBus.Callback<Boolean>() {
            @Override
            public void onEvent(Boolean aBoolean) {
                // The admin flag is never applied at the top level "0", the same rule used in
                // showDepartsAndUsers; adapter is null until the first data has been drawn.
                if (!"0".equals(parentId) && adapter != null) {
                    adapter.setAdmin(aBoolean);
                }
            }
        });

        RxBus.getDefault().subscribe(this, "refresh_organize_depart", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                // Reloads whatever id the event carries, not only this level; departListener then
                // redraws only if that id equals parentId.
                if (!TextUtils.isEmpty(s)) {
                    DepartInfoCache.getInstance().clear();
                    DepartInfoCache.getInstance().loadDepartAndUser(s);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Setting listView to null makes showDepartsAndUsers return early if a cache result
        // arrives during teardown.
        listView = null;
        super.onDestroy();
        DepartInfoCache.getInstance().removeListener(departListener);
        departListener = null;
        // Drops every RxBus subscription made with this fragment as the subscriber.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Does nothing when the intent is null or when this instance has no depart. Otherwise it
     * clears the cache and asks it to refresh the department named in the "depart_id" extra.
     */
    public void refreshDepartFromIntent(Intent intent) {
        if (intent == null || depart == null) {
            return;
        }

        String departId = intent.getStringExtra("depart_id");
        if (!TextUtils.isEmpty(departId)) {
            DepartInfoCache.getInstance().clear();
            DepartInfoCache.getInstance().refreshDepart(departId);
        }
    }
    /**
     * Finds an existing fragment by the department name and, if there is one, pops the back stack
     * to the entry with that name. Otherwise it pushes the department onto the activity's stack
     * and commits a new instance whose back-stack entry carries that name.
     */
    public void openDepart(IxteRoDepartInfo info) {

        FragmentManager childFm = getActivity().getSupportFragmentManager();

        if (childFm.findFragmentByTag(info.getName()) != null) {
            childFm.popBackStack(info.getName(), 0);
        } else {
            String id = info.getId();
            String name = info.getName();
            ((DepartListActivity) getActivity()).pushDepart(info);

            Fragment fragment = new DepartAndUserFragment();
            FragmentTransaction fragmentTransaction = childFm.beginTransaction();
            Bundle bundle = new Bundle();
            // The child instance lists everything whose parent is this department's id.
            bundle.putString("pid", id); // get next level departs
            bundle.putSerializable("depart", info);
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.depart_frame_layout, fragment);
            fragmentTransaction.addToBackStack(name);
            fragmentTransaction.commit();
        }
    }

    /**
     * Builds one list with users first, then departments, each sorted by the comparator. For
     * example, users A (priority 1) and B (3) with department D (2) give [B, A, D]. It shows
     * either the list or the empty layout and installs a fresh adapter and click listener on every
     * call.
     */
    private void showDepartsAndUsers(List<IxteRoDepartInfo> departs, List<IxteRoUserInfo> users, ListView listView) {
        if (listView == null) {
            return;
        }
        List<Object> departsAndUsers = new ArrayList<>();
        // sort departs and users
        if (users != null) {
            Collections.sort(users, priorityComparator);
            departsAndUsers.addAll(users);
        }
        if (departs != null) {
            Collections.sort(departs, priorityComparator);
            departsAndUsers.addAll(departs);
        }

        // Null lists add nothing, so two null lists show the empty layout.
        boolean hasDepartsAndUsers = departsAndUsers.size() > 0;
        listView.setVisibility(hasDepartsAndUsers ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(hasDepartsAndUsers ? View.GONE : View.VISIBLE);

        // A new adapter replaces the field on every redraw, so later role_Type events and clicks
        // use the current one.
        adapter = new DepartListAdapter(getActivity(), departsAndUsers);
        adapter.setDepartId(parentId);
        listView.setAdapter(adapter);
        DepartListActivity activity = (DepartListActivity) getActivity();
        if (!"0".equals(parentId) && activity != null) {
            adapter.setAdmin(activity.isRoleManager);
        }

        // 点击监听器
        listView.setOnItemClickListener((parent, view, position, id) -> {
                // Reads from the adapter field, which always matches the list currently shown.
                Object inst = adapter.getItems().get(position);
                // Departments open a nested instance the same way as openDepart's push branch,
                // without the lookup by name.
                if (inst instanceof IxteRoDepartInfo) {
                    IxteRoDepartInfo info = (IxteRoDepartInfo) inst;
                    String sourceId = info.getId();
                    String sourceName = info.getName();
                    ((DepartListActivity) getActivity()).pushDepart(info);
                    Fragment fragment = new DepartAndUserFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // recursion depart list
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", sourceId); // get next level departs
                    bundle.putSerializable("depart", info);
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.depart_frame_layout, fragment);
                    fragmentTransaction.addToBackStack(sourceName);
                    fragmentTransaction.commit();
                }
                // Users open a one-to-one session with their account.
                if (inst instanceof IxteRoUserInfo) {
                    UserInfoProvider.UserInfo info = (IxteRoUserInfo) inst;
                    UIKitManager.startP2PSession(getActivity(), info.getAccount());
                }
        });
    }

    /**
     * Unlike refreshDepartFromIntent, this needs no depart. It clears the cache and loads the
     * level of the "depart_id" extra, and departListener redraws only if that id equals parentId.
     */
    public void reloadDepartFromIntent(Intent data) {
        if (data == null) {
            return;
        }

        String departId = data.getStringExtra("depart_id");
        if (!TextUtils.isEmpty(departId)) {
            DepartInfoCache
                    .getInstance()
                    .clear();
            DepartInfoCache
                    .getInstance()
                    .loadDepartAndUser(departId);
        }
    }
}
