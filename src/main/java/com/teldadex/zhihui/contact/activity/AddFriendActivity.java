/*
 * Shows the ways to add a contact, reached directly or through the ARouter path
 * /app/AddFriendActivity. Every entry except the WeChat link invite just launches another screen.
 * The WeChat invite needs organisation share data. The first tap fetches it over Retrofit, stores
 * it in organizeShare and shares at once. Later taps reuse the stored value without a new request.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.contact.model.OrganizeShareModel;
import com.teldadex.zhihui.main.activity.BusinessCardActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/app/AddFriendActivity")
public class AddFriendActivity extends BaseUIActivity {

    /**
     * Launches with an empty intent, so no extras are passed, and the screen reads none.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * Null until a successful share-info response arrives. After that it is kept for the life of
     * the activity and decides whether a tap fetches or shares.
     */
    private OrganizeShareModel organizeShare;

    @Override
    protected int getLayoutId() {
        return R.layout.add_friend_activity;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(androidx.media.R.id.title)).setText(getString(R.string.add_buddy));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(view -> finish());
        //搜索添加
        findViewById(R.id.llSearchLayout).setOnClickListener(view -> startActivity(new Intent(this, SearchUsersActivity.class)));
        //名片
        findViewById(R.id.llBusinessCard).setOnClickListener(view -> startActivity(new Intent(this, BusinessCardActivity.class)));
        //微信链接邀请
        findViewById(R.id.rlStaffLinkInvite).setOnClickListener(view -> {
            if (organizeShare == null) {
                requestShareInfo();
            } else {
                shareInviteByWeChat();
            }
        });
        //短信邀请
        findViewById(R.id.rlMessageInvite).setOnClickListener(view -> startActivity(new Intent(this, InviteMessageActivity.class)));
        //发现好友
        findViewById(R.id.rvDiscoverFriends).setOnClickListener(view -> DiscoverFriendsActivity.start(this));
    }

    @Override
    protected void initData() {

    }

    /**
     * Requires organizeShare to be non-null, which both callers ensure. It shares a page titled
     * with the inviter's name, linking to organizeShare's link, with the launcher icon as the
     * image. If WeChat is not installed, only a toast is shown.
     */
    private void shareInviteByWeChat() {
        WeChatShare weChatShare = WeChatShare.getInstance(this);
        if (weChatShare.isInstalled(this)) {
            weChatShare.shareWebPage(weChatShare.getWebPageContent(
                    organizeShare.getInvitorName() + "邀请您加入领筑云平台",
                    "高效跨组织沟通，覆盖全工程产业数字化应用体系，彻底打破数据孤岛!",
                    organizeShare.getLink(),
                    R.drawable.ic_launcher), 0);
        } else {
            GlobalToastUtils.showNormalShort("您还未安装微信App");
        }
    }

    /**
     * Both callbacks dismiss the loading dialog first, so it never stays open however the request
     * ends.
     */
    private void requestShareInfo() {
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService()
                .getOrganizeShareInfo("", 2)
                .enqueue(new Callback<BaseResponse<OrganizeShareModel>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<OrganizeShareModel>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<OrganizeShareModel>> call, Response<BaseResponse<OrganizeShareModel>> response) {
                        LoadingDialogManager.dismiss();
                        // A missing body is treated like a network failure and leaves
                        // organizeShare null, so the next tap retries the request.
                        if (response == null || response.body() == null) {
                            GlobalToastUtils.showNormalShort(getString(R.string.net_error));
                            return;
                        }
                        BaseResponse baseResponse = response.body();
                        // Only code 200 with a non-null result is accepted. Any other reply shows
                        // the server's message and keeps organizeShare null.
                        if (baseResponse.getCode() == 200 && baseResponse.result != null) {
                            organizeShare = (OrganizeShareModel) baseResponse.result;
                            shareInviteByWeChat();
                        } else {
                            GlobalToastUtils.showNormalShort(baseResponse.message);
                        }
                    }
                });
    }
}
