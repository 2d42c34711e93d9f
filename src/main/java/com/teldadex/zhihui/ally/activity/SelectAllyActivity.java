/*
 * Lets the user browse a group tree fetched from the server, pick one node with a checkbox, and
 * return that node's uri and name to the caller. start launches the screen for a result with
 * parent, group, title and type extras. initView reads them and, depending on the title, fetches
 * either the root group or the type-filtered tree; the fetched node becomes the single top-level
 * item. Tapping an item with children drills into it, appending a breadcrumb to departPath and
 * caching the shown list in childrenCache under that breadcrumb's index. Breadcrumb taps and back
 * presses trim the path and restore the cached list for the new last index.
 */
package com.teldadex.zhihui.ally.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.adapter.SelectAllyAdapter;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.contact.adapter.DepartPathAdapter;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectAllyActivity extends UI {
    /**
     * Sent to getGroupTree, and used in drill-down: children whose type equals fromType + 1 are
     * dropped from the shown list.
     */
    private int fromType;

    //id
    private String groupId;
    private String parentId;
    private TextView titleView;
    //title
    private String titleText;
    //domain
    private String domain;
    //适配器
    private DepartPathAdapter departPathAdapter;
    private SelectAllyAdapter allyAdapter;

    private RecyclerView pathRecyclerView;
    private RecyclerView classRecyclerView;
    private TextView confirmButton;

    //路径
    private ArrayList<IxteRoDepartInfo> departPath = new ArrayList<>();
    private List<AllyTreeModel> currentNodes = new ArrayList<>();
    /**
     * Key is a breadcrumb index (departPath.size() - 1 when the list was shown) and the value is
     * the list shown at that depth; key 0 holds the top-level list. Deeper keys are overwritten,
     * not removed, when the user goes back and drills down again.
     */
    private HashMap<Integer, List<AllyTreeModel>> childrenCache = new HashMap<>();

    private void initView() {
        domain = RoleManagerUtil.getInstance().getDomain();
        parentId = getIntent().getStringExtra("parentID");
        groupId = getIntent().getStringExtra("groupId");
        titleText = getIntent().getStringExtra("titleStr");
        fromType = getIntent().getIntExtra("fromType", 0);
        ActionBarConfig bar = new ActionBarConfig();
        bar.title = " ";
        setToolBar(R.id.toolbar, bar);
        titleView = (TextView) findView(R.id.toolbarTitle);
        pathRecyclerView = (RecyclerView) findViewById(R.id.rvPath);
        classRecyclerView = (RecyclerView) findViewById(R.id.classRecyclerView);
        confirmButton = (TextView) findViewById(R.id.confirmButton);
        //路径
        departPathAdapter = new DepartPathAdapter(this, departPath);
        pathRecyclerView.setAdapter(departPathAdapter);
        allyAdapter = new SelectAllyAdapter(classRecyclerView, parentId, groupId);
        classRecyclerView.setAdapter(allyAdapter);
        // The title picks the loading mode: only the exact title "编辑部门" loads the root group, and
        // any other title loads the tree filtered by fromType.
        if ("编辑部门".equals(titleText)) {
            titleView.setText("选择部门");
            loadRootGroup(domain);
        } else {
            titleView.setText("选择分类");
            loadGroupTree(domain);
        }
    }

    protected void initListeners() {
        confirmButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            // Both extras hold whatever the checkbox handler last stored in the adapter; the name
            // is sent under "parentName".
            intent.putExtra("parentID", allyAdapter.getSelectedUri());
            intent.putExtra("parentName", allyAdapter.getExcludedUri());
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        classRecyclerView.addOnItemTouchListener(new OnItemClickListener<SelectAllyAdapter>() {
            @Override
            public void onItemChildClick(SelectAllyAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // Only the checkbox child view changes the selection; tapping the row itself
                // navigates instead.
                if (view.getId() == R.id.checkBox) {
                    AllyTreeModel treeModel = adapter.getItem(position);
                    allyAdapter.setSelectedUri(treeModel.getUri());
                    allyAdapter.setExcludedUri(treeModel.getName());
                }
            }

            @Override
            public void onItemClick(SelectAllyAdapter adapter, View view, int position) {
                AllyTreeModel treeModel = adapter.getItem(position);
                // Leaf nodes have nothing to open, so tapping them does nothing.
                if (treeModel.getChild().size() == 0) return;
                // groupId is dereferenced here, so it must be non-null; the node whose uri equals
                // groupId cannot be opened.
                if (!groupId.equals(treeModel.getUri())) {
                    addPathItem(treeModel);
                    currentNodes = treeModel.getChild();
                    // Matches are collected first and removed afterwards, because removing from
                    // currentNodes while iterating it would throw ConcurrentModificationException.
                    // currentNodes is the model's own child list, so the filtering also changes
                    // that list inside the tree.
                    List<AllyTreeModel> remove = new ArrayList<>();
                    for (AllyTreeModel item : currentNodes) {
                        if (item.getType() == fromType + 1) {
                            remove.add(item);
                        }
                    }
                    currentNodes.removeAll(remove);
                    allyAdapter.setNewData(currentNodes);
                    // The key matches the breadcrumb just added: the root list sits at 0 and the
                    // first drill-down is cached at 1.
                    childrenCache.put(departPath.size() - 1, currentNodes);
                }
            }
        });
        departPathAdapter.setOnItemClickListener((view, pos) -> {
            int size = departPath.size();
            // Trims every breadcrumb after pos. Example with size 4 and pos 1: i = 0 and 1 skip,
            // then i = 2 and i = 3 each remove index 2, leaving size 2, so the list cached at key
            // 1 is shown. Tapping the last breadcrumb leaves the path unchanged and just reshows
            // its list.
            if (pos < size - 1) {
                for (int i = 0; i < size; i++) {
                    if (pos < i) {
                        departPath.remove(pos + 1);
                    }
                }
            }
            departPathAdapter.notifyDataSetChanged();
            currentNodes = childrenCache.get(departPath.size() - 1);
            allyAdapter.setNewData(currentNodes);
        });
    }

    @Override
    public void onBackPressed() {
        // At the top level, or before anything has loaded, back closes the screen without setting
        // a result.
        if (departPath.size() <= 1) {
            finish();
        } else {
            // Drops the last breadcrumb, then shows the list cached for the new last index.
            departPath.remove(departPath.size() - 1);
            departPathAdapter.notifyDataSetChanged();
            currentNodes = childrenCache.get(departPath.size() - 1);
            allyAdapter.setNewData(currentNodes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initListeners must run after
        // initView because it uses the views and adapters initView creates.
        setContentView(R.layout.activity_select_ally);
        initView();
        initListeners();
    }

    private void loadRootGroup(String domain) {
        // The loading dialog is dismissed in both the success and the failure callback.
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().getGroupTree2(domain)
                .enqueue(new Callback<BaseResponse<AllyTreeModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<AllyTreeModel>> call, Response<BaseResponse<AllyTreeModel>> response) {
                        LoadingDialogManager.dismiss();
                        // On a missing body or result, only a toast is shown, and both the path
                        // and the list stay empty.
                        if (response == null || response.body() == null || response.body().result == null) {
                            GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                            return;
                        }
                        AllyTreeModel allyTreeModel = response.body().result;
                        addPathItem(allyTreeModel);
                        // currentNodes is still the initial empty list here, so the fetched node
                        // becomes its only item, and that same list object is cached at key 0.
                        currentNodes.add(response.body().getResult());
                        allyAdapter.setNewData(currentNodes);
                        childrenCache.put(0, currentNodes);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<AllyTreeModel>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                    }
                });
    }

    public void loadGroupTree(String domain) {
        // Handles the response the same way as loadRootGroup, but the request also carries
        // fromType.
        ApiServices.getRetrofitService().getGroupTree(domain, fromType)
                .enqueue(new Callback<BaseResponse<AllyTreeModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<AllyTreeModel>> call, Response<BaseResponse<AllyTreeModel>> response) {
                        LoadingDialogManager.dismiss();
                        if (response == null || response.body() == null || response.body().result == null) {
                            GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                            return;
                        }
                        AllyTreeModel allyTreeModel = response.body().result;
                        addPathItem(allyTreeModel);
                        currentNodes.add(response.body().getResult());
                        allyAdapter.setNewData(currentNodes);
                        childrenCache.put(0, currentNodes);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<AllyTreeModel>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                    }
                });
    }

    public static void start(Activity activity, String parentId, String groupId, String titleStr, int fromType) {
        Intent intent = new Intent(activity, SelectAllyActivity.class);
        intent.putExtra("parentID", parentId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("fromType", fromType);
        // Results come back to the launching activity with request code 325.
        activity.startActivityForResult(intent, 325);
    }

    /**
     * 在路径末尾追加一个节点并滚动到该位置
     */
    private void addPathItem(AllyTreeModel model) {
        IxteRoDepartInfoImpl departInfo = new IxteRoDepartInfoImpl();
        departInfo.setId(model.getUri());
        departInfo.setName(model.getName());
        departPath.add(departInfo);
        departPathAdapter.notifyDataSetChanged();
        // Scrolls so the newest breadcrumb is visible.
        pathRecyclerView.scrollToPosition(departPath.size() - 1);
    }

}
