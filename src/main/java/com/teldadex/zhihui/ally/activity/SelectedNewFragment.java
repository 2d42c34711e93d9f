/*
 * Shows one level of a member and department picker hosted by SelectedNewActivity. initData
 * chooses a loader from domainType, and each loader fills the adapter with a mixed List<Object>:
 * root directories, departments, tree nodes, users, local contacts, company members or companies.
 * statusView is set as the adapter's empty view and reports the loading, no data or failure state.
 * A row click either toggles a selection, which is recorded in both the adapter and the activity
 * through updateSelection, or asks the activity to push a deeper level with a new uri and type.
 * Local friend loading and search run on an AsyncTask held in loadTask, and onDestroy cancels it.
 */
package com.teldadex.zhihui.ally.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.HeaderItem;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoader;
import com.teldadex.sdk.uikit.contacts.core.query.ContactSearchFilter;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contacts.core.query.SearchQuery;
import com.teldadex.zhihui.ally.adapter.LaunchTeamChatAdapter;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.ally.model.TeamChatRootDirectory;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织成员的加载
 */
public class SelectedNewFragment extends Fragment {

    /**
     * Cast from getActivity() in onCreate, so the host must be a SelectedNewActivity or the cast
     * throws ClassCastException; it supplies comeFrom, pushFragment, updateSelection and the back
     * handling.
     */
    private SelectedNewActivity activity;
    private RecyclerView recyclerView;
    private LaunchTeamChatAdapter adapter;

    /**
     * The adapter is built over this list, and buildRootDirectories refills it in place; the other
     * loaders pass fresh lists to setNewData instead.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Its meaning depends on domainType: a department id for 8, a search keyword for 10, a company
     * id for 11. The value "root" makes back finish the activity instead of popping a level.
     */
    private String domainUri;
    /**
     * Read by initData; only -1 and 0 to 13 start a load, and any other value leaves the list on
     * LOADING_DATA.
     */
    private int domainType;
    /**
     * Used only by type 9, whose uri and type are sent to loadChildTree; it is null for levels
     * pushed without a tree node.
     */
    private AllyTreeModel groupTree;
    // 是否可以选择部门
    private boolean departOptional;
    // 是否是搜索
    private boolean searching;

    /**
     * Registered as the adapter's empty view in onCreateView; every loader and clearList sets its
     * status to explain an empty list.
     */
    private MultipleStatusView statusView;

    /**
     * Only one contact load is kept: startLoad cancels the previous task before creating a new
     * one, and onDestroy cancels it with the fragment.
     */
    private LoadTask loadTask;

    /**
     * The arguments go into a Bundle under keys that onCreate reads back; the parameter spelled
     * domianUri is stored under "domainUri". Since putSerializable takes a Serializable,
     * AllyTreeModel must implement it.
     */
    public static SelectedNewFragment newInstance(String domianUri, int domainType, boolean departOptional, AllyTreeModel subTree) {
        SelectedNewFragment fragment = new SelectedNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("domainUri", domianUri);
        bundle.putInt("domainType", domainType);
        bundle.putSerializable("GroupTree", subTree);
        bundle.putBoolean("isDepartOptional", departOptional);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView runs, because initData and setupListeners both use activity.
        activity = (SelectedNewActivity) getActivity();
        if (getArguments() != null) {
            domainUri = getArguments().getString("domainUri");
            domainType = getArguments().getInt("domainType");
            groupTree = (AllyTreeModel) getArguments().getSerializable("GroupTree");
            // The default of true applies only if the Bundle lacks the key; newInstance always
            // stores it.
            departOptional = getArguments().getBoolean("isDepartOptional", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch_team_chat, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter wraps the items field itself and receives departOptional, so it decides per
        // row what can be selected.
        adapter = new LaunchTeamChatAdapter(getContext(), recyclerView, items, departOptional);
        statusView = new MultipleStatusView(getContext());
        // The list starts in the loading state; each loader later switches it to NO_DATA, EMPTY,
        // NET_ERROR or LOAD_FAIL when nothing is shown.
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
        adapter.setEmptyView(statusView);
        recyclerView.setAdapter(adapter);
        // Runs after adapter and statusView exist, because every loader writes to both of them,
        // including from its callbacks.
        initData();
        setupListeners();
        return view;
    }

    private void setupListeners() {
        // On back, the level whose uri is "root" finishes the activity and any other level pops
        // one fragment; popDepartLevel runs in both cases. Once the fragment is detached,
        // getActivity() returns null and back does nothing here.
        activity.setBackPressHandler(() -> {
            if (getActivity() != null) {
                if ("root".equals(domainUri)) {
                    activity.finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                activity.popDepartLevel();
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener<LaunchTeamChatAdapter>() {
            @Override
            public void onItemChildClick(LaunchTeamChatAdapter adapter1, View view, int position) {
                Object object = adapter1.getItem(position);
                if (object == null) return;
                // Only the select icon toggles departments and tree nodes, because a click on the
                // row itself navigates into them.
                switch (view.getId()) {
                    case R.id.imgSelect:
                        // Each branch uses the same toggle: if the key is already selected, the
                        // activity is told with true and the adapter drops it; otherwise the
                        // adapter records the key with its position and the activity is told with
                        // false.
                        if (object instanceof IxteRoDepartInfo) {
                            IxteRoDepartInfo ixteRoDepartInfo = (IxteRoDepartInfo) object;
                            String uid = ixteRoDepartInfo.getId();
                            if (adapter.isSelected(uid)) {
                                activity.updateSelection(uid, ixteRoDepartInfo, true);
                                adapter.removeSelected(uid);
                            } else {
                                adapter.addSelected(uid, position);
                                activity.updateSelection(uid, ixteRoDepartInfo, false);
                            }
                        } else if (object instanceof AllyTreeModel) {
                            AllyTreeModel allyTreeModel = (AllyTreeModel) object;
                            // Tree nodes are keyed by uri, departments by id and users by account;
                            // the adapter's selection is checked with these string keys.
                            String uid = allyTreeModel.getUri();
                            if (adapter.isSelected(uid)) {
                                activity.updateSelection(uid, allyTreeModel, true);
                                adapter.removeSelected(uid);
                            } else {
                                adapter.addSelected(uid, position);
                                activity.updateSelection(uid, allyTreeModel, false);
                            }
                        } else if (object instanceof IxteRoUserInfo) {
                            // The assignment compiles only because IxteRoUserInfo implements
                            // UserInfoProvider.UserInfo; the account is its selection key.
                            UserInfoProvider.UserInfo info = (IxteRoUserInfo) object;
                            String uid = info.getAccount();
                            if (adapter.isSelected(uid)) {
                                activity.updateSelection(uid, info, true);
                                adapter.removeSelected(uid);
                            } else {
                                adapter.addSelected(uid, position);
                                activity.updateSelection(uid, info, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(LaunchTeamChatAdapter adapter1, View view, int position) {
                // A row click navigates into containers (directories, departments, tree nodes,
                // companies) and toggles selection for people (users, contacts, company members).
                Object object = adapter1.getItem(position);
                if (object == null) return;
                if (object instanceof TeamChatRootDirectory) {
                    TeamChatRootDirectory directory = (TeamChatRootDirectory) object;
                    // The directory's type becomes the next level's domainType with an empty uri.
                    // For example, 工程公司 has type 1, so initData case 1 calls
                    // loadEngineeringCompanies(1).
                    activity.pushFragment("", directory.getType(), directory.getName(), null);
                } else if (object instanceof IxteRoDepartInfo) {
                    IxteRoDepartInfo departInfo = (IxteRoDepartInfo) object;
                    // A selected department cannot be opened. Type 8 makes the next level call
                    // loadDepartAndUsers with this department id.
                    if (!adapter.isSelected(departInfo.getId())) {
                        activity.pushFragment(departInfo.getId(), 8, departInfo.getName(), null);
                    }
                } else if (object instanceof AllyTreeModel) {
                    AllyTreeModel allyTreeModel = (AllyTreeModel) object;
                    // 没被选择才行操作
                    if (!adapter.isSelected(allyTreeModel.getUri())) {
                        // The parity of the node type picks the next level. Odd types push type 9
                        // with the node, so its child tree loads; for example 101 % 2 = 1. Even
                        // types push type 8 with getFkDomain, so departments and users load; for
                        // example 122 % 2 = 0. A negative odd type gives -1 in Java, matches
                        // neither branch, and nothing happens.
                        int type = allyTreeModel.getType() % 2;
                        if (type == 1) {
                            activity.pushFragment(allyTreeModel.getUri(), 9, allyTreeModel.getName(), allyTreeModel);
                        } else if (type == 0) {
                            activity.pushFragment(allyTreeModel.getFkDomain(), 8, allyTreeModel.getName(), allyTreeModel);
                        }
                    }
                } else if (object instanceof IxteRoUserInfo) {
                    UserInfoProvider.UserInfo info = (IxteRoUserInfo) object;
                    String uid = info.getAccount();
                    // Clicking a user row toggles it like the select icon does, but here the
                    // activity is told before the adapter adds the key.
                    if (adapter.isSelected(uid)) {
                        activity.updateSelection(uid, info, true);
                        adapter.removeSelected(uid);
                    } else {
                        activity.updateSelection(uid, info, false);
                        adapter.addSelected(uid, position);
                    }
                } else if (object instanceof ContactItem2) {
                    ContactItem2 userInfo = (ContactItem2) object;
                    // These rows come from the local contact loader (my friends or search) and are
                    // keyed by contact id.
                    String uid = userInfo.getContact().getContactId();
                    if (adapter.isSelected(uid)) {
                        activity.updateSelection(uid, userInfo, true);
                        adapter.removeSelected(uid);
                    } else {
                        adapter.addSelected(uid, position);
                        activity.updateSelection(uid, userInfo, false);
                    }
                } else if (object instanceof BusinessMemberModel) {
                    BusinessMemberModel model = (BusinessMemberModel) object;
                    // Company employee rows from loadContactsByCompany, keyed by username.
                    String uid = model.getUsername();
                    if (adapter.isSelected(uid)) {
                        activity.updateSelection(uid, model, true);
                        adapter.removeSelected(uid);
                    } else {
                        adapter.addSelected(uid, position);
                        activity.updateSelection(uid, model, false);
                    }
                } else if (object instanceof EngineeringCompanyModel) {
                    EngineeringCompanyModel engineeringCompanyModel = (EngineeringCompanyModel) object;
                    // 没被选择才行操作
                    if (!adapter.isSelected(engineeringCompanyModel.getCompanyId())) {
                        activity.pushFragment(engineeringCompanyModel.getCompanyId(), 11, engineeringCompanyModel.getCompanyName(), null);
                    }
                }
            }
        });
    }

    /**
     * Shows the EMPTY status and passes null to setNewData to drop the current rows.
     */
    public void clearList() {
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        adapter.setNewData(null);
    }

    /**
     * Returns null until onCreateView has built the adapter.
     */
    public LaunchTeamChatAdapter getAdapter() {
        return adapter;
    }

    /**
     * For the top-level categories, comeFrom is recorded on the activity: 0 to 6 as the same
     * number, 12 as 7 and 13 as 8. Types -1 and 7 to 11 leave it unchanged, so nested levels keep
     * the category they were reached from.
     */
    private void initData() {
        switch (domainType) {
            case -1://首页
                buildRootDirectories();
                break;
            case 0://组织架构
                activity.comeFrom = 0;
                loadDepartAndUsers("0");
                break;
            case 1://工程公司
                activity.comeFrom = 1;
                loadEngineeringCompanies(1);
                break;
            case 2://商务经理伙伴
                activity.comeFrom = 2;
                loadChildTree("", 101);
                break;
            case 3://供应商
                activity.comeFrom = 3;
                loadChildTree("", 103);
                break;
            case 4://劳务分包
                activity.comeFrom = 4;
                loadChildTree("", 111);
                break;
            case 5://项目部
                activity.comeFrom = 5;
                loadChildTree("", 105);
                break;
            case 6://施工队
                activity.comeFrom = 6;
                loadChildTree("", 107);
                break;
            case 7://我的好友
                loadOrganization();
                break;
            case 8://部门成员层级
                loadDepartAndUsers(domainUri);
                break;
            case 9://合作伙伴（包含的是下级节点）
                if (groupTree != null) {
                    // Without groupTree nothing is requested, and the list stays on LOADING_DATA.
                    loadChildTree(groupTree.getUri(), groupTree.getType());
                }
                break;
            case 10://搜索
                search(domainUri);
                break;
            case 11://企业员工
                loadContactsByCompany(domainUri);
                break;
            case 12://物业
                activity.comeFrom = 7;
                loadEngineeringCompanies(2);
                break;
            case 13://服务商
                activity.comeFrom = 8;
                loadChildTree("", 122);
                break;
        }
    }

    /**
     * Users are added first and departments after them. For the top id "0", only departments whose
     * pid is "0" (direct children) are kept; for any other id, every returned department is added.
     * NO_DATA is set before setNewData, so an empty result shows the no-data state. Each outcome
     * also dismisses any loading dialog.
     */
    private void loadDepartAndUsers(String departId) {
        UcSTARSDKClient.getService(DepartService.class).fetchDepartAndUserList(departId).setCallback(new RequestCallback<DepartAndUserWraper>() {
            @Override
            public void onSuccess(DepartAndUserWraper wraper) {
                LoadingDialogManager.dismiss();
                statusView.setStatus(MultipleStatusEnum.NO_DATA);
                List<Object> list = new ArrayList<>();
                list.addAll(wraper.users);
                if ("0".equals(departId)) {
                    for (IxteRoDepartInfo departInfo : wraper.departs) {
                        if (!StringUtils.isEmpty(departId) && departId.equals(departInfo.getPid())) {
                            list.add(departInfo);
                        }
                    }
                } else {
                    list.addAll(wraper.departs);
                }
                adapter.setNewData(list);
            }

            @Override
            public void onFailed(int code) {
                LoadingDialogManager.dismiss();
                statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialogManager.dismiss();
                statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
            }
        });
    }

    /**
     * 获取企业下员工
     *
     * @param companyId 企业ID
     */
    private void loadContactsByCompany(String companyId) {
        // The request sends the company id and the current user's domain from RoleManagerUtil.
        // Null data means LOAD_FAIL, no records means EMPTY, and an error also clears the rows.
        // notifyDataSetChanged runs after every handleData outcome, so the list redraws even when
        // only the status changed.
        ApiServices.getRetrofitService()
                .getContactListByCompanyId(companyId, RoleManagerUtil.getInstance().getDomain())
                .enqueue(new BaseCallback<PageRecordResponse<List<BusinessMemberModel>>>() {

                    @Override
                    protected void handleData(PageRecordResponse<List<BusinessMemberModel>> data) {
                        if (data != null) {
                            // 拿到数据，但是没有记录
                            if (data.getRecords() == null || data.getRecords().size() == 0) {
                                statusView.setStatus(MultipleStatusEnum.EMPTY);
                            } else {
                                List<Object> departList = new ArrayList<>();
                                departList.addAll(data.getRecords());
                                adapter.setNewData(departList);
                            }
                        } else {
                            statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void handleError(String msg) {
                        statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                        adapter.setNewData(null);
                    }
                });
    }

    /**
     * 加载我的好友
     */
    private void loadOrganization() {
        // searching must be set before startLoad, because startLoad passes the field to the
        // ContactLoader it builds.
        searching = false;
        startLoad(null, new ContactLoadOptions(1));
    }

    /**
     * 搜索
     *
     * @param keyword 关键字
     */
    public void search(final String keyword) {
        // Public so it can be called again with a new keyword; each call goes through startLoad,
        // which cancels any load still running.
        searching = true;
        startLoad(new SearchQuery(keyword), new ContactLoadOptions(6));
    }

    private void startLoad(SearchQuery searchQuery, ContactLoadOptions options) {
        // A previous task that was not yet cancelled is cancelled, and the rows and status are
        // reset, so its results do not mix with the new load.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            statusView.setStatus(MultipleStatusEnum.LOADING_DATA);
            adapter.setNewData(null);
            loadTask = null;
        }
        // The query, the options and the searching flag decide what the loader fetches; a null
        // query is used for the plain friends list.
        ContactLoader contactLoader = new ContactLoader(searchQuery, options, null, searching);
        loadTask = new LoadTask(contactLoader);
        loadTask.execute();
    }

    /**
     * Links ContactLoader to AsyncTask: loadData runs on the background thread, each onLoaded
     * result goes through publishProgress to onProgressUpdate on the main thread, and
     * isLoadCancelled lets the loader see cancel(true).
     */
    private class LoadTask extends AsyncTask<Void, Object, Void> implements ContactLoader.LoadListener {

        final ContactLoader loader;

        LoadTask(ContactLoader loader) {
            this.loader = loader;
            // The task registers itself as the loader's listener in the constructor, so callbacks
            // reach this task from the first execute().
            this.loader.setLoadListener(this);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The filter is built with null; what is loaded comes from the SearchQuery and options
            // given to the loader.
            loader.loadData(new ContactSearchFilter(null));
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // onLoaded publishes the ContactDataResult first and the all flag second; only the
            // first value is read here.
            ContactDataResult res = (ContactDataResult) values[0];
            List<Object> result = new ArrayList<>();
            if (res != null && res.getItems() != null) {
                for (Object item : res.getItems()) {
                    // HeaderItem rows are dropped so only contacts reach the adapter. For example,
                    // [header, c1, c2] becomes [c1, c2].
                    if (!(item instanceof HeaderItem)) {
                        result.add(item);
                    }
                }
            }
            // Each progress update replaces all rows with the latest result; an empty result
            // switches the status to NO_DATA.
            if (result.isEmpty()) {
                statusView.setStatus(MultipleStatusEnum.NO_DATA);
            }
            adapter.setNewData(result);
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        @Override
        protected void onCancelled() {

        }

        @Override
        public void onLoaded(ContactLoader loader, ContactDataResult dataResult, boolean all) {
            publishProgress(dataResult, all);
        }

        @Override
        public boolean isLoadCancelled(ContactLoader loader) {
            return isCancelled();
        }
    }

    /**
     * 组织架构主页面
     * 合作伙伴 / 组织架构
     */
    private void buildRootDirectories() {
        // Rebuilds the root menu in place and synchronously. 组织架构 and 我的好友 are always present;
        // every other entry depends on a permission key, and add order is display order. Each
        // entry's type becomes the next level's domainType, so 物业单位 (12) leads to
        // loadEngineeringCompanies(2) and 服务商 (13) leads to loadChildTree("", 122).
        items.clear();
        // 组织架构
        TeamChatRootDirectory organizationDirectory = new TeamChatRootDirectory();
        organizationDirectory.setName("组织架构");
        organizationDirectory.setType(0);
        organizationDirectory.setIcon(R.drawable.icon_org_structure);
        items.add(organizationDirectory);
        // 工程公司
        if (PermissionManager.getInstance().hasPermission("engineering_company_management")) {
            TeamChatRootDirectory engineeringDirectory = new TeamChatRootDirectory();
            engineeringDirectory.setName("工程公司");
            engineeringDirectory.setType(1);
            engineeringDirectory.setIcon(R.drawable.icon_engineering_company);
            items.add(engineeringDirectory);
        }
        // 加盟经理
        if (PermissionManager.getInstance().hasPermission("franchisee_management")) {
            TeamChatRootDirectory directory = new TeamChatRootDirectory();
            directory.setName("商务经理伙伴");
            directory.setType(2);
            directory.setIcon(R.drawable.icon_business_manager);
            items.add(directory);
        }
        // 上下游管理
        if (PermissionManager.getInstance().hasPermission("upstream_org_management")) {
            TeamChatRootDirectory directory = new TeamChatRootDirectory();
            directory.setName("供应商伙伴");
            directory.setType(3);
            directory.setIcon(R.drawable.icon_supplier);
            items.add(directory);
        }
        // 劳务
        if (PermissionManager.getInstance().hasPermission("labour_management")) {
            TeamChatRootDirectory directory = new TeamChatRootDirectory();
            directory.setName("劳务分包伙伴");
            directory.setType(4);
            directory.setIcon(R.drawable.icon_labour_services);
            items.add(directory);
        }
        // 项目部
        if (PermissionManager.getInstance().hasPermission("project_depart_management")) {
            TeamChatRootDirectory directory = new TeamChatRootDirectory();
            directory.setName("项目部伙伴");
            directory.setType(5);
            directory.setIcon(R.drawable.icon_project_department_tag);
            items.add(directory);
        }
        // 施工队
        if (PermissionManager.getInstance().hasPermission("construction_team_management")) {
            TeamChatRootDirectory directory = new TeamChatRootDirectory();
            directory.setName("施工队伙伴");
            directory.setType(6);
            directory.setIcon(R.drawable.icon_construction_team_tag);
            items.add(directory);
        }
        // 物业单位
        if (PermissionManager.getInstance().hasPermission("property_unit_management")) {
            TeamChatRootDirectory directory = new TeamChatRootDirectory();
            directory.setName("物业单位");
            directory.setType(12);
            directory.setIcon(R.drawable.ic_contact_tenement);
            items.add(directory);
        }
        // 服务商
        if (PermissionManager.getInstance().hasPermission("service_unit_management")) {
            TeamChatRootDirectory directory = new TeamChatRootDirectory();
            directory.setName("服务商");
            directory.setType(13);
            directory.setIcon(R.drawable.ic_contact_service_provider);
            items.add(directory);
        }
        // 我的好友
        TeamChatRootDirectory btnProjectDirectory = new TeamChatRootDirectory();
        btnProjectDirectory.setName("我的好友");
        btnProjectDirectory.setType(7);
        btnProjectDirectory.setIcon(R.drawable.ic_share_contacts);
        items.add(btnProjectDirectory);
        // The same items list the adapter was built with is passed back to it after the rebuild.
        adapter.setNewData(items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running contact load: the loader can see this through isLoadCancelled, and
        // the field is cleared.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 获取工程公司，物业公司
     *
     * @param type 公司类型
     */
    private void loadEngineeringCompanies(int type) {
        // Callers pass 1 for engineering companies and 2 for property units; the domain comes from
        // the current user's RoleManagerUtil. Null data shows NET_ERROR, an empty list shows
        // NO_DATA, and an error shows LOAD_FAIL plus a toast of the message.
        String uri = RoleManagerUtil.getInstance().getDomain();
        ApiServices.getRetrofitService()
                .getEngineeringCompanyListByFkDomain(uri, type)
                .enqueue(new BaseCallback<List<EngineeringCompanyModel>>() {
                    @Override
                    protected void handleData(List<EngineeringCompanyModel> response) {
                        if (response != null) {
                            if (response.size() > 0) {
                                List<Object> list = new ArrayList<>();
                                list.addAll(response);
                                adapter.setNewData(list);
                            } else {
                                statusView.setStatus(MultipleStatusEnum.NO_DATA);
                            }
                        } else {
                            statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void handleError(String errMsg) {
                        statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                        GlobalToastUtils.showNormalShort(errMsg);
                    }
                });
    }

    /**
     * 获取合作伙伴等
     *
     * @param uri  uri
     * @param type subTree Type
     */
    public void loadChildTree(String uri, int type) {
        // Public; the node is fetched by uri and type, and only its direct children are listed.
        // Top-level categories pass an empty uri, and type 9 levels pass their node's own uri and
        // type. NO_DATA is set first, so null data or a node without children shows an empty list
        // with the no-data state. An error shows LOAD_FAIL and a toast.
        ApiServices.getRetrofitService()
                .getChildTree(uri, type)
                .enqueue(new BaseCallback<AllyTreeModel>() {
                    @Override
                    protected void handleData(AllyTreeModel data) {
                        statusView.setStatus(MultipleStatusEnum.NO_DATA);
                        List<Object> list = new ArrayList<>();
                        if (data != null && data.getChild() != null) {
                            list.addAll(data.getChild());
                        }
                        adapter.setNewData(list);
                    }

                    @Override
                    protected void handleError(String errMsg) {
                        statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                        GlobalToastUtils.showNormalShort(errMsg);
                    }
                });
    }
}
