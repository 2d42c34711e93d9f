/*
 * Shows a list of organization locations filled with three default-constructed entries built
 * locally, with no network request. The adapter's empty view is the shared no-data layout, and
 * this activity receives the adapter's three click callbacks. Each of those callbacks is left
 * empty, so tapping a row's department, home page or manage action has no effect here.
 */
package com.teldadex.zhihui.contact.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.OrganizeLocationAdapter;
import com.teldadex.zhihui.contact.model.OrganizeLocation;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录地点
 */

public class ContactLocationActivity extends UI implements OrganizeLocationAdapter.OrganizeLocationListener {
    private RecyclerView recyclerView;
    private OrganizeLocationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_location);
        initView();
    }

    private void initView() {
        ActionBarConfig cfg = new ActionBarConfig();
        cfg.title = " ";
        setToolBar(R.id.toolbar, cfg);
        TextView tvTitle = findViewById(R.id.tvLocationTitle);
        recyclerView = findViewById(R.id.rvLocationOrganize);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter takes the RecyclerView in its constructor and is attached to it on the
        // following lines.
        adapter = new OrganizeLocationAdapter(recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        //模拟数据
        List<OrganizeLocation> locations = new ArrayList<>();
        // The entries are created with the default constructor, so they carry no values set here.
        locations.add(new OrganizeLocation());
        locations.add(new OrganizeLocation());
        locations.add(new OrganizeLocation());
        adapter.setNewData(locations);
        // The adapter is told to redraw after its data is replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * The three listener methods have empty bodies, so these clicks do nothing.
     */
    @Override
    public void onStaffDepartClick(OrganizeLocation model, View v, int pos) {

    }

    @Override
    public void onHomePageClick(OrganizeLocation model, View v, int pos) {

    }

    @Override
    public void onManageClick(OrganizeLocation model, View v, int pos) {

    }
}
