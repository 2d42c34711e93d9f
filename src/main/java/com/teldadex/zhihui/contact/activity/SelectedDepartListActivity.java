/*
 * Shows the departments passed in "contact_select_depart" and lets the user delete entries from
 * the list. Confirm returns the remaining list under the same key with RESULT_OK, which
 * SelectDepartActivity reads for request code 312. Leaving any other way sets no result, and the
 * caller ignores anything that is not RESULT_OK.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.DepartSelectedAdapter;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;

public class SelectedDepartListActivity extends UI implements View.OnClickListener, DepartSelectedAdapter.OnDepartDeleteListener {
    private RecyclerView selectedRecyclerView;
    private DepartSelectedAdapter departAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_depart_list);
        initView();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        Intent intent = getIntent();
        // The caller's list is handed straight to the adapter, so deletions act on this list.
        ArrayList<DepartModel> data = intent.getParcelableArrayListExtra("contact_select_depart");
        selectedRecyclerView = findViewById(R.id.rvSelectedDepart);
        findViewById(R.id.tvConfirmSelect).setOnClickListener(this);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        departAdapter = new DepartSelectedAdapter(selectedRecyclerView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        departAdapter.setEmptyView(emptyView);
        selectedRecyclerView.setAdapter(departAdapter);
        departAdapter.setNewData(data);
        departAdapter.notifyDataSetChanged();
        departAdapter.setOnDepartDeleteListener(this);
    }

    @Override
    public void onDelete(View view, DepartModel model, int position) {
        departAdapter.remove(position);
        departAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirmSelect) {
            // The adapter's current list, after any deletions, is what goes back to the caller.
            ArrayList<DepartModel> departModels = (ArrayList<DepartModel>) departAdapter.getData();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("contact_select_depart", departModels);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
