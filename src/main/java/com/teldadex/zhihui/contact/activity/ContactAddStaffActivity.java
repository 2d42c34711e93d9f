/*
 * Offers four ways to add people to an organization: adding directly by phone, inviting by
 * message, by QR code, or by a share link sent through WeChat. onCreate builds the view from the
 * uri_value and type extras, then fetches the organization's share info, which only the share-link
 * option uses. Direct adding forwards both extras to ContactAddPhoneActivity. The message and QR
 * code screens get only the organization uri. When type is 1, the message option is hidden and the
 * titles switch to member wording.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.model.OrganizeShareModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactAddStaffActivity extends UI implements View.OnClickListener {
    private TextView titleText;
    private TextView key1Text, key2Text;
    private RelativeLayout messageInviteLayout;
    private View lineView;
    private String uriValue;
    /**
     * Null until loadShareInfo gets a 200 reply. While it is null, the link option fetches it
     * again instead of sharing.
     */
    private OrganizeShareModel shareInfo;
    private int type = 0;    // type区分是新建成员 还是新建员工

    /**
     * Only a 200 reply sets shareInfo. A failure or any other code shows a toast and keeps
     * whatever value shareInfo already had.
     */
    private void loadShareInfo() {
        LoadingDialogManager.show(this,"");
        ApiServices.getRetrofitService().getOrganizeShareInfo(uriValue, 0).enqueue(new Callback<BaseResponse<OrganizeShareModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<OrganizeShareModel>> call, Throwable t) {
                GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onResponse(Call<BaseResponse<OrganizeShareModel>> call, Response<BaseResponse<OrganizeShareModel>> response) {
                if (response != null && response.body() != null) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse.getCode() == 200) {
                        // The body is handled as a raw BaseResponse here, so its result has to be
                        // cast back to OrganizeShareModel.
                        shareInfo = (OrganizeShareModel) baseResponse.result;
                    } else {
                        GlobalToastUtils.showNormalShort(baseResponse.message);
                    }
                } else {
                    GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                }
                // Placed after all branches so the dialog closes for every response, matching the
                // dismiss in onFailure.
                LoadingDialogManager.dismiss();
            }
        });
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        titleText = (TextView) findViewById(R.id.tvTitle);
        key1Text = (TextView) findViewById(R.id.key1);
        key2Text = (TextView) findViewById(R.id.key2);
        messageInviteLayout = (RelativeLayout) findViewById(R.id.rlMessageInvite);
        lineView = findViewById(R.id.line);

        findViewById(R.id.rlStaffLinkInvite).setOnClickListener(this);
        findViewById(R.id.rlQRCodeInvite).setOnClickListener(this);
        messageInviteLayout.setOnClickListener(this);
        findViewById(R.id.llInviteDirectly).setOnClickListener(this);

        uriValue = getIntent().getStringExtra("uri_value");
        type = getIntent().getIntExtra("type", 0);
        // Any type other than 1 keeps the layout's own texts and shows the message option.
        if (type == 1) {
            // 加成员
            messageInviteLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            titleText.setText("添加成员");
            key1Text.setText("直接添加成员");
            key2Text.setText("邀请成员");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add_staff);
        initView();
        loadShareInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llInviteDirectly:
                ContactAddPhoneActivity.start(this, uriValue, type);
                break;
            case R.id.rlMessageInvite:
                ContactAddMessageActivity.start(this, uriValue);
                break;
            case R.id.rlQRCodeInvite:
                ContactQRCodeActivity.start(this, uriValue, null, "");
                break;
            case R.id.rlStaffLinkInvite:
                WeChatShare chatShare = WeChatShare.getInstance(this);
                if (chatShare.isInstalled(this)) {
                    // A tap before the share info has arrived only starts another fetch. The user
                    // has to tap again once it has loaded.
                    if (shareInfo == null) {
                        loadShareInfo();
                        return;
                    }
                    // The shared page carries the inviter's name, the organization name and the
                    // invite link from the fetched share info, under a title chosen by type.
                    String title = type == 0 ? "加入邀请" : "团队邀请";
                    WeChatShare.WebPageContent content = (WeChatShare.WebPageContent) chatShare.getWebPageContent(title, shareInfo.getInvitorName() + "邀请您加入" + shareInfo.getDomainName(), shareInfo.getLink(), R.drawable.ic_launcher);
                    chatShare.shareContent(content, 0);
                } else {
                    GlobalToastUtils.showNormalShort("您还未安装微信App");
                }
                break;
            default:
                break;
        }
    }

    public static void start(Context context, String uriValue, int type) {
        Intent intent = new Intent(context, ContactAddStaffActivity.class);
        intent.putExtra("uri_value", uriValue);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
