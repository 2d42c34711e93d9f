/*
 * Collects a new organization's name, short name, description and optional logo, then creates the
 * organization on the server. The name field is prefilled from the user's display name, and text
 * watchers keep groupName and description in step with the inputs and enable or disable the create
 * button. On create, a picked logo that has no uploaded URL yet is first sent as a multipart file,
 * and its returned download URL goes into the creation request; otherwise the request is sent at
 * once with the current logoUrl. A successful creation posts two RxBus events, refreshes the
 * domain cache and opens the success screen with the id the server returned.
 */
package com.teldadex.zhihui.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.ixtero.android.util.JsonHelper;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.cache.DomainCacheHelper;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.media.picker.PickImageHelper;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.databinding.ActivityCreateOrganizationBinding;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.utils.SimpleTextWatcher;
import com.teldadex.zhihui.retrofit.Data;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.retrofit.RetrofitClient;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateOrganizationActivity extends BaseUIActivity<ActivityCreateOrganizationBinding> implements View.OnClickListener {
    private String userName;
    private String groupName;
    private String shortName;
    private String description;
    /**
     * Base64 text of the last picked image file; it is null until an image is picked, or when
     * reading the file fails.
     */
    private String logoBase64;
    /**
     * Download URL of the uploaded logo. Picking a new image clears it, so a non-empty value means
     * the current image is already on the server and a retried create skips the upload.
     */
    private String logoUrl = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, CreateOrganizationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_organization;
    }

    @Override
    protected void initData() {
        // If the display name is empty, the name field stays blank and groupName stays null, so
        // create refuses until a name is typed.
        userName = UcUserInfoCache.getInstance().getUserDisplayName(UserPrefs.getAccount());
        if (!StringUtils.isEmpty(userName)) {
            groupName = userName + "的组织";
            getBinding().organizationNameInput.setText(groupName);
        }
    }

    @Override
    protected void initView() {
        getBinding().titleBar.title.setText("创建组织");
    }

    @Override
    protected void initListener() {
        // 返回
        getBinding().titleBar.back.setOnClickListener(this);
        // 确认创建组织
        getBinding().createButton.setOnClickListener(this);
        // 加入已存在组织
        getBinding().joinOrganization.setOnClickListener(this);
        // 选择图片
        getBinding().logoImage.setOnClickListener(this);
        // 组织名称文本改变
        getBinding().organizationNameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // groupName follows every edit, so the create check reads the latest text. It is
                // not trimmed, so only a completely empty name disables the button.
                groupName = s.toString();
                if (StringUtils.isEmpty(groupName)) {
                    getBinding().createButton.setEnabled(false);
                } else {
                    getBinding().createButton.setEnabled(true);
                }
            }
        });
        // 组织描述文本改变
        getBinding().descriptionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                description = s.toString();
                // The counter shows the current length against 300; for example, 12 characters
                // show "12/300". This code only displays the count and does not enforce the limit.
                getBinding().descriptionCount.setText(description.length() + "/300");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request code 999, issued by pickLogoImage, is handled, so a
        // cancelled pick keeps the previous logo.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 999) {
                if (data != null) {
                    // Clearing logoUrl makes the next create upload the newly picked image instead
                    // of reusing the old URL.
                    logoUrl = "";
                    String pickPath = data.getStringExtra("file_path");
                    Glide.with(this).load(pickPath).into(getBinding().logoImage);
                    // If the file cannot be read, logoBase64 becomes null and create skips the
                    // upload, sending an empty logo URL.
                    logoBase64 = readFileAsBase64(pickPath);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == getBinding().titleBar.back) {
            finish();
        } else if (view == getBinding().createButton) {
            if (StringUtils.isEmpty(groupName)) {
                GlobalToastUtils.showNormalShort("请输入组织名称");
                return;
            }
            // The short name is trimmed, so an entry of only spaces counts as empty; the full name
            // is checked without trimming.
            shortName = getBinding().shortNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(shortName)) {
                GlobalToastUtils.showNormalShort("请输入组织简称");
                return;
            }
            // The dialog stays up across both the upload and the create request, and each path
            // that ends the flow dismisses it.
            LoadingDialogManager.show(this, "组织创建中...");
            // With a picked image that has not been uploaded, the upload runs first and calls
            // submitCreateGroup once a URL arrives. With no image, or with one already uploaded,
            // creation is requested directly.
            if (!StringUtils.isEmpty(logoBase64) && StringUtils.isEmpty(logoUrl)) {
                uploadLogo();
            } else {
                submitCreateGroup();
            }
        } else if (view == getBinding().joinOrganization) {
            OrganizationListActivity.start(this);
        } else if (view == getBinding().logoImage) {
            pickLogoImage();
        }
    }

    private void submitCreateGroup() {
        JsonObject json = new JsonObject();
        json.addProperty("groupName", groupName);
        // description is null if the description field was never edited, and Gson then writes it
        // as JSON null.
        json.addProperty("description", description);
        json.addProperty("logo", logoUrl);
        json.addProperty("asname", shortName);
        json.addProperty("source", "UC");
        RequestBody forData = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Call<Data<String>> result = ApiServices.getRetrofitService().createGroup(forData);
        result.enqueue(new Callback<Data<String>>() {
            @Override
            public void onResponse(Call<Data<String>> call, Response<Data<String>> response) {
                LoadingDialogManager.dismiss();
                final Data<String> dataString = response.body();
                if (dataString == null) {
                    GlobalToastUtils.showErrorShort("返回数据为空");
                    return;
                }
                if (dataString.getCode() == 200) {
                    // The posted values are fixed, and only the tags "update_organization_success"
                    // and "refresh_homeboard" tell subscribers what changed.
                    RxBus.getDefault().post("1", "update_organization_success");
                    RxBus.getDefault().post("", "refresh_homeboard");
                    DomainCacheHelper.refresh();
                    // The result string is passed on as the new organization's id, which the
                    // success screen uses when adding members.
                    CreateOrganizationSuccessActivity.start(CreateOrganizationActivity.this, dataString.getResult());
                    finish();
                } else {
                    GlobalToastUtils.showNormalShort(dataString.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Data<String>> call, Throwable throwable) {
                LoadingDialogManager.dismiss();
                LogUtils.d("requestVerifyCode fail!  throwable : " + throwable.getMessage());
                GlobalToastUtils.showNormalShort("创建组织失败!");
            }
        });
    }

    /**
     * 选择logo图片
     */
    private void pickLogoImage() {
        // The crop output is a single 720 by 720 image, and request code 999 must match the check
        // in onActivityResult.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.set_head_image;
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(this, 999, option);
    }

    /**
     * 上传logo
     */
    private void uploadLogo() {
        // A millisecond timestamp keeps names apart between uploads, giving names such as
        // organizationLogo123.png.
        String faceName = "organizationLogo" + System.currentTimeMillis() + ".png";
        String headUrl = UserPrefs.getHeadUrl() + "/fileservice/ucstarftp/shareUpload";
        // The query string is built by hand, for example
        // ".../shareUpload?action=1&output=json&streamid=organizationLogo123.png", and the full
        // URL is passed to getUploadRes.
        String getUrlTemp = headUrl + "?action=" + 1 + "&output=json";
        getUrlTemp = getUrlTemp + "&streamid=" + faceName;

        LogUtils.i("FACE", "上传图片:", getUrlTemp);
        // Retrofit needs the base URL to end with a slash, which is why one is appended here.
        RetrofitService server = RetrofitClient.createRetrofit(headUrl + "/").create(RetrofitService.class);
        // Flag 0 is Base64.DEFAULT, which turns the stored text back into the raw image bytes.
        byte[] imgStr = Base64.decode(logoBase64, 0);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imgStr);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", faceName, requestFile);
        RequestBody nameRequest = RequestBody.create(MediaType.parse("multipart/form-data"), "this is description");
        Call<String> dataCall = server.getUploadRes(getUrlTemp, nameRequest, fileBody);
        dataCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                LogUtils.i("FACE", "结果", result);
                // Any HTTP status other than 200 counts as a failure, and the dialog is closed
                // here because no create request will follow.
                if (response.code() != 200) {
                    LoadingDialogManager.dismiss();
                    GlobalToastUtils.showNormalShort(getResources().getString(R.string.upload_organization_logo_failed));
                    return;
                }
                // A body without downloadUrl yields null, which becomes an empty string and leads
                // to the failure branch below.
                String downloadUrl = JsonHelper.getString(JsonHelper.parse(result), "downloadUrl");
                logoUrl = downloadUrl == null ? "" : downloadUrl;
                LogUtils.i("FACE", "设置FACE图片:" + logoUrl);
                if (!StringUtils.isEmpty(logoUrl)) {
                    // On success the dialog stays open, because submitCreateGroup's callbacks
                    // dismiss it.
                    submitCreateGroup();
                } else {
                    LoadingDialogManager.dismiss();
                    GlobalToastUtils.showNormalShort(getResources().getString(R.string.upload_organization_logo_failed));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getResources().getString(R.string.upload_organization_logo_failed));
            }
        });
    }

    /**
     * Reads the whole file and returns it as Base64 text. It returns null for an empty path or
     * when any exception occurs, and the finally block closes the stream either way.
     */
    private String readFileAsBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String data = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int length = in.available();
            byte[] buff = new byte[length];
            in.read(buff);
            data = Base64.encodeToString(buff, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
