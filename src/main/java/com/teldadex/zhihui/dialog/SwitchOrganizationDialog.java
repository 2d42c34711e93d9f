/*
 * Bottom sheet listing the user's joined organizations and switching the current domain when a row
 * is tapped. It shares MainActivity's organizeList. The constructor takes that list, and
 * loadOrganizations replaces it through setOrganizeList and rebinds the adapter. A successful
 * switch stores the chosen entry in MainActivity.currentOrganize and RoleManagerUtil, then posts
 * refresh events on RxBus. The request body comes from changeDomainRequest. The join and create
 * buttons open their screens and close the sheet.
 */
package com.teldadex.zhihui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.rxbus.RxBus;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.tracking.core.UmsAgentStatisticsProvider;
import com.teldadex.zhihui.databinding.DialogSwitchOrganizationBinding;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.organization.CreateOrganizationActivity;
import com.teldadex.zhihui.organization.OrganizationListActivity;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.Data;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwitchOrganizationDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor casts the passed Activity, so this dialog can only be built from a
     * MainActivity.
     */
    private MainActivity activity;
    private DialogSwitchOrganizationBinding binding;
    private View emptyView;
    private SwitchOrganizationDialogAdapter adapter;
    /**
     * The same list object as MainActivity.organizeList until loadOrganizations reassigns it.
     * Position 0 is treated as the personal identity.
     */
    private List<JoinedOrganizeModel> organizations;

    public SwitchOrganizationDialog(@NonNull Activity context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = (MainActivity) context;
        this.organizations = activity.organizeList;
    }

    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_join:
                OrganizationListActivity.start(activity);
                break;
            case R.id.tv_new_create:
                CreateOrganizationActivity.start(activity);
                break;
            default: break;
        }
        // Every click closes the sheet, including the close icon, which falls into the default
        // branch.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.bind(LayoutInflater.from(activity).inflate(R.layout.dialog_switch_organization, null));
        setContentView(binding.getRoot());
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initViews must run first because it creates emptyView, which initRecyclerView gives to
        // the adapter.
        initViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new SwitchOrganizationDialogAdapter(activity, binding.rvOrganization, organizations);
        adapter.setEmptyView(emptyView);
        binding.rvOrganization.setAdapter(adapter);
        binding.rvOrganization.setLayoutManager(new LinearLayoutManager(activity));
        adapter.notifyDataSetChanged();
        // Row taps are routed by position into switchOrganization.
        binding.rvOrganization.addOnItemTouchListener(new OnItemClickListener<SwitchOrganizationDialogAdapter>() {
            @Override
            public void onItemClick(SwitchOrganizationDialogAdapter adapter, View view, int position) {
                switchOrganization(position);
            }
        });
    }

    private void initViews() {
        binding.ivClose.setOnClickListener(this);
        binding.tvJoin.setOnClickListener(this);
        binding.tvNewCreate.setOnClickListener(this);

        // Set on the adapter as its empty view, with a load-failed image and a tap-to-retry
        // message. Tapping it calls loadOrganizations.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.item_no_date_default, null);
        emptyView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        ImageView emptyImageView = emptyView.findViewById(R.id.emptyImage);
        emptyImageView.setImageResource(R.drawable.loading_failed);
        TextView tvEmptyMessage = emptyView.findViewById(R.id.tvEmptyMessage);
        tvEmptyMessage.setText("加载失败，点击重试");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrganizations();
            }
        });
    }

    private void switchOrganization(int position) {

        JoinedOrganizeModel model = organizations.get(position);
        // Choosing the domain already active sends no request. A toast says no switch is needed,
        // naming the organization, or the personal identity at position 0, and the sheet closes.
        if (TextUtils.equals(model.getDomainUri(), RoleManagerUtil.getInstance().getDomain())) {
            String toast = "当前组织为 %s,无需切换";
            if (position == 0) {
                toast = "当前为个人身份,无需切换";
            } else {
                toast = String.format(toast, model.getAsname());
            }

            GlobalToastUtils.showNormalShort(toast);

            dismiss();
            return;
        }

        String orgId = model.getDomainUri();
        // The loading dialog is closed in both callbacks.
        LoadingDialogManager.show(activity, "切换组织...");
        ApiServices.getRetrofitService().changeuserdomain(changeDomainRequest(orgId)).enqueue(new Callback<Data>() {
            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("切换组织失败!");
            }

            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                // Logs the account and the raw response to the statistics provider first; a null
                // response is logged as such.
                UmsAgentStatisticsProvider.getInstance().onPageEnd("changeUserDomain", "切换组织SwitchOrganizationDialog", UserPrefs.getAccount() + (response == null ? "response=null" : response.toString()));
                LoadingDialogManager.dismiss();
                Data data = response.body();
                if (null != data) {
                    // The size check covers the list having been replaced by loadOrganizations
                    // while the request was pending. In that case even code 200 goes to the else
                    // branch and shows the server message.
                    if (data.getCode() == 200 && position < organizations.size()) {
                        // On success, updates the activity, the role manager and the subscribers
                        // of three RxBus tags. The first event carries "1" and the two refresh
                        // events carry an empty string.
                        activity.currentOrganize = organizations.get(position);
                        RoleManagerUtil.getInstance().setDomain(organizations.get(position).getDomainUri());
                        RxBus.getDefault().post("1", "switch_organization");
                        RxBus.getDefault().post("", "refresh_homeboard");
                        RxBus.getDefault().post("", "refresh_workbench");
                        dismiss();
                    } else {
                        GlobalToastUtils.showNormalShort(data.getMessage());
                    }
                } else {
                    // A missing body shows the generic abnormal-data message.
                    GlobalToastUtils.showNormalShort(activity.getString(R.string.abnormal_data));
                }
            }
        });

    }

    /**
     * Public so the empty view can retry it. On success, the activity's list is replaced and this
     * dialog re-reads it, so later position lookups match the rows, and the adapter gets the new
     * data. A null body or null result keeps the old list.
     */
    public void loadOrganizations() {
        LoadingDialogManager.show(activity, "");
        ApiServices.getRetrofitService().getUserDomains().enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(activity.getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<List<JoinedOrganizeModel>> body = response.body();
                if (null != body && body.getResult() != null) {
                    activity.setOrganizeList(body.getResult());
                    organizations = activity.organizeList;
                    adapter.setNewData(organizations);
                } else {
                    GlobalToastUtils.showNormalShort(activity.getString(R.string.abnormal_data));
                }
            }
        });
    }

    /** The changeuserdomain request making orgId the current domain (the login's choice screen sends it too). */
    public static RequestBody changeDomainRequest(String orgId) {
        // The inner body is sent as a JSON string, not a nested object. For example, orgId "42"
        // gives {"action":"changeuserdomain","body":"{\"targetDomain\":\"42\"}"}.
        JsonObject object = new JsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("targetDomain", orgId);
        object.addProperty("action", "changeuserdomain");
        object.addProperty("body", body.toString());
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
    }
}
