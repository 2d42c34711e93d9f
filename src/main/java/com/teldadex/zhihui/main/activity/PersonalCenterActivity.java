/*
 * Shows the signed-in user's personal center. It has rows that open the profile, card, home page,
 * real-name, organization, apply-order and sent-status screens, plus three indicators filled from
 * the server. onCreate binds the views and starts the organization count request, which raises the
 * loading dialog. Each onResume refetches the real-name status and the dynamic count, so returning
 * from another screen refreshes them. The real-name result is kept in realauthInfo, which onClick
 * later reads to choose the next screen. The dialog is shared, and whichever of the organization
 * or real-name callbacks arrives first dismisses it.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.contact.activity.UserProfileSettingActivity;
import com.teldadex.zhihui.main.model.RealauthInfoModel;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalCenterActivity extends UI implements View.OnClickListener {

    private TextView tvRealed;
    private RelativeLayout rlPersonalInfo, rlBusinessCard, rlPersonalPage, rlNameAuth;
    private RelativeLayout rlBelongOrganize, rlApplyOrder, rlSendStatus;

    private TextView tvOrganizeSize;
    private TextView tvDynamicSize;

    /**
     * Holds the last successful real-name result. It stays null until a response with code 200 and
     * a non-null result arrives, and onClick treats null as not certified.
     */
    private RealauthInfoModel realauthInfo;

    /**
     * 加载是否实名认证
     */
    private void loadRealauthInfo() {
        // No dialog is shown here, yet both callbacks dismiss the one loadUserDomains shows,
        // because onResume starts this while that first request can still be pending.
        ApiServices.getRetrofitService().realauthInfo().enqueue(new Callback<BaseResponse<RealauthInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<RealauthInfoModel>> call, Response<BaseResponse<RealauthInfoModel>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<RealauthInfoModel> baseResponse = response.body();
                // All three checks must pass to count as certified. A missing body, a code other
                // than 200 or a null result takes the grey 未实名 branch.
                if (baseResponse != null && baseResponse.getCode() == 200 && baseResponse.getResult() != null) {
                    //有实名认证信息
                    realauthInfo = baseResponse.getResult();
                    int color = realauthInfo == null ? getResources().getColor(R.color.color_grey_999999) : getResources().getColor(R.color.color_black_333333);
                    tvRealed.setTextColor(color);
                    tvRealed.setText(realauthInfo != null ? "已实名" : "未实名");
                } else {
                    //没有实名认证信息
                    tvRealed.setTextColor(getResources().getColor(R.color.color_grey_999999));
                    tvRealed.setText("未实名");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RealauthInfoModel>> call, Throwable t) {
                // A network failure only closes the dialog, and the label keeps whatever text it
                // already had.
                LoadingDialogManager.dismiss();
            }
        });
    }

    private void initView(){
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";//单独设置
        setToolBar(R.id.toolbar, config);

        rlPersonalInfo = (RelativeLayout) findViewById(R.id.rlPersonalInfo);
        rlBusinessCard = (RelativeLayout) findViewById(R.id.rlBusinessCard);
        rlPersonalPage = (RelativeLayout) findViewById(R.id.rlPersonalPage);
        rlNameAuth = (RelativeLayout) findViewById(R.id.rlNameAuth);

        rlBelongOrganize = (RelativeLayout) findViewById(R.id.rlBelongOrganize);
        rlApplyOrder = (RelativeLayout) findViewById(R.id.rlApplyOrder);
        rlSendStatus = (RelativeLayout) findViewById(R.id.rlSendStatus);
        tvRealed = (TextView) findViewById(R.id.tvRealed);

        tvOrganizeSize = (TextView) findViewById(R.id.tvOrganizeSize);
        tvDynamicSize = (TextView) findViewById(R.id.tvDynamicSize);

        rlPersonalInfo.setOnClickListener(this);
        rlBusinessCard.setOnClickListener(this);
        rlPersonalPage.setOnClickListener(this);
        rlNameAuth.setOnClickListener(this);
        rlBelongOrganize.setOnClickListener(this);
        rlApplyOrder.setOnClickListener(this);
        rlSendStatus.setOnClickListener(this);

        // Runs once per creation, unlike the two requests started from onResume. The organization
        // count is therefore not refreshed on return from other screens.
        loadUserDomains();
    }

    //加载动态数量
    private void loadDynamicNumber() {
        // Sends "0", the same argument the rlSendStatus row later passes to SentDynamicActivity.
        // The count text changes only when the body code is 200, and failures leave it as it was.
        ApiServices.getRetrofitService().getDynamicNumber("0").enqueue(
                new Callback<BaseResponse<Integer>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Integer>> call, Response<BaseResponse<Integer>> response) {
                        BaseResponse<Integer> data = response.body();
                        if(data!=null){
                            if(data.code==200){
                                tvDynamicSize.setText(String.valueOf(data.result));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Integer>> call, Throwable t) {

                    }
                }
        );
    }
    /**
     * 获取组织列表的请求
     */
    private void loadUserDomains() {
        // This dialog stays up until this request or the real-name request returns, whichever is
        // first.
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().getUserDomains()
                .enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                        LoadingDialogManager.dismiss();
                        BaseResponse<List<JoinedOrganizeModel>> baseResponse = response.body();
                        // Unlike the real-name request, the body code is not checked, so any
                        // non-null list sets the count. For example, three joined organizations
                        // show 3.
                        if (baseResponse != null && baseResponse.getResult() != null) {
                            List<JoinedOrganizeModel> list = baseResponse.getResult();
                            tvOrganizeSize.setText(String.valueOf(list.size()));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRealauthInfo();
        loadDynamicNumber();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlPersonalInfo://个人信息
                UserProfileSettingActivity.startWithAccount(PersonalCenterActivity.this, UserPrefs.getAccount());
                break;
            case R.id.rlBusinessCard://名片
                startActivity(new Intent(this, BusinessCardActivity.class));
                break;
            case R.id.rlPersonalPage: //个人主页
                HomePageActivity.start(this, 0, UserPrefs.getAccount());
                break;
            case R.id.rlNameAuth: //实名认证
                // Routes by the cached realauthInfo. A stored result opens the read-only details
                // screen, and otherwise the certification form opens. A tap before the first
                // real-name response arrives takes the form branch.
                if (realauthInfo != null) {
                    ReallyCertificationActivity.start(this);
                } else {
                    startActivity(new Intent(this, NameCertificationActivity.class));
                }
                break;
            case R.id.rlBelongOrganize: //所属组织
                startActivity(new Intent(this, BelongOrganizeActivity.class));
                break;
            case R.id.rlApplyOrder:
                String url = AppConfigCache.getInstance().getApplyOrderUrl();
                // The configured URL may carry the placeholder #authtoken, and String.replace
                // swaps every occurrence for the stored access token. For example, …?t=#authtoken
                // becomes …?t= followed by the token, while URLs without the placeholder open
                // unchanged.
                if (url.contains("#authtoken")) {
                    CommonWebActivity.start(this, url.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken()));
                } else {
                    CommonWebActivity.start(this, url);
                }
                break;
            case R.id.rlSendStatus:
                SentDynamicActivity.start(this, "0");
                break;
            default:
                break;
        }
    }
}
