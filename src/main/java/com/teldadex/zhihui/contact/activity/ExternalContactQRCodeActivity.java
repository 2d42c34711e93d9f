/*
 * Shows an invitation QR code for the organization named by the "uri_value" extra, together with
 * the organization's name and logo, the current user's invite line and the code's expiry date.
 * onCreate binds the views and then starts three independent asynchronous requests: organization
 * info (behind a loading dialog), the QR image bytes and the expiry text. A failed
 * organization-info or QR request switches the screen to the error layout, which hides both share
 * areas. The share and save buttons snapshot shareLayout into qrBitmap on first use and reuse that
 * bitmap afterwards. onDestroy recycles the bitmap.
 */
package com.teldadex.zhihui.contact.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PathUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.laiya.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 外部联系人邀请二维码展示
 */
public class ExternalContactQRCodeActivity extends UI implements View.OnClickListener {

    /**
     * Snapshot of shareLayout, taken lazily on the first share or save click and reused for every
     * later click, so changes to the layout after that first capture are not reflected.
     */
    private Bitmap qrBitmap;
    /**
     * Organization identifier read from the "uri_value" extra; the same value is sent to both
     * getQRCode and requestOrganizeInfo.
     */
    private String uri;
    private ImageView companyIcon;
    private TextView inviteCodeView, companyCodeView , expireTimeView;
    private ImageView qrCodeView;
    private LinearLayout shareLayout;
    private LinearLayout shareBottomLayout;
    private RelativeLayout shareCenterLayout , errorLayout;

    /**
     * The extra key must match the one onCreate reads, or uri arrives as null.
     */
    public static void start(Context context, String uri) {
        Intent intent = new Intent(context, ExternalContactQRCodeActivity.class);
        intent.putExtra("uri_value", uri);
        context.startActivity(intent);
    }

    /**
     * 获取二维码失效时间
     */
    private void loadExpireTime(){
        // The expiry text is set only for code 200 with a non-empty result; any other response or
        // a network failure leaves the view unchanged and does not show the error layout.
        ApiServices.getRetrofitService().getExpireTime().enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                if (response != null && response.body() != null){
                    BaseResponse<String> baseResponse = response.body();
                    if (baseResponse.code == 200 && !StringUtils.isEmpty(baseResponse.result)){
                        expireTimeView.setText("邀请二维码失效日期：" + baseResponse.result);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {

            }
        });
    }

    private void initView(){
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);
        companyIcon = (ImageView) findViewById(R.id.ivCompanyIcon);
        inviteCodeView = (TextView) findViewById(R.id.tvCodeInvite);
        companyCodeView = findViewById(R.id.tvCodeCompany);
        qrCodeView = findViewById(R.id.ivCenterQrCode);
        shareLayout = findViewById(R.id.llShareLayout);
        shareBottomLayout = findViewById(R.id.llShareBottomLayout);
        shareCenterLayout = findViewById(R.id.rlShareCenterLayout);
        errorLayout = findViewById(R.id.rlErrorLayout);
        expireTimeView = findViewById(R.id.tvExpireTime);
        findViewById(R.id.tvShareForWeChat).setOnClickListener(this);
        findViewById(R.id.tvSaveQrCode).setOnClickListener(this);
        // Looks up the cached profile of the logged-in account; if the cache has no entry, the
        // invite line keeps whatever text the layout defines.
        UserInfoProvider.UserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        if (userInfo != null){
            inviteCodeView.setText(String.format("%s邀请你成为外部联系人", userInfo.getName()));
        }
    }

    /**
     * 请求二维码
     */
    private void loadQRCode(){
        ApiServices.getRetrofitService().getQRCode(uri, 1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 is treated as an image; any other status, a decoding exception or
                // a network failure routes to showErrorLayout.
                if (response != null && response.code() ==200 ){
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        qrCodeView.setImageBitmap(bitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                        showErrorLayout();
                    }
                }else {
                    showErrorLayout();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showErrorLayout();
            }
        });
    }

    /**
     * 加载企业信息
     */
    private void loadOrganizeInfo(){
        // The dialog is dismissed on every path: after a 250 ms delay on a response, immediately
        // on failure.
        LoadingDialogManager.show(ExternalContactQRCodeActivity.this, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(uri).enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                BaseResponse<OrganizeInfoModel> infoModelBaseResponse = response.body();
                // A response with no parsed body, or a body with a null result, is handled as
                // abnormal data: toast plus error layout.
                if (infoModelBaseResponse != null && infoModelBaseResponse.getResult() != null){
                    companyCodeView.setText(infoModelBaseResponse.getResult().getName());
                    // The default organization logo is used both while the image loads and when
                    // loading fails.
                    Glide.with(ExternalContactQRCodeActivity.this).load(infoModelBaseResponse.getResult().getLogo()).apply(new RequestOptions().placeholder(R.drawable.organization_default_logo).error(R.drawable.organization_default_logo)).into(companyIcon);
                }else {
                    GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                    showErrorLayout();
                }
                getHandler().postDelayed(() -> LoadingDialogManager.dismiss(), 250);
            }
            @Override
            public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                showErrorLayout();
                LoadingDialogManager.dismiss();
            }
        });
    }


    /**
     * Shared by the QR and organization-info paths; it only sets visibility, so a second call
     * leaves the same state.
     */
    private void showErrorLayout(){
        errorLayout.setVisibility(View.VISIBLE);
        shareBottomLayout.setVisibility(View.GONE);
        shareCenterLayout.setVisibility(View.GONE);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvShareForWeChat:
                WeChatShare weChatShare = WeChatShare.getInstance(this);
                if (!weChatShare.isInstalled(this)){
                    GlobalToastUtils.showNormalShort("您还未安装微信App");
                    return;
                }
                // Capture happens only once; later clicks reuse the cached snapshot.
                if (qrBitmap == null){
                    qrBitmap = captureView(shareLayout);
                }
                weChatShare.getImageContent(qrBitmap);
                weChatShare.shareImage(qrBitmap, 0);
                break;
            case R.id.tvSaveQrCode:
                if (qrBitmap == null){
                    qrBitmap = captureView(shareLayout);
                }
                // Saving needs WRITE_EXTERNAL_STORAGE; saveBitmap runs only from onGranted, and a
                // denial only logs.
                PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        LogUtil.debug("WebViewActivity", "onGranted");
                        saveBitmap(qrBitmap);
                    }

                    @Override
                    public void onDenied() {
                        LogUtil.debug("WebViewActivity", "onDenied");
                    }
                });
                permissionUtils.request();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_activity_contact_qrcode);
        uri = getIntent().getStringExtra("uri_value");
        initView();
        loadOrganizeInfo();
        loadQRCode();
        loadExpireTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the snapshot's pixel memory and clears the field so nothing uses the recycled
        // bitmap.
        if (qrBitmap != null){
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    /**
     * 将View截取为Bitmap
     * @param targetView 需要截图的View
     * @return 截图后的Bitmap
     */
    public Bitmap captureView(final View targetView) {
        // Sizes the bitmap to the view's current width and height, so the view must already be
        // laid out; Bitmap.createBitmap rejects a zero dimension. The method also stores the
        // result in qrBitmap itself, in addition to returning it.
        Bitmap bitmap = Bitmap.createBitmap(targetView.getWidth(),
                targetView.getHeight(), Bitmap.Config.ARGB_8888);
        qrBitmap = bitmap;
        Canvas canvas = new Canvas(bitmap);
        // Fills the canvas with the transparent colour before drawing, so any area the view leaves
        // undrawn stays transparent.
        canvas.drawColor(getResources().getColor(R.color.transparent));
        targetView.draw(canvas);
        return bitmap;
    }

    /**
     * 将Bitmap保存为PNG图片并通知系统相册刷新
     * @param bitmap 待保存的Bitmap
     */
    private void saveBitmap(Bitmap bitmap){
        // The file name is the current time in milliseconds plus ".png", so repeated saves produce
        // distinct files in the same folder; the folder is created with mkdirs when missing.
        String path = PathUtils.getExternalStoragePath() + "/DemoApp/";
        String fileName = System.currentTimeMillis() + ".png";
        String img = path +fileName;
        File tempFile = new File(path);
        if (!tempFile.exists()){
            new File(path).mkdirs();
        }
        File imageFile = new File(path, fileName);
        // try-with-resources closes the stream on every path; any exception is logged and returns
        // before the scan broadcast and the success toast.
        try (OutputStream fout = new FileOutputStream(img)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            LogUtil.error("TAG", "", e);
            return;
        }
        //通知系统相册刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media-scan broadcast with the file's URI lets the gallery pick up the new image; the
        // toast is reached only after the write succeeded.
        intent.setData(Uri.fromFile(imageFile));
        sendBroadcast(intent);
        GlobalToastUtils.showNormalShort("保存成功");
    }

}
