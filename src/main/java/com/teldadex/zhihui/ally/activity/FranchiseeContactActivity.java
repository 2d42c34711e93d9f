/*
 * Shows two sections of joined organizations, each filled from getAllyLists with its own code:
 * "102" for the ally section and "104" for the customer section. onCreate shows one loading
 * dialog, builds the views and adapters, then fires both requests. Each callback dismisses the
 * dialog, so it closes when the first reply arrives. A section is made visible only when its reply
 * holds at least one entry, and errors show as a short toast.
 */
package com.teldadex.zhihui.ally.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.ally.adapter.MineAllyAdapter;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

public class FranchiseeContactActivity extends UI {
    private LinearLayout allyLayout;
    private LinearLayout customerLayout;
    private RecyclerView allyRecycler;
    private RecyclerView customerRecycler;
    private MineAllyAdapter allyAdapter;
    private MineAllyAdapter customerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_franchisee_contact);

        LoadingDialogManager.show(this, "");
        initView();
        loadAllyList();
        loadCustomerList();
    }

    /**
     * Fills the ally section. An empty reply leaves the section's visibility as the layout sets
     * it.
     */
    private void loadAllyList() {
        ApiServices.getRetrofitService().getAllyLists("102").enqueue(new BaseCallback<List<JoinedOrganizeModel>>() {
            @Override
            protected void handleData(List<JoinedOrganizeModel> joinedOrganizeModels) {
                LoadingDialogManager.dismiss();
                if (joinedOrganizeModels.size() > 0) {
                    allyLayout.setVisibility(View.VISIBLE);
                    allyAdapter.setNewData(joinedOrganizeModels);
                }
            }
            @Override
            protected void handleError(String msg) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(msg);
            }
        });
    }

    /**
     * Same flow as loadAllyList, filling the customer section instead.
     */
    private void loadCustomerList() {
        ApiServices.getRetrofitService().getAllyLists("104").enqueue(new BaseCallback<List<JoinedOrganizeModel>>() {
            @Override
            protected void handleData(List<JoinedOrganizeModel> joinedOrganizeModels) {
                LoadingDialogManager.dismiss();
                if (joinedOrganizeModels.size() > 0) {
                    customerLayout.setVisibility(View.VISIBLE);
                    customerAdapter.setNewData(joinedOrganizeModels);
                }
            }
            @Override
            protected void handleError(String msg) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(msg);
            }
        });
    }

    /**
     * Must run before the loads, because their callbacks use these adapters and layouts. Both
     * sections use MineAllyAdapter, differing only in the second constructor argument, 0 versus 2.
     */
    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        allyLayout = (LinearLayout) findView(R.id.mineAllyLayout);
        customerLayout = (LinearLayout) findView(R.id.mineCustomerLayout);

        allyRecycler = (RecyclerView) findView(R.id.rvMineAlly);
        customerRecycler = (RecyclerView) findView(R.id.rvMineCustomer);

        allyAdapter = new MineAllyAdapter(allyRecycler, 0, false);
        customerAdapter = new MineAllyAdapter(customerRecycler, 2, false);

        allyRecycler.setAdapter(allyAdapter);
        customerRecycler.setAdapter(customerAdapter);
    }

}
