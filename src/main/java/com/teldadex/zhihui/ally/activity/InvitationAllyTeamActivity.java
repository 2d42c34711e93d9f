/*
 * Shows an invitation screen for one AllyType and offers two ways to invite: a share link or a QR
 * code page. The screen reads fkDomain, inviteGroup and allyType from the extras that start puts
 * into the Intent, so it relies on being opened through start. On the first tap of the link row,
 * the share info is fetched from the server and kept in shareModel. The success callback then
 * shares right away, and later taps reuse the stored model without another request. The QR row
 * opens ContactQRCodeActivity with the domain held by RoleManagerUtil.
 */
package com.teldadex.zhihui.ally.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.contact.activity.ContactQRCodeActivity;
import com.teldadex.zhihui.contact.model.OrganizeShareModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请盟友页
 */
public class InvitationAllyTeamActivity extends UI {

    private TextView titleView;
    private String fkDomain;
    private AllyType allyType;
    private String inviteGroup;
    private OrganizeShareModel shareModel;

    /**
     * The extra keys must match the ones initView reads back; allyType travels as a Serializable
     * extra.
     */
    public static void start(Context context, String fkDomain, String inviteGroup, AllyType allyType) {
        Intent intent = new Intent(context, InvitationAllyTeamActivity.class);
        intent.putExtra("fkDomain", fkDomain);
        intent.putExtra("inviteGroup", inviteGroup);
        intent.putExtra("allyType", allyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_ally_team);
        initView();
    }

    protected void initView() {
        fkDomain = getIntent().getStringExtra("fkDomain");
        // allyType is used for the title, the share text and the request's link type, so the
        // Intent must carry it.
        allyType = (AllyType) getIntent().getSerializableExtra("allyType");
        inviteGroup = getIntent().getStringExtra("inviteGroup");
        ActionBarConfig config = new ActionBarConfig();
        // The toolbar title is left blank because the visible title is written to tvCenterTitle
        // just below.
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        titleView = findViewById(R.id.tvCenterTitle);
        titleView.setText("添加" + allyType.getName());
        findViewById(R.id.rlStaffLinkInvite).setOnClickListener(v -> {
            // With no stored share info, the first tap only starts the request; its success
            // callback calls shareToWechat itself, so one tap is enough.
            if (shareModel == null) {
                requestShareInfo();
                return;
            }
            shareToWechat();
        });
        // The QR path takes the domain from RoleManagerUtil, not the fkDomain extra used by the
        // link path.
        findViewById(R.id.rlQRCodeInvite).setOnClickListener(v -> ContactQRCodeActivity.start(InvitationAllyTeamActivity.this,
                RoleManagerUtil.getInstance().getDomain(), allyType, inviteGroup));
    }

    /**
     * This needs shareModel to be set; it is called only after that check in the click handler or
     * right after a successful fetch.
     */
    private void shareToWechat() {
        WeChatShare weChatShare = WeChatShare.getInstance(InvitationAllyTeamActivity.this);
        // If the app is not installed, a toast is shown and nothing is shared, but shareModel
        // stays stored for the next tap.
        if (!weChatShare.isInstalled(InvitationAllyTeamActivity.this)) {
            GlobalToastUtils.showNormalShort("您还未安装微信App");
            return;
        }
        // The title is "添加" plus the type name, the description joins the inviter name and domain
        // name, and the link comes from shareModel.
        weChatShare.shareWebPage((WeChatShare.WebPageContent) weChatShare.getWebPageContent("添加" + allyType.getName(),
                        shareModel.getInvitorName() + "添加你进入" + shareModel.getDomainName(),
                        shareModel.getLink(), R.drawable.ic_launcher), 0);
    }

    private void requestShareInfo() {
        // The loading dialog opened here is dismissed in both the failure and the response
        // callbacks.
        LoadingDialogManager.show(this, "");
        // The request body is a JSON string with one property, for example {"inviteGroup":"g1"}
        // when inviteGroup is "g1".
        JsonObject params = new JsonObject();
        params.addProperty("inviteGroup", inviteGroup);
        ApiServices.getRetrofitService().getOrganizeShareInfo2(fkDomain, allyType.getLinkType(), params.toString()).enqueue(new Callback<BaseResponse<OrganizeShareModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<OrganizeShareModel>> call, Throwable t) {
                // shareModel is left null, so the next tap on the link row sends the request
                // again.
                GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onResponse(Call<BaseResponse<OrganizeShareModel>> call, Response<BaseResponse<OrganizeShareModel>> response) {
                // An HTTP error status gives a null body, which is reported the same way as a
                // network failure.
                if (response == null || response.body() == null) {
                    GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                } else {
                    BaseResponse<OrganizeShareModel> body = response.body();
                    // Only code 200 counts as success; any other code shows the server's message
                    // and leaves shareModel unchanged.
                    if (body.getCode() == 200) {
                        // 获取到请求的分享信息
                        shareModel = body.result;
                        shareToWechat();
                    } else {
                        GlobalToastUtils.showNormalShort(body.message);
                    }
                }
                // The dismiss runs after every branch, so the dialog never stays open after a
                // response.
                LoadingDialogManager.dismiss();
            }
        });
    }

}
