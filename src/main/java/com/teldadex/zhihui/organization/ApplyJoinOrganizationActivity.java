/*
 * Shows the organization the user wants to join together with the current user's profile, and
 * sends a join application with the typed reason to the server. start passes the organization id,
 * name and list position as extras and launches for a result with request code 99, and initView
 * reads them back. initData fills the profile from the local cache, or from a remote lookup when
 * the cache has no entry. On submit, the reason is posted as JSON. A body code of 200 hands the
 * position back to the caller and closes the screen, while other codes, an empty body or a network
 * failure show a toast and keep the screen open.
 */
package com.teldadex.zhihui.organization;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.databinding.ActivityApplyJoinOrganizationBinding;
import com.teldadex.zhihui.retrofit.Data;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请加入组织
 */
public class ApplyJoinOrganizationActivity extends BaseUIActivity<ActivityApplyJoinOrganizationBinding> {
    /**
     * Position of the organization in the caller's list, or -1 when the extra is absent; it is
     * returned unchanged on success so the caller can tell which entry the application was for.
     */
    private int position;
    private String domainId;
    private String domainName;
    private IxteRoUserInfo userInfo;
    private String applyReason;

    /**
     * The extra keys written here must match the ones initView reads, and the caller receives the
     * result under request code 99.
     */
    public static void start(final Activity context, String domainId, String applyDomainName, int position) {
        Intent intent = new Intent(context, ApplyJoinOrganizationActivity.class);
        intent.putExtra("applyDomain", domainId);
        intent.putExtra("applyDomainName", applyDomainName);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, 99);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_join_organization;
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    @Override
    protected void initView() {
        domainId = getIntent().getStringExtra("applyDomain");
        domainName = getIntent().getStringExtra("applyDomainName");
        position = getIntent().getIntExtra("position", -1);
        getBinding().titleBar.title.setText("申请加入");
        getBinding().organizationName.setText(domainName);
    }

    @Override
    protected void initListener() {
        // 返回
        getBinding().titleBar.back.setOnClickListener(v -> finish());
        // 提交
        getBinding().submitButton.setOnClickListener(v -> submitApply());
    }

    private void submitApply() {
        // Without an organization id there is nothing to apply to, so no loading dialog appears
        // and no request is sent.
        if (StringUtils.isEmpty(domainId)) {
            GlobalToastUtils.showNormalShort("组织id为空");
            return;
        }
        // The reason is sent as typed, without trimming, and may be empty.
        applyReason = getBinding().applyReasonInput.getText().toString();
        // Both callbacks dismiss this dialog, so every request that is enqueued ends with it
        // closed.
        LoadingDialogManager.show(this, "");
        JsonObject json = new JsonObject();
        json.addProperty("applyDomain", domainId);
        json.addProperty("applyReason", applyReason);
        final RequestBody forData = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Call<Data> result = ApiServices.getRetrofitService().applyJoinDomain(forData);
        result.enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                LoadingDialogManager.dismiss();
                // Retrofit gives a null body for non-2xx HTTP responses, so HTTP errors also reach
                // this branch.
                final Data codeData = response.body();
                if (codeData == null) {
                    GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                    return;
                }
                final int code = codeData.getCode();
                // This 200 is the code inside the response body, which is separate from the HTTP
                // status.
                if (code == 200) {
                    Intent intent = new Intent();
                    intent.setClass(ApplyJoinOrganizationActivity.this, OrganizationListActivity.class);
                    // The result intent carries only the position, which lets the launching screen
                    // match the result to the organization it opened this screen for.
                    intent.putExtra("position", position);
                    setResult(0, intent);
                    finish();
                } else {
                    GlobalToastUtils.showNormalShort(codeData.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable throwable) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }
        });
    }

    private void loadUserInfo() {
        // The cached profile for the signed-in account is used first, and the remote lookup runs
        // only when the cache returns null.
        userInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        if (userInfo == null) {
            UcUserInfoCache.getInstance().getUserInfoFromRemote(UserPrefs.getAccount(), new RequestCallback<IxteRoUserInfo>() {
                @Override
                public void onSuccess(IxteRoUserInfo info) {
                    userInfo = info;
                    // A successful lookup can still deliver null, in which case nothing is bound
                    // and the profile area stays empty.
                    if (userInfo == null) {
                        return;
                    }
                    getBinding().setUserInfo(userInfo);
                }

                @Override
                public void onFailed(int code) {
                    // Lookup failures only log and toast, because submitting the application does
                    // not depend on userInfo.
                    LogUtils.d("onFailed : " + code);
                    GlobalToastUtils.showNormalShort("getUserInfoFromRemote failed:" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    LogUtils.d("onFailed : " + exception);
                    GlobalToastUtils.showNormalShort("getUserInfoFromRemote exception:" + exception);
                }
            });
        } else {
            getBinding().setUserInfo(userInfo);
        }
    }
}
