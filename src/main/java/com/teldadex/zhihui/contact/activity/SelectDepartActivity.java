/*
 * Lets the user walk an organization's department tree and pick departments, returning them as the
 * "contact_select_depart" extra with RESULT_OK. A horizontal breadcrumb adapter holds the path of
 * opened nodes, and the vertical list shows the children of one node on that path. Tapping a node
 * with children goes down a level; back or a breadcrumb tap goes up. selectedDeparts is shared by
 * the tap handlers, by the review screen opened with request code 312 (whose result replaces it),
 * and by confirm. initView must run before loadGroupTree, because it reads organizeId and creates
 * the adapters that the network callback fills.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.NewDepartAdapter;
import com.teldadex.zhihui.contact.adapter.NewDepartPathAdapter;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 该页面用于选择部门
 */

public class SelectDepartActivity extends UI implements View.OnClickListener, NewDepartPathAdapter.DepartPathListener, NewDepartAdapter.DepartSelectListener {
    private RecyclerView pathRecyclerView;
    private NewDepartPathAdapter pathAdapter;
    private RecyclerView departRecyclerView;
    private NewDepartAdapter departAdapter;
    private String organizeId;
    private String enableUri;

    /**
     * The running selection. It is seeded from the intent, edited by taps, replaced by the review
     * screen's result and returned on confirm; removal matches entries by id.
     */
    public ArrayList<DepartModel> selectedDeparts = new ArrayList<>();
    private TextView departNumberText;

    /**
     * When true, a department is added only while the selection is empty, so a second pick is
     * ignored until the first one is removed.
     */
    private boolean singleChoice = false; // 单选控制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_depart);
        initView();
        loadGroupTree();
    }

    /**
     * Fetches the tree for organizeId. On failure the loading dialog is only dismissed, with no
     * toast; an empty list then shows the adapter's empty view.
     */
    private void loadGroupTree() {
        LoadingDialogManager.show(this, "");
        Call<BaseResponse<DepartModel>> call = ApiServices.getRetrofitService()
                .queryCurrentGroupTree(organizeId);
        call.enqueue(new Callback<BaseResponse<DepartModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<DepartModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onResponse(Call<BaseResponse<DepartModel>> call, Response<BaseResponse<DepartModel>> response) {
                BaseResponse bean = response.body();
                LoadingDialogManager.dismiss();
                // Success needs code 200 and a non-null result; otherwise the server message is
                // toasted, or a generic string when the body itself is null.
                if (bean != null && bean.getCode() == 200 && bean.result != null) {
                    DepartModel data = (DepartModel) bean.result;
                    // Wraps the fetched root in a new node with the same id and name and the root
                    // as its only child; the wrapper becomes the first breadcrumb, so the root
                    // itself is listed and can be selected at the top level.
                    DepartModel model = new DepartModel();
                    model.setId(data.getId());
                    model.setName(data.getName());
                    model.getChildren().add(data);
                    pathAdapter.addData(model);
                    departAdapter.setNewData(model.getChildren());
                } else {
                    if (bean != null) {
                        GlobalToastUtils.showNormalShort(bean.message);
                    } else {
                        GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                    }
                }
            }
        });
    }

    /**
     * Back goes up one level. With path [A, B, C] (count 3), the list shows B's children (index
     * count-2) and C is removed. With one crumb left the activity finishes without setting a
     * result. Returning true keeps the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<DepartModel> data = pathAdapter.getData();
            int itemCount = pathAdapter.getItemCount();
            if (itemCount > 1) {
                DepartModel model = data.get(itemCount - 2);
                List<DepartModel> models = model.getChildren();
                departAdapter.setNewData(models);
                departAdapter.notifyDataSetChanged();
                pathAdapter.remove(itemCount - 1);
                pathAdapter.notifyDataSetChanged();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // 312 is the request code used in onClick. The review screen may have deleted entries,
            // so its list replaces the selection rather than merging with it.
            if (requestCode == 312) {
                selectedDeparts.clear();
                selectedDeparts.addAll(data.getParcelableArrayListExtra("contact_select_depart"));
                departNumberText.setText("已选择: " + selectedDeparts.size() + " 项");
                departAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        // organize_id drives the tree request, is_single_choice sets singleChoice, and enable_uri
        // is handed to the list adapter below.
        organizeId = getIntent().getStringExtra("organize_id");
        singleChoice = getIntent().getBooleanExtra("is_single_choice", false);
        enableUri = getIntent().getStringExtra("enable_uri");
        pathRecyclerView = findViewById(R.id.select_depart_path);
        departRecyclerView = findViewById(R.id.departRecyclerView);
        departNumberText = findViewById(R.id.tvDepartNumber);
        findViewById(R.id.tvDepartConfirm).setOnClickListener(this);
        findViewById(R.id.tvDepartNumber).setOnClickListener(this);

        pathRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pathAdapter = new NewDepartPathAdapter(pathRecyclerView);
        pathRecyclerView.setAdapter(pathAdapter);
        pathAdapter.setListener(this);

        departRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        departAdapter = new NewDepartAdapter(departRecyclerView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        departAdapter.setEmptyView(emptyView);
        departRecyclerView.setAdapter(departAdapter);
        // 设置listener
        departAdapter.setListener(this);

        selectedDeparts.clear();
        selectedDeparts.addAll(getIntent().getParcelableArrayListExtra("contact_select_depart"));
        departAdapter.setSelectedId(enableUri);
        // clear() drops every incoming entry, not only the first, whenever the first entry's id
        // equals enableUri; the count label then starts at 0.
        if (selectedDeparts.size() > 0 && TextUtils.equals(enableUri, selectedDeparts.get(0).getId())) {
            selectedDeparts.clear(); // 首项与 enableUri 相同时不计入已选择列表
        }
        departNumberText.setText("已选择: " + selectedDeparts.size() + " 项");
    }

    @Override
    public void onClick(View v) {
        // Returns the current selection to the caller; the caller only sees it because setResult
        // runs before finish.
        if (v.getId() == R.id.tvDepartConfirm) {
            // Actually select depart
            Intent data = new Intent();
            data.putParcelableArrayListExtra("contact_select_depart", selectedDeparts);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.tvDepartNumber) {
            Intent intent = new Intent(this, SelectedDepartListActivity.class);
            intent.putParcelableArrayListExtra("contact_select_depart", selectedDeparts);
            startActivityForResult(intent, 312);
        }
    }

    /**
     * Matches by id rather than by object, so entries that came back through an Intent as
     * parcelled copies still match. If several entries share the id, the last match is removed;
     * with no match nothing changes.
     */
    private void removeSelectedDepart(DepartModel depart) {
        int index = - 1;
        for (int i = 0; i < selectedDeparts.size(); i++) {
            if (TextUtils.equals(selectedDeparts.get(i).getId(), depart.getId())) {
                index = i;
            }
        }
        if (index != - 1) {
            selectedDeparts.remove(index);
        }
    }

    /**
     * Trims the breadcrumbs after the tapped one and shows its children. The loop removes at
     * position+1 once for each i greater than position. With count 4 and position 1, i = 2 and 3
     * remove two items, leaving crumbs 0 and 1. Tapping the last crumb removes nothing and only
     * reloads its children.
     */
    @Override
    public void onPathClick(View view, DepartModel model, int position) {
        int itemCount = pathAdapter.getItemCount();
        if (position < itemCount - 1) {
            for (int i = 0; i < itemCount; i++) {
                if (position < i) {
                    pathAdapter.remove(position + 1);
                }
            }
        }
        pathAdapter.notifyDataSetChanged();
        List<DepartModel> data = model.getChildren();
        departAdapter.setNewData(data);
        departAdapter.notifyDataSetChanged();
    }

    /**
     * A node whose children list is null is ignored entirely, with no selection change and no
     * navigation.
     */
    @Override
    public void onDepartClick(View view, DepartModel model, int position) {
        List<DepartModel> data = model.getChildren();
        if (null == data) {
            return;
        }
        boolean contains = departAdapter.containsDepart(selectedDeparts, model);
        // A checkbox tap on a node that has children toggles its selection instead of opening it;
        // a checkbox tap on a leaf falls to the else branch and toggles there.
        if (view instanceof CheckBox && data.size() > 0) {
            if (contains) {
                removeSelectedDepart(model);
            } else {
                if (singleChoice) {
                    if (selectedDeparts.size() == 0) {
                        selectedDeparts.add(model);
                    }
                } else {
                    selectedDeparts.add(model);
                }

            }
        } else {
            // A row tap on a node with children descends: its children fill the list and it
            // becomes the newest breadcrumb, which is what back and onPathClick later unwind.
            if (data.size() > 0) {
                departAdapter.setNewData(data);
                pathAdapter.addData(model);
                pathAdapter.notifyDataSetChanged();
            } else {
                // Leaf rows toggle selection on any tap, with the same singleChoice rule as the
                // checkbox branch.
                if (contains) {
                    removeSelectedDepart(model);
                } else {
                    if (singleChoice) {
                        if (selectedDeparts.size() == 0) {
                            selectedDeparts.add(model);
                        }
                    } else {
                        selectedDeparts.add(model);
                    }
                }
            }
        }
        departAdapter.notifyDataSetChanged();
        departNumberText.setText("已选择: " + selectedDeparts.size() + " 项");
    }
}
