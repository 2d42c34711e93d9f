/*
 * A form for inviting people to register by text message: each row holds a name and a mobile
 * number. The list starts with one blank row, the footer appends another, and the delete callback
 * removes one. Confirming checks completeness first and then each mobile's format. Only when both
 * pass does sendInvite post every row, with an invite link built from the current account. A
 * code-200 reply closes the screen.
 */
package com.teldadex.zhihui.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.InviteMessageAdapter;
import com.teldadex.zhihui.contact.adapter.InviteStaffAdapter;
import com.teldadex.zhihui.contact.model.InviteMessageRequest;
import com.teldadex.zhihui.contact.model.InviteStaffModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过短信邀请新用户注册加入
 */
public class InviteMessageActivity extends UI implements View.OnClickListener
        , InviteStaffAdapter.OnStaffDeleteListener
        , InviteMessageAdapter.OnStaffDeleteListener{

    private RecyclerView recyclerView;
    /**
     * The adapter's data is the form's only store of rows; onClick reads it directly with getData.
     */
    private InviteMessageAdapter adapter;

    /**
     * 发送短信邀请
     */
    private void sendInvite(List<InviteStaffModel> staffList) {
        String account = UserPrefs.getAccount();
        String user = UcUserInfoCache.getInstance().getUserDisplayName(account);
        // The link carries the raw account id, the URL-encoded display name and type=register,
        // appended to the base URL from getEcoUrl.
        String inniteUrl = ApiServices.getEcoUrl() +
                "/#/invite/join?userId=" + account + "&userName=" + URLEncoder.encode(user) + "&type=register";
        LoadingDialogManager.show(this,"");

        InviteMessageRequest requests = new InviteMessageRequest();
        requests.setInviteLink(inniteUrl);
        requests.setInviteVos(staffList);
        LogUtils.d("share_tag" , "短信邀请加入DemoApp=  " + requests.toString());

        ApiServices.getRetrofitService().inviteMessage(requests).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // Dismisses the dialog first so it closes whatever the response holds.
                LoadingDialogManager.dismiss();
                BaseResponse<Object> baseResponse = response.body();
                if (baseResponse != null) {
                    // The server message is toasted on every parsed body, but only code 200
                    // finishes the activity.
                    GlobalToastUtils.showNormalShort(baseResponse.message);
                    if (baseResponse.getCode() == 200){
                        finish();
                    }
                } else {
                    GlobalToastUtils.showNormalShort(getResources().getString(R.string.net_error));
                }
            }
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getResources().getString(R.string.net_error));
            }

        });
    }

    /**
     * 判断所有的账号手机号合法性
     */
    private boolean allMobilesValid(List<InviteStaffModel> list){
        // An empty or null list counts as invalid.
        if (list == null || list.size() == 0){
            return  false;
        }
        boolean b = true;
        // Example: if the second of three mobiles fails the exact-mobile regex, b becomes false
        // there and stays false, so the method returns false.
        for (int i = 0; i < list.size(); i++) {
            // RegexUtils.isMobileExact runs on every entry even after one fails, because it is the left operand of &&.
            b = RegexUtils.isMobileExact(list.get(i).getMobile()) && b;
        }
        return b;
    }


    private void initView(){
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);
        recyclerView = (RecyclerView) findViewById(R.id.rvInviteMessage);
        findViewById(R.id.tvConfirmInviteMsg).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteMessageAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnStaffDeleteListener(this);
        // Seeds one blank row so the form is never empty when it opens.
        adapter.addData(new InviteStaffModel());
        adapter.notifyDataSetChanged();
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_invite_staff_footer, null);
        adapter.addFooterView(footerView);
        // Each footer click appends one more blank row.
        footerView.setOnClickListener(v -> {
            adapter.addData(new InviteStaffModel());
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_message);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvConfirmInviteMsg){
            List<InviteStaffModel> data = adapter.getData();
            // Completeness is checked before format, so a blank mobile is reported as incomplete
            // rather than badly formatted.
            if (hasIncompleteStaff(data)){
                GlobalToastUtils.showNormalShort("您有未填写完成的好友信息！");
                return;
            }else if (!allMobilesValid(data)){
                GlobalToastUtils.showNormalShort("填写的手机号格式错误,请检查");
                return;
            }
            sendInvite(data);
        }
    }

    @Override
    public void onClickDelete(View view, int position) {
        // Clears the row's name and mobile before removing it, then redraws the whole list;
        // deleting the last row leaves an empty list, which confirm then reports as incomplete.
        InviteStaffModel model = adapter.getItem(position);
        model.setMobile("");
        model.setName("");
        adapter.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 判断好友信息输入是否完整
     */
    private boolean hasIncompleteStaff(List<InviteStaffModel> data) {
        // An empty or null list counts as incomplete, so confirm is blocked when every row has
        // been deleted.
        if (data == null || data.size() == 0) {
            return true;
        }
        boolean b = false;
        for (int i = 0; i < data.size(); i++) {
            InviteStaffModel model = data.get(i);

            // Example: rows [complete, missing name, complete] give b = false, true, true; the "||
            // b" keeps the earlier true through later complete rows.
            if (TextUtils.isEmpty(model.getName()) || TextUtils.isEmpty(model.getMobile()) || b) {
                //一旦出现不完整的信息,结果保持为true
                b = true;
            }else {
                b = false;
            }
        }
        return b;
    }
}
