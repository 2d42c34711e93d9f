/*
 * Collects the names and mobile numbers of staff to invite by SMS and sends them in one request.
 * Rows live in InviteStaffAdapter: the screen opens with one blank row, and each tap on the footer
 * view appends another. Confirming first checks that every row is filled. It then checks that
 * every mobile passes RegexUtils.isMobileExact, a step that also stamps each row with the uri
 * extra as its fkDomain. Only then is the whole list posted, and the screen closes only when the
 * server answers with code 200.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.RegexUtils;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.InviteStaffAdapter;
import com.teldadex.zhihui.contact.model.InviteStaffModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactAddMessageActivity extends UI implements View.OnClickListener, InviteStaffAdapter.OnStaffDeleteListener {

    private RecyclerView recyclerView;
    private InviteStaffAdapter adapter;
    /**
     * Value of the uri_value extra, copied into every row's fkDomain before sending.
     */
    private String uri;

    public static void start(Context context, String uri) {
        Intent intent = new Intent(context, ContactAddMessageActivity.class);
        intent.putExtra("uri_value", uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add_message);
        // May be null if the activity is started without start(); that null is then passed to each
        // row's setFkDomain.
        uri = getIntent().getStringExtra("uri_value");
        initView();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);

        recyclerView = (RecyclerView) findViewById(R.id.rvStaffMessage);
        findViewById(R.id.tvConfirmInvite).setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteStaffAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnStaffDeleteListener(this);

        // Seeds the list with one empty row so the form has a row to fill when it opens.
        adapter.addData(new InviteStaffModel());
        adapter.notifyDataSetChanged();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_invite_staff_footer, null);
        adapter.addFooterView(view);
        view.setOnClickListener(view1 -> {
            adapter.addData(new InviteStaffModel());
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConfirmInvite:
                List<InviteStaffModel> model = adapter.getData();
                // Completeness is checked before format, so a row with an empty mobile reports
                // missing information rather than a bad number.
                if (hasIncompleteStaff(model)) {
                    GlobalToastUtils.showNormalShort("您有未填写完成的员工信息！");
                    return;
                }
                if (!checkMobileFormat(model)) {
                    GlobalToastUtils.showNormalShort("填写的手机号格式错误,请检查");
                    return;
                }
                sendInvites(model);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for a null or empty list. The &= keeps the loop going after a failure, so
     * every row still gets its fkDomain set. For example, mobiles valid, invalid, valid give true
     * & false & true = false. sendInvites relies on this side effect, because it sends these same
     * objects.
     */
    private boolean checkMobileFormat(List<InviteStaffModel> models) {
        if (models == null || models.size() == 0) return false;
        boolean result = true;
        for (int i = 0; i < models.size(); i++) {
            result &= RegexUtils.isMobileExact(models.get(i).getMobile());
            models.get(i).setFkDomain(uri);
        }
        return result;
    }

    @Override
    public void onClickDelete(View view, int position) {
        InviteStaffModel item = adapter.getItem(position);
        item.setMobile("");
        item.setName("");
        adapter.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true for a null or empty list, so deleting every row blocks sending with the
     * incomplete message. Once any row lacks a name or mobile, the flag stays true: rows (name,
     * mobile) and ("", mobile) give true.
     */
    private boolean hasIncompleteStaff(List<InviteStaffModel> models) {
        if (models == null || models.size() == 0) return true;
        boolean incomplete = false;
        for (int i = 0; i < models.size(); i++) {
            InviteStaffModel model = models.get(i);
            if (TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getMobile()) || incomplete) {
                incomplete = true;
            }
        }
        return incomplete;
    }

    private void sendInvites(List<InviteStaffModel> models) {
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService()
                .inviteBySms(models)
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        GlobalToastUtils.showNormalShort("邀请短信发送失败");
                        LoadingDialogManager.dismiss();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        // A null body counts as failure. Otherwise the server's message is always
                        // shown, and the dialog is dismissed after either branch.
                        BaseResponse baseResponse = response.body();
                        if (baseResponse == null) {
                            GlobalToastUtils.showNormalShort("邀请短信发送失败");
                        } else {
                            GlobalToastUtils.showNormalShort(baseResponse.message);
                            // Only code 200 closes the screen; any other code leaves the rows
                            // editable for another try.
                            if (baseResponse.getCode() == 200) {
                                finish();
                            }
                        }
                        LoadingDialogManager.dismiss();
                    }
                });
    }
}
