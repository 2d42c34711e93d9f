/*
 * Lists the current user's external contacts, with a keyword search and a button leading to the
 * invite screen. initData starts an automatic pull-to-refresh, and the refresh listener calls
 * loadContacts; an editor action in the search box also calls it. Each response replaces the
 * adapter's data. showStatus swaps a fresh MultipleStatusView in as the adapter's empty view, so
 * the status appears only while the list is empty.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.contact.adapter.ExternalContactsAdapter;
import com.teldadex.zhihui.contact.model.ExternalContactsModel;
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
 * 外部联系人
 */

public class ExternalContactsActivity extends BaseUIActivity {
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExternalContactsAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first load; each successful response
     * replaces it with the server's list.
     */
    private List<ExternalContactsModel> contacts = new ArrayList<>();
    private EditText searchEdit;
    private TextView organizeNameView , inviteButton;
    /**
     * searchKeyword starts as "", so the first load sends an empty keyword; domainName is only
     * displayed, and domainUri is only passed on to the invite screen.
     */
    private String domainUri, domainName, searchKeyword= "";
    private MultipleStatusView statusView;

    public static void start(Context context , String domainUri , String domainName){
        Intent intent = new Intent();
        intent.setClass(context, ExternalContactsActivity.class);
        intent.putExtra("domainUri", domainUri);
        intent.putExtra("domainName", domainName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_external_contacts;
    }

    @Override
    protected void initView() {
        domainUri = getIntent().getStringExtra("domainUri");
        domainName = getIntent().getStringExtra("domainName");
        titleView = findViewById(R.id.title);
        organizeNameView = findViewById(R.id.tvOrganizeName);
        searchEdit = findViewById(R.id.edSearch);
        organizeNameView.setText(domainName);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rvExternalContacts);
        adapter = new ExternalContactsAdapter(this , recyclerView , contacts);
        // Installs the no-data view before the first load, so an empty screen has a placeholder
        // immediately.
        showStatus(MultipleStatusEnum.NO_DATA);
        recyclerView.setAdapter(adapter);
        titleView.setText("外部联系人");
    }

    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }


    @Override
    protected void initListener() {
        inviteButton = findViewById(R.id.inviteExternalContacts);
        inviteButton.setOnClickListener(v-> InviteExternalContactsActivity.start(this , domainUri));
        findViewById(R.id.fl_back).setOnClickListener(v->finish());
        // Pull-to-refresh, including the automatic refresh from initData, reloads using whatever
        // keyword was last submitted.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> loadContacts());
        // Every editor action triggers a search, whatever its actionId; the keyword is trimmed,
        // and returning true consumes the event.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            searchKeyword = searchEdit.getText().toString().trim();
            loadContacts();
            return true;
        });
    }

    /**
     * 请求外部联系人列表
     */
    private void loadContacts(){
        // Only the keyword is sent; the request carries no organization identifier.
        ApiServices.getRetrofitService().getMyContacts(searchKeyword).enqueue(new Callback<BaseResponse<List<ExternalContactsModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<ExternalContactsModel>>> call, Response<BaseResponse<List<ExternalContactsModel>>> response) {
                // Stops the refresh spinner first on every response path; onFailure does the same.
                refreshLayout.finishRefresh();
                if (response == null || response.body() == null){
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                    showStatus(MultipleStatusEnum.LOAD_FAIL);
                    return;
                }
                BaseResponse<List<ExternalContactsModel>> baseResponse = response.body();
                // An empty list counts as success. The adapter then shows the no-data empty view.
                if (baseResponse.getCode() == 200 && baseResponse.getResult() != null){
                    // The status is reset to no-data before the new list is set, clearing a
                    // previous load-fail view.
                    showStatus(MultipleStatusEnum.NO_DATA);
                    contacts = baseResponse.getResult();
                    adapter.setNewData(contacts);
                }else {
                    // The server's own message is shown for a non-200 code or a null result.
                    GlobalToastUtils.showNormalShort(baseResponse.getMessage());
                    showStatus(MultipleStatusEnum.LOAD_FAIL);
                }
            }
            @Override
            public void onFailure(Call<BaseResponse<List<ExternalContactsModel>>> call, Throwable t) {
                refreshLayout.finishRefresh();
                GlobalToastUtils.showNormalShort(R.string.request_failed);
                showStatus(MultipleStatusEnum.LOAD_FAIL);
            }
        });
    }

    /**
     * 显示对应的状态
     */
    private void showStatus(MultipleStatusEnum status){
        // Each call builds a new status view and replaces the adapter's empty view, then redraws
        // the whole list.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(status);
        adapter.setEmptyView(statusView);
        adapter.notifyDataSetChanged();
    }

}
