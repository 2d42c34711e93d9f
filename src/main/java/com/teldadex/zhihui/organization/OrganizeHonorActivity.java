/*
 * Shows and edits an organization's qualification list. start passes an OrganizeStyleModel.
 * initView creates an empty adapter, and initData fills it from the model's honor display list.
 * initData also subscribes to the "addOrganizeHonor" bus event, which delivers files added via
 * AddOrganizeHonorActivity. initData relies on initView having created honorAdapter, and onDestroy
 * ends the subscription.
 */
package com.teldadex.zhihui.organization;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.organization.adapter.OrganizeHonorAdapter;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;

public class OrganizeHonorActivity extends BaseUIActivity {
    private RecyclerView honorList;
    private OrganizeHonorAdapter honorAdapter;

    private OrganizeStyleModel styleModel;

    @Override
    protected void initData() {
        styleModel = (OrganizeStyleModel) getIntent().getSerializableExtra("OrganizeStyleModel");
        honorAdapter.setNewData(styleModel.getHonorDisplayList());
        // Each file posted on the bus by the add screen is inserted into this list while the
        // screen is alive.
        RxBus.getDefault().subscribe(this, "addOrganizeHonor", new RxBus.Callback<OrganizeStyleModel.MultimediaFileModel>() {
            @Override
            public void onEvent(OrganizeStyleModel.MultimediaFileModel multimediaFileModel) {
                // An empty list gets a plain append; otherwise the new file is inserted at index
                // 0, so the newest qualification is shown first.
                if (honorAdapter.getData().size() == 0) {
                    honorAdapter.addData(multimediaFileModel);
                } else {
                    honorAdapter.addData(0, multimediaFileModel);
                }
            }
        });
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title)).setText("编辑企业资质");
        honorList = findViewById(com.ixtero.laiya.R.id.rvHonorList);
        honorAdapter = new OrganizeHonorAdapter(honorList, null);
        honorList.setAdapter(honorAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(com.ixtero.laiya.R.id.fl_back).setOnClickListener(view -> finish());
        findViewById(com.ixtero.laiya.R.id.addHonorButton).setOnClickListener(view -> {
            // The group uri from the model tells the add screen which organization the new
            // qualification belongs to.
            AddOrganizeHonorActivity.start(this, styleModel.getGroupUri());
        });
    }

    @Override
    protected int getLayoutId() {
        return com.ixtero.laiya.R.layout.activity_organize_honor;
    }

    public static void start(Context context, OrganizeStyleModel styleModel) {
        Intent intent = new Intent(context, OrganizeHonorActivity.class);
        intent.putExtra("OrganizeStyleModel", styleModel);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops this activity's bus subscriptions, so no events reach it after
        // destruction.
        RxBus.getDefault().unregister(this);
    }
}
