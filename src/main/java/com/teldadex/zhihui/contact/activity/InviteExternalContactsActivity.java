/*
 * Offers two ways to invite external contacts to the organization given by the "domainUri" extra.
 * One shares a web link through WeChatShare, and the other opens ExternalContactQRCodeActivity
 * with the same domainUri. The share details are fetched only on the first link click and cached
 * in organizeShare, so later clicks share straight away without a new request.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.contact.model.OrganizeShareModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请外部联系人
 */

public class InviteExternalContactsActivity extends BaseUIActivity {

    private TextView titleView;
    private String domainUri;
    /**
     * Null until the first successful share-info response; once set, it is reused for every later
     * click and never refetched while the activity lives.
     */
    private OrganizeShareModel organizeShare;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_external_contacts;
    }

    @Override
    protected void initView() {
        domainUri = getIntent().getStringExtra("domainUri");
        titleView = findViewById(R.id.title);
        titleView.setText("邀请外部联系人");
    }

    @Override
    protected void initListener() {
        // A click with no cached share info loads it, and loadShareInfo shares after a successful
        // load; otherwise it shares at once.
        findViewById(R.id.rlStaffLinkInvite).setOnClickListener(v->{
            if (organizeShare != null){
                shareToWeChat();
            }else {
                loadShareInfo();
            }
        });
        findViewById(R.id.rlQRCodeInvite).setOnClickListener(v->{
            // The QR screen receives domainUri as its "uri_value".
            ExternalContactQRCodeActivity.start(this , domainUri);
        });
        findViewById(R.id.fl_back).setOnClickListener(v->finish());
    }

    /**
     * Nothing loads up front; the share info is requested only on demand.
     */
    @Override
    protected void initData() {

    }

    public static void start(Context context , String domainUri){
        Intent intent = new Intent();
        intent.setClass(context, InviteExternalContactsActivity.class);
        intent.putExtra("domainUri", domainUri);
        context.startActivity(intent);
    }

    /**
     * 获取外部联系人邀请分享信息
     */
    private void loadShareInfo(){
        LoadingDialogManager.show(this, "");
        // The loading dialog stays until the callback finishes. A missing body and a network
        // failure toast the net-error string, while a non-200 code or a null result toasts the
        // server message.
        ApiServices.getRetrofitService().getOrganizeShareInfo(domainUri , 1).enqueue(new Callback<BaseResponse<OrganizeShareModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrganizeShareModel>> call, Response<BaseResponse<OrganizeShareModel>> response) {
                if (response!=null && response.body()!=null){
                    BaseResponse<OrganizeShareModel> baseResponse = response.body();
                    if (baseResponse.getCode() == 200){
                        if(baseResponse.result != null){
                            organizeShare = baseResponse.result;
                            shareToWeChat();
                        }else {
                            GlobalToastUtils.showNormalShort(baseResponse.message);
                        }
                    }else {
                        GlobalToastUtils.showNormalShort(baseResponse.message);
                    }
                }else {
                    GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                }
                // Dismissed after whichever response branch ran, including the one that shares.
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse<OrganizeShareModel>> call, Throwable t) {
                GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                LoadingDialogManager.dismiss();
            }
        });
    }


    /**
     * Needs organizeShare to be non-null; both callers guarantee this. If the share app is not
     * installed, only a toast is shown.
     */
    private void shareToWeChat(){
        WeChatShare weChatShare = WeChatShare.getInstance(this);
        if (!weChatShare.isInstalled(this)){
            GlobalToastUtils.showNormalShort("您还未安装微信App");
            return;
        }
        // The description is the inviter's name followed by the organization name in double
        // quotes, and the link comes from the share info.
        WeChatShare.WebPageContent content = (WeChatShare.WebPageContent) weChatShare.getWebPageContent("外部联系人邀请",
                organizeShare.getInvitorName() + "邀请你成为\"" + organizeShare.getDomainName() + "\"的外部联系人", organizeShare.getLink(), R.drawable.ic_launcher);
        weChatShare.shareWebPage(content, 0);
    }
}
