/*
 * Lets the user pick an organization's main members while browsing departments, then sends the
 * choice to the server and returns RESULT_OK to the caller. The activity owns two lists:
 * selectedMembers, the current choice, and departPaths, the trail of departments shown in a
 * horizontal bar. A SelectMembersFragment in the frame gets the starting department as its
 * arguments. The public methods addMember, removeMember, addDepart and removeDepart let outside
 * code change those lists, and each keeps the count label or the bar in step. The search screen
 * and the selected-members screen get copies as MemberSelectedModel and return a new list to
 * onActivityResult under request codes 702 and 700.
 */
package com.teldadex.zhihui.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.DepartPathAdapter;
import com.teldadex.zhihui.organization.fragment.SelectMembersFragment;
import com.teldadex.zhihui.organization.model.MemberSelectedModel;
import com.teldadex.zhihui.organization.model.MembersParam;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.constant.GenderEnum;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新增成员
 */
public class AddMembersActivity extends UI implements View.OnClickListener {
    /**
     * Root department id, which stays "0" when the launching intent carries no domainUri; either
     * way it is passed to the fragment as pid.
     */
    public String domainUri = "0";
    public String domainName;
    private TextView selectAllView;
    private TextView confirmSelectView;
    private RecyclerView departPathView;
    private DepartPathAdapter departAdapter;
    /**
     * Trail shown in the department bar: index 0 is the root built in initView, addDepart appends
     * to it, and tapping an entry drops every entry after it.
     */
    private ArrayList<IxteRoDepartInfo> departPaths;
    private SelectMembersFragment membersFragment;
    /**
     * Current selection, which outside code also changes through addMember and removeMember.
     * Entries may be anonymous IxteRoUserInfo wrappers built from MemberSelectedModel, which carry
     * only account, name and the duty extension.
     */
    public List<IxteRoUserInfo> selectedMembers = new ArrayList<>();

    /**
     * Starts for a result with SINGLE_TOP. datas is the earlier selection, read back in initView
     * from current_selected_data, and requestCode returns with RESULT_OK after a successful
     * submit.
     */
    public static void start(Activity context, String domainUri, String domainName, ArrayList<MemberSelectedModel> datas, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, AddMembersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("domainUri", domainUri);
        intent.putExtra("domainName", domainName);
        intent.putExtra("current_selected_data", datas);
        context.startActivityForResult(intent, requestCode);
    }

    private void submitMembers() {
        // 提交数据
        if (selectedMembers.size() == 0) {
            GlobalToastUtils.showNormalShort("请选择组织主要成员");
            return;
        }
        String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
        LoadingDialogManager.show(this, "");

        // Only name and account are sent for each member; duty and all other fields stay on the
        // device.
        List<MembersParam> params = new ArrayList<>();
        for (IxteRoUserInfo selectedMember : selectedMembers) {
            MembersParam membersParam = new MembersParam();
            IxteRoUserInfo userInfo = selectedMember;
            membersParam.setName(userInfo.getName());
            membersParam.setUsername(userInfo.getAccount());
            params.add(membersParam);
        }
        // The loading dialog is dismissed on every path through this callback, success or failure.
        ApiServices.getRetrofitService().addOrganizeMainMembers(accessToken, params).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showErrorShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                // A null body only closes the dialog. A body code of 200 sets RESULT_OK and closes
                // the screen; any other code shows the server's message and keeps the screen open
                // for another try.
                if (response != null && response.body() != null) {
                    BaseResponse<Object> baseResponse = response.body();
                    if (baseResponse.code == 200) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        GlobalToastUtils.showErrorShort(baseResponse.message);
                    }
                }
            }
        });
    }

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        // A blank title keeps the toolbar free of text.
        actionBarConfig.title = "  ";
        setToolBar(R.id.toolbar, actionBarConfig);
        confirmSelectView = (TextView) findViewById(R.id.tvConfirmSelect);
        selectAllView = (TextView) findViewById(R.id.tvSelectAll);
        departPathView = (RecyclerView) findViewById(R.id.recyclerview_depart_path);
        departPaths = new ArrayList<>();
        IxteRoDepartInfoImpl departInfo = new IxteRoDepartInfoImpl();
        // Without a domainUri extra, the root entry gets no id and takes its name from
        // StoragePaths.companyTitle, while domainUri keeps its default "0".
        if (getIntent().hasExtra("domainUri")) {
            domainUri = getIntent().getStringExtra("domainUri");
            domainName = getIntent().getStringExtra("domainName");
            departInfo.setId(domainUri);
        } else {
            domainName = StoragePaths.companyTitle;
        }
        departInfo.setName(domainName);
        // Restores the caller's earlier selection; a null or empty list leaves selectedMembers as
        // it is.
        ArrayList<MemberSelectedModel> historySelectedMembers = getIntent().getParcelableArrayListExtra("current_selected_data");
        if (historySelectedMembers != null && historySelectedMembers.size() > 0) {
            selectedMembers.clear();
            for (MemberSelectedModel selectedModel : historySelectedMembers) {
                // Adapts a MemberSelectedModel to IxteRoUserInfo: account and name read through to
                // the model, duty is exposed under the "duty" key of getExtensionMap, and every
                // other getter returns null or 0.
                IxteRoUserInfo userInfo = new IxteRoUserInfo() {
                    @Override
                    public String getAccount() {
                        return selectedModel.getAccount();
                    }

                    @Override
                    public String getAbcname() {
                        return null;
                    }

                    @Override
                    public String getAvatar() {
                        return null;
                    }

                    @Override
                    public String getBirthday() {
                        return null;
                    }

                    @Override
                    public long getBits() {
                        return 0;
                    }

                    @Override
                    public String getBizrole() {
                        return null;
                    }

                    @Override
                    public String getDomain() {
                        return null;
                    }

                    @Override
                    public String getEmail() {
                        return null;
                    }

                    @Override
                    public Map<String, Object> getExtensionMap() {
                        // A new map is built on each call, so edits to a returned map are lost on
                        // the next call.
                        Map<String, Object> map = new HashMap<>();
                        map.put("duty", selectedModel.getDuty());
                        return map;

                    }

                    @Override
                    public String getExtension() {
                        return null;
                    }

                    @Override
                    public GenderEnum getGenderEnum() {
                        return null;
                    }

                    @Override
                    public String getMobile() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return selectedModel.getName();
                    }

                    @Override
                    public String getPassword() {
                        return null;
                    }

                    @Override
                    public String getPath() {
                        return null;
                    }

                    @Override
                    public String getPhone() {
                        return null;
                    }

                    @Override
                    public String getPid() {
                        return null;
                    }

                    @Override
                    public long getPriority() {
                        return 0;
                    }

                    @Override
                    public String getShow() {
                        return null;
                    }

                    @Override
                    public String getSignature() {
                        return null;
                    }

                    @Override
                    public int getType() {
                        return 0;
                    }
                };
                selectedMembers.add(userInfo);
            }
        }

        departPathView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        departPaths.add(departInfo);
        departAdapter = new DepartPathAdapter(this, departPaths);
        departPathView.setAdapter(departAdapter);
        // The fragment gets the root id as pid and the root department itself. Its transaction
        // goes on the back stack under domainName, so a later tap on the root entry can pop back
        // to it by that name.
        membersFragment = new SelectMembersFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("pid", domainUri);
        bundle.putSerializable("depart", departInfo);
        membersFragment.setArguments(bundle);
        transaction.replace(R.id.depart_frame_layout, membersFragment);
        transaction.addToBackStack(domainName);
        transaction.commit();
        // A tap pops the fragment back stack to the entry named like the tapped department, then
        // trims departPaths to end at that index. The loop removes at position + 1 once for each
        // later index: with 4 entries and position 1, i = 2 and i = 3 each remove index 2, leaving
        // indices 0 and 1. Tapping the last entry removes nothing.
        departAdapter.setOnItemClickListener((view, position) -> {
            membersFragment.popBackStackTo(departPaths.get(position).getName());
            int size = departPaths.size();
            if (position < size - 1) {
                for (int i = 0; i < size; i++) {
                    if (position < i) {
                        departPaths.remove(position + 1);
                    }
                }
            }
            departAdapter.notifyDataSetChanged();
        });
        findViewById(R.id.ll_search).setOnClickListener(v -> {
            // 开始搜索
            // 显示搜索面板前，把现有的数据转换
            ArrayList<MemberSelectedModel> arrayList = new ArrayList<>();
            // Each member is copied to a MemberSelectedModel with its duty read from the "duty"
            // extension key; a missing or empty duty becomes the placeholder text.
            for (IxteRoUserInfo selectedMember : selectedMembers) {
                MemberSelectedModel selectedModel = new MemberSelectedModel();
                selectedModel.setAccount(selectedMember.getAccount());
                selectedModel.setName(selectedMember.getName());
                Map<String, Object> map = selectedMember.getExtensionMap();
                String duty = null;
                if (map != null && map.containsKey("duty")) {
                    duty = (String) map.get("duty");
                }
                if (TextUtils.isEmpty(duty)) {
                    duty = "暂无岗位";
                }
                selectedModel.setDuty(duty);
                arrayList.add(selectedModel);
            }
            // The search result comes back under 702, which replaces the whole selection.
            SearchMembersActivity.start(this, domainName, arrayList, 702);
        });
        confirmSelectView.setOnClickListener(this);
        findViewById(R.id.tvSelectAll).setOnClickListener(this);
        // The label shows the selection size; every method here that changes selectedMembers
        // rewrites it with the same format.
        selectAllView.setText(String.format("已选(%d人)", selectedMembers.size()));
    }

    /**
     * position indexes selectedMembers directly; a value out of range throws before the label is
     * updated.
     */
    public void removeMember(int position) {
        selectedMembers.remove(position);
        selectAllView.setText(String.format("已选(%d人)", selectedMembers.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or with a code other than RESULT_OK, are ignored and the selection
        // stays as it was.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 700) {
                // From the selected-members screen. Only current members whose account matches a
                // returned entry are kept, in the order of the returned list, so removals made
                // there take effect without rebuilding the objects. A null or empty return leaves
                // the selection as it is.
                List<MemberSelectedModel> callbacks = data.getParcelableArrayListExtra("return_members_data");
                if (callbacks != null && callbacks.size() > 0) {
                    List<IxteRoUserInfo> back = new ArrayList<>();
                    for (MemberSelectedModel selectedModel : callbacks) {
                        // Every matching pair is added, so a duplicate account on either side
                        // gives duplicate entries.
                        for (IxteRoUserInfo selectedMember : selectedMembers) {
                            IxteRoUserInfo userInfo = selectedMember;
                            if (TextUtils.equals(selectedModel.getAccount(), userInfo.getAccount())) {
                                back.add(userInfo);
                            }
                        }
                    }
                    selectedMembers.clear();
                    selectedMembers.addAll(back);
                }
                selectAllView.setText(String.format("已选(%d人)", selectedMembers.size()));
            } else if (requestCode == 702) {
                // From search: the returned list replaces the whole selection, and each entry is
                // wrapped the same way as in initView.
                List<MemberSelectedModel> callbacks = data.getParcelableArrayListExtra("return_members_data");
                selectedMembers.clear();
                for (MemberSelectedModel selectedModel : callbacks) {
                    IxteRoUserInfo userInfo = new IxteRoUserInfo() {
                        @Override
                        public String getAccount() {
                            return selectedModel.getAccount();
                        }

                        @Override
                        public String getAbcname() {
                            return null;
                        }

                        @Override
                        public String getAvatar() {
                            return null;
                        }

                        @Override
                        public String getBirthday() {
                            return null;
                        }

                        @Override
                        public long getBits() {
                            return 0;
                        }

                        @Override
                        public String getBizrole() {
                            return null;
                        }

                        @Override
                        public String getDomain() {
                            return null;
                        }

                        @Override
                        public String getEmail() {
                            return null;
                        }

                        @Override
                        public Map<String, Object> getExtensionMap() {
                            Map<String, Object> map = new HashMap<>();
                            map.put("duty", selectedModel.getDuty());
                            return map;
                        }

                        @Override
                        public String getExtension() {
                            return null;
                        }

                        @Override
                        public GenderEnum getGenderEnum() {
                            return null;
                        }

                        @Override
                        public String getMobile() {
                            return null;
                        }

                        @Override
                        public String getName() {
                            return selectedModel.getName();
                        }

                        @Override
                        public String getPassword() {
                            return null;
                        }

                        @Override
                        public String getPath() {
                            return null;
                        }

                        @Override
                        public String getPhone() {
                            return null;
                        }

                        @Override
                        public String getPid() {
                            return null;
                        }

                        @Override
                        public long getPriority() {
                            return 0;
                        }

                        @Override
                        public String getShow() {
                            return null;
                        }

                        @Override
                        public String getSignature() {
                            return null;
                        }

                        @Override
                        public int getType() {
                            return 0;
                        }
                    };
                    selectedMembers.add(userInfo);
                }
                selectAllView.setText(String.format("已选(%d人)", selectedMembers.size()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press closes the screen without setting a result, so the caller sees it as
        // cancelled.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The confirm view is matched by reference and the select-all label by id; both listeners
        // are set in initView.
        if (v == confirmSelectView) {
            submitMembers();
        } else if (v.getId() == R.id.tvSelectAll) {
            // 开启已选人员页面
            // 把已选择的人员转换为MemberSelectedModel
            ArrayList<MemberSelectedModel> arrayList = new ArrayList<>();
            for (IxteRoUserInfo selectedMember : selectedMembers) {
                MemberSelectedModel selectedModel = new MemberSelectedModel();
                selectedModel.setAccount(selectedMember.getAccount());
                selectedModel.setName(selectedMember.getName());
                Map<String, Object> map = selectedMember.getExtensionMap();
                String duty = null;
                if (map != null && map.containsKey("duty")) {
                    duty = (String) map.get("duty");
                }
                // An empty duty becomes the placeholder before the list is shown on the
                // selected-members screen.
                if (TextUtils.isEmpty(duty)) {
                    duty = "暂无岗位";
                }
                selectedModel.setDuty(duty);
                arrayList.add(selectedModel);
            }
            // The edited list comes back under 700, where it filters the current selection.
            MembersSelectedActivity.start(this, arrayList, 700);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_members);
        // initView must run after setContentView because it looks up views from this layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases the trail, the back handler and the fragment reference before the superclass
        // teardown, then unregisters this activity from RxBus.
        departPaths.clear();
        backListener = null;
        membersFragment = null;
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and handed to the registered BackListener, so the default
        // back handling does not run for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backListener.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the entry that equals departInfo and refreshes the bar; nothing is removed if no
     * entry matches.
     */
    public void removeDepart(IxteRoDepartInfo departInfo) {
        departPaths.remove(departInfo);
        departAdapter.notifyDataSetChanged();
    }

    public void addMember(IxteRoUserInfo userInfo) {
        selectedMembers.add(userInfo);
        selectAllView.setText(String.format("已选(%d人)", selectedMembers.size()));
    }

    /**
     * Set through setBackListener and called by onKeyDown on each press of the back key.
     */
    private BackListener backListener;

    public void setBackListener(BackListener back) {
        this.backListener = back;
    }

    /**
     * Appends an entry, gives the list to the adapter, and scrolls so the new last entry is
     * visible.
     */
    public void addDepart(IxteRoDepartInfo departInfo) {
        departPaths.add(departInfo);
        departAdapter.setDeparts(departPaths);
        departPathView.scrollToPosition(departPaths.size() - 1);
        departAdapter.notifyDataSetChanged();
    }

    /**
     * Callback for the back key, registered through setBackListener.
     */
    public interface BackListener {
        void onBack();
    }
}
