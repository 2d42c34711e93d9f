/*
 * Lets the user drill down through a tree of allied units, companies, departments and users to
 * pick one user as a forwarding target inside ObjectSelectActivity. A breadcrumb list (departPath,
 * shown by pathAdapter) records each level entered, and departCache maps each breadcrumb id to the
 * item list fetched for it. Going back, by tapping a breadcrumb or through the activity's back
 * handler, redisplays the cached list of the new last entry without a new request. The root level
 * comes from the engineering-company list or the child tree depending on allyType, and each tapped
 * item pushes a breadcrumb and loads its children from the REST API or DepartService. Confirming a
 * user pops this fragment's back stack entry and returns that account to the activity.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.adapter.AllyTeamAdapter;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.contact.adapter.DepartPathAdapter;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartnerFragment extends Fragment {

    // 缓存的部门信息
    private HashMap<String, List<Object>> departCache = new HashMap<>();
    // 数据为空的布局
    private MultipleStatusView statusView;
    // 生成的路径列表
    private ArrayList<IxteRoDepartInfo> departPath = new ArrayList<>();
    // 路径的Adapter
    private DepartPathAdapter pathAdapter;
    // 数据的Adapter
    private AllyTeamAdapter teamAdapter;
    // 生成的路径
    private RecyclerView forwardPathView;
    // 数据列表
    private RecyclerView forwardDataView;
    /**
     * Read from the "ally_type" argument; initData dereferences it, so the fragment must be
     * created with that argument.
     */
    private AllyType allyType;
    /**
     * The current role's domain, used as the root breadcrumb id and as the cache key for the
     * engineering-company list.
     */
    private String domain;
    private String name;

    /**
     * Runs from onCreateView after both RecyclerViews are bound; it builds the adapters, wires the
     * click handlers and then pushes the root breadcrumb and starts the first load.
     */
    private void initData() {
        statusView = new MultipleStatusView(getActivity());
        // The status view starts in the loading state and is switched to no-data once a reply
        // arrives, so an empty reply shows the no-data message instead of a spinner.
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        pathAdapter = new DepartPathAdapter(getActivity(), departPath);
        forwardPathView.setAdapter(pathAdapter);
        teamAdapter = new AllyTeamAdapter(forwardDataView, 0, allyType);
        teamAdapter.setEmptyView(statusView);
        forwardDataView.setAdapter(teamAdapter);
        pathAdapter.setOnItemClickListener((view1, position) -> {
            // Tapping breadcrumb position p truncates the path to p + 1 entries; tapping the last
            // entry removes nothing.
            int size = departPath.size();
            // 如果是中间的点出发
            if (position < size - 1) {
                // Each i above p removes the element right after p, so size - 1 - p removals
                // happen. Example: size 4 and p 1 removes index 2 twice, leaving entries 0 and 1.
                for (int i = 0; i < size; i++) {
                    if (position < i) {
                        departPath.remove(position + 1);
                    }
                }
            }
            pathAdapter.notifyDataSetChanged();
            // Shows the cached list of the new last breadcrumb; HashMap.get returns null if no
            // list was cached under that id.
            teamAdapter.setNewData(departCache.get(departPath.get(departPath.size() - 1).getId()));
        });
        forwardDataView.addOnItemTouchListener(new OnItemClickListener<AllyTeamAdapter>() {
            @Override
            public void onItemClick(AllyTeamAdapter adapter, View view, int position) {
                // The adapter mixes four item types, and each one leads to a different next step.
                Object item = adapter.getItem(position);
                if (item != null) {
                    if (item instanceof AllyTreeModel) {
                        AllyTreeModel allyTreeModel = (AllyTreeModel) item;
                        pushPath(allyTreeModel);
                        // Tree nodes of the current type expand through the child-tree request,
                        // while team nodes load the departments and users of their fkDomain plus
                        // its organization info.
                        if (allyTreeModel.getType() == allyType.getTypeIndex()) {
                            loadChildTree(allyTreeModel.getUri());
                        } else if (allyTreeModel.getType() == allyType.getTeamIndex()) {
                            loadDepartAndUsers(allyTreeModel.getFkDomain());
                            loadOrganizeInfo(allyTreeModel.getFkDomain());
                        }
                    } else if (item instanceof IxteRoDepartInfo) {
                        IxteRoDepartInfo departInfo = (IxteRoDepartInfo) item;
                        // A department is wrapped in an AllyTreeModel only so pushPath can add it
                        // to the breadcrumb under the department id.
                        AllyTreeModel allyTreeModel = new AllyTreeModel();
                        allyTreeModel.setUri(departInfo.getId());
                        allyTreeModel.setName(departInfo.getName());
                        pushPath(allyTreeModel);
                        loadDepartAndUsers(departInfo.getId());
                    } else if (item instanceof IxteRoUserInfo) {
                        // 选中一个用户，弹出框提示
                        IxteRoUserInfo user = (IxteRoUserInfo) item;
                        CommonDialog dialog = new CommonDialog(getActivity());
                        dialog.setMessage("是否转发给: " + user.getName());
                        dialog.setPositiveButton("确定", view1 -> {
                            // The host must be ObjectSelectActivity; the fragment stack is popped
                            // up to and including departSelectTag before the single selected
                            // account is handed back.
                            ObjectSelectActivity activity = (ObjectSelectActivity) getActivity();
                            ArrayList<String> list = new ArrayList<>();
                            list.add(user.getAccount());
                            activity.getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            activity.returnResult(list, false);
                        });
                        dialog.setNegativeButton("取消", view12 -> dialog.dismiss());
                        dialog.show();
                    } else if (item instanceof EngineeringCompanyModel) {
                        EngineeringCompanyModel company = (EngineeringCompanyModel) item;
                        // A company is pushed with its company id, which then keys both its
                        // department and user list and its organization info lookup.
                        AllyTreeModel allyTreeModel = new AllyTreeModel();
                        allyTreeModel.setUri(company.getCompanyId());
                        allyTreeModel.setName(company.getCompanyName());
                        pushPath(allyTreeModel);
                        loadDepartAndUsers(company.getCompanyId());
                        loadOrganizeInfo(company.getCompanyId());
                    }
                }
            }
        });
        // The root breadcrumb uses domain as its uri and the current type index, so pushPath gives
        // it the id domain, the same key loadEngineeringCompanies caches under.
        AllyTreeModel allyTreeModel = new AllyTreeModel();
        allyTreeModel.setName(name);
        allyTreeModel.setUri(domain);
        allyTreeModel.setType(allyType.getTypeIndex() + "");
        pushPath(allyTreeModel);
        // Engineering companies and service unit groups come from the company list with type 1 and
        // 2; any other allyType starts the child tree with an empty id, which asks for the root
        // node.
        if (allyType == AllyType.ENGINEERING_COMPANY) {
            loadEngineeringCompanies(1);
        } else if (allyType == AllyType.SERVICE_UNIT_GROUP) {
            loadEngineeringCompanies(2);
        } else {
            loadChildTree("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments allyType, domain and name stay null.
        Bundle extras = getArguments();
        if (extras != null) {
            allyType = (AllyType) extras.getSerializable("ally_type");
            domain = RoleManagerUtil.getInstance().getDomain();
            name = allyType.getName();
        }
        ObjectSelectActivity activity = (ObjectSelectActivity) getActivity();
        // Replaces the activity's back behaviour while this fragment is shown: at the root it
        // closes the picker page, and deeper it steps one breadcrumb up and redisplays that
        // level's cached list.
        activity.setBackHandler(() -> {
            if (getActivity() != null) {
                // A path of one entry is the root, so back leaves the fragment and restoreRootView
                // brings back the activity's first view.
                if (departPath.size() <= 1) {
                    getActivity().getSupportFragmentManager().popBackStack(ObjectSelectActivity.departSelectTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.restoreRootView();
                } else {
                    departPath.remove(departPath.size() - 1);
                    pathAdapter.notifyDataSetChanged();
                    if (departPath.size() - 1 >= 0) {
                        teamAdapter.setNewData(departCache.get(departPath.get(departPath.size() - 1).getId()));
                    }
                }
            }
        });
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_partner, container, false);
        forwardPathView = view.findViewById(R.id.rvForwardPath);
        forwardDataView = view.findViewById(R.id.rvForwardData);
        initData();
        return view;
    }

    /**
     * 请求企业信息
     */
    private void loadOrganizeInfo(String domainId) {
        // Shows a loading dialog that both callbacks dismiss.
        LoadingDialogManager.show(getActivity(),"");
        ApiServices.getRetrofitService().requestOrganizeInfo(domainId).enqueue(new BaseCallback<OrganizeInfoModel>() {
            @Override
            protected void handleData(OrganizeInfoModel model) {
                LoadingDialogManager.dismiss();
                // The returned company admin account is passed to the adapter only when it is
                // non-empty; otherwise the adapter keeps its previous account.
                if (model != null && !StringUtils.isEmpty(model.getCompanyAdmin())) {
                    teamAdapter.setCurrentAccount(model.getCompanyAdmin());
                }
            }

            @Override
            protected void handleError(String error) {
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * 获取工程公司列表
     */
    private void loadEngineeringCompanies(int type) {
        // A null list leaves the status view in its loading state and caches nothing; an error
        // shows the load-failure state and a toast with the message.
        ApiServices.getRetrofitService().getEngineeringCompanyListByFkDomain(domain, type).enqueue(new BaseCallback<List<EngineeringCompanyModel>>() {
            @Override
            protected void handleData(List<EngineeringCompanyModel> list) {
                if (list != null) {
                    statusView.setStatus(MultipleStatusEnum.NO_DATA);
                    List<Object> objects = new ArrayList<>();
                    objects.addAll(list);
                    teamAdapter.setNewData(objects);
                    // Cached under domain, the id of the root breadcrumb, so returning to the root
                    // reuses this list.
                    departCache.put(domain, objects);
                }
            }

            @Override
            protected void handleError(String error) {
                statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                GlobalToastUtils.showNormalShort(error);
            }
        });
    }

    /**
     * 从Server获取数据
     */
    private void loadDepartAndUsers(final String departId) {
        // The SDK call fills the list with users first and departments after, and caches it under
        // the department id that was requested.
        UcSTARSDKClient.getService(DepartService.class)
                .fetchDepartAndUserList(departId)
                .setCallback(new RequestCallback<DepartAndUserWraper>() {
                    @Override
                    public void onSuccess(DepartAndUserWraper param) {
                        LoadingDialogManager.dismiss();
                        statusView.setStatus(MultipleStatusEnum.NO_DATA);
                        List<Object> objects = new ArrayList<>();
                        objects.addAll(param.users);
                        objects.addAll(param.departs);
                        teamAdapter.setNewData(objects);
                        departCache.put(departId, objects);
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogManager.dismiss();
                        statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                        // On failure or exception the list is cleared and the network-error state
                        // is shown; nothing is cached, so going back to this level later shows no
                        // cached list for it.
                        teamAdapter.setNewData(null);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoadingDialogManager.dismiss();
                        statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                        teamAdapter.setNewData(null);
                    }
                });
    }

    // 推送路径
    public void pushPath(AllyTreeModel allyTreeModel) {
        // The breadcrumb id picks the key later used for caching: nodes of the current type use
        // their uri, other nodes use fkDomain when set and fall back to uri. Example: a team node
        // with uri u and fkDomain f gets id f, which matches loadDepartAndUsers(f) caching under
        // f.
        IxteRoDepartInfoImpl departInfo = new IxteRoDepartInfoImpl();
        if (allyTreeModel.getType() == allyType.getTypeIndex()) {
            departInfo.setId(allyTreeModel.getUri());
        } else {
            if (StringUtils.isEmpty(allyTreeModel.getFkDomain())) {
                departInfo.setId(allyTreeModel.getUri());
            } else {
                departInfo.setId(allyTreeModel.getFkDomain());
            }
        }
        departInfo.setName(allyTreeModel.getName());
        departInfo.setType(allyTreeModel.getType());
        departPath.add(departInfo);
        // The adapter gets the same list instance and is refreshed, then the bar scrolls to the
        // newest entry so the current level stays in view.
        pathAdapter.setDeparts(departPath);
        pathAdapter.notifyDataSetChanged();
        forwardPathView.scrollToPosition(departPath.size() - 1);
    }

    // 加载机构树
    public void loadChildTree(final String id) {
        // An empty id requests the root node; the reply's children become the displayed list.
        ApiServices.getRetrofitService().getChildTree(id, allyType.getTypeIndex()).enqueue(new BaseCallback<AllyTreeModel>() {
            @Override
            protected void handleData(AllyTreeModel data) {
                LoadingDialogManager.dismiss();
                if (data != null) {
                    statusView.setStatus(MultipleStatusEnum.NO_DATA);
                    List<Object> objects = new ArrayList<>();
                    objects.addAll(data.getChild());
                    teamAdapter.setNewData(objects);
                    // For the root request, the root breadcrumb's id is replaced with the uri
                    // returned by the server, and the list is cached under that uri so breadcrumb
                    // navigation back to the root finds it.
                    if (StringUtils.isEmpty(id)) {
                        ((IxteRoDepartInfoImpl) departPath.get(0)).setId(data.getUri());
                        departCache.put(data.getUri(), objects);
                    } else {
                        departCache.put(id, objects);
                    }
                }
            }

            @Override
            protected void handleError(String error) {
                // A failed request shows the no-data state with an empty list rather than a
                // network error.
                statusView.setStatus(MultipleStatusEnum.NO_DATA);
                teamAdapter.setNewData(null);
                LoadingDialogManager.dismiss();
            }
        });
    }
}
