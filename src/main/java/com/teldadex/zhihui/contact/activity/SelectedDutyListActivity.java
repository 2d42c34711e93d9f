/*
 * Shows the duties passed in "contact_select_duty" and lets the user delete entries from the list.
 * Confirm returns the remaining list under the same key with RESULT_OK, which SelectDutyActivity
 * reads for request code 330 to replace its selection and recompute row flags by uri. Leaving any
 * other way sets no result, which the caller ignores.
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
import com.teldadex.zhihui.contact.adapter.DutySelectedAdapter;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;

public class SelectedDutyListActivity extends UI implements View.OnClickListener, DutySelectedAdapter.OnDutyDeleteListener {
    private RecyclerView dutyRecyclerView;
    private DutySelectedAdapter dutyAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_duty_list);
        initView();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        Intent intent = getIntent();
        // The caller's list goes straight into the adapter, so deletions act on this list.
        ArrayList<DutyModel> data = intent.getParcelableArrayListExtra("contact_select_duty");
        dutyRecyclerView = findViewById(R.id.rvSelectedDuty);
        findViewById(R.id.tvConfirmSelect).setOnClickListener(this);
        dutyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dutyAdapter = new DutySelectedAdapter(dutyRecyclerView);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        dutyAdapter.setEmptyView(emptyView);
        dutyRecyclerView.setAdapter(dutyAdapter);
        dutyAdapter.setNewData(data);
        dutyAdapter.notifyDataSetChanged();
        dutyAdapter.setOnDutyDeleteListener(this);
    }

    @Override
    public void onDelete(View view, DutyModel model, int position) {
        dutyAdapter.remove(position);
        dutyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirmSelect) {
            // The adapter's current list, after any deletions, is returned to the caller.
            ArrayList<DutyModel> models = (ArrayList<DutyModel>) dutyAdapter.getData();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("contact_select_duty", models);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
