/*
 * Lets the user choose to post as the current individual or the current organization and returns
 * the chosen row to the caller. The intent's id_identify_type decides which of the two rows starts
 * selected, and save hands the adapter's selected model back under select_body with RESULT_OK.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.main.adapter.DynamicBodyAdapter;
import com.teldadex.zhihui.main.model.DynamicBodyModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态主体
 */
public class DynamicBodySelectActivity extends UI implements View.OnClickListener {
    private RecyclerView bodyList;
    private DynamicBodyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_body_select);
        initView();
        initData();
    }

    private void initData() {
        // A type of 0, which is also the default when the extra is missing, preselects the
        // individual row.
        boolean individual = getIntent().getIntExtra("id_identify_type", 0) == 0;
        List<DynamicBodyModel> results = new ArrayList<>();
        DynamicBodyModel bodyModel = new DynamicBodyModel(individual, "当前个人", "", 0);
        results.add(bodyModel);
        // The organization row gets the opposite flag, so exactly one of the two rows starts
        // selected.
        bodyModel = new DynamicBodyModel(!individual, "当前组织", "仅获授权的管理员可以发布", 1);
        results.add(bodyModel);
        adapter.setNewData(results);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        bodyList = (RecyclerView) findView(R.id.rvDynamicBodyList);
        bodyList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DynamicBodyAdapter(bodyList);
        bodyList.setAdapter(adapter);

        findViewById(R.id.tvSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSave) {
            DynamicBodyModel selectedBody = adapter.getSelectedItem();
            // With no selection, save does nothing and the screen stays open.
            if (selectedBody != null) {
                Intent intent = new Intent();
                intent.putExtra("select_body", selectedBody);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
