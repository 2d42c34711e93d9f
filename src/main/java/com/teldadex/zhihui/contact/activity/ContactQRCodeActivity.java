/*
 * Shows the signed-in user's invite QR card. onCreate reads the launch extras and sets up the
 * views. It then starts three separate asynchronous requests (organisation name, QR image, expiry
 * date), and their callbacks fill the card in whatever order they return. A null ally type gives
 * the plain invite texts and the first QR endpoint. A non-null one changes the titles and texts
 * and sends a JSON parameter string to the second endpoint. A failed organisation or QR request
 * swaps both share areas for the error layout. The share and save buttons draw the share layout
 * into a bitmap, which is held in qrBitmap for reuse and recycled in onDestroy.
 */
package com.teldadex.zhihui.contact.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.model.AllyType;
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

public class ContactQRCodeActivity extends UI implements View.OnClickListener {

    /**
     * Puts the three extras that onCreate reads back. allyType travels as a Serializable, so the
     * cast in onCreate needs an AllyType or null, and null selects plain invite mode.
     */
    public static void start(Context context, String account, AllyType allyType, String inviteGroup) {
        Intent intent = new Intent(context, ContactQRCodeActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_ALLY, allyType);
        intent.putExtra(KEY_INVITE_GROUP, inviteGroup);
        context.startActivity(intent);
    }

    /**
     * Extra keys shared by start and onCreate. The account is stored under "uri_value" and later
     * sent as uriValue to all three requests.
     */
    private static final String KEY_ACCOUNT = "uri_value";
    private static final String KEY_INVITE_GROUP = "inviteGroup";
    private static final String KEY_ALLY = "allyType";
    private TextView titleView;
    private AvatarImageView avatarView;
    private TextView inviteCodeView;
    private TextView linkTypeView;
    private TextView companyView;
    private TextView companyInfoView;
    private ImageView qrCodeView;
    private LinearLayout shareLayout;
    private TextView expireTimeView;
    private TextView joinMineView;
    private LinearLayout shareBottomLayout;
    private RelativeLayout shareCenterLayout;
    private RelativeLayout errorLayout;
    /**
     * Snapshot of shareLayout made by captureView. Later share and save clicks reuse it, and
     * onDestroy recycles it.
     */
    private Bitmap qrBitmap;

    // 数据
    private String uriValue;
    private String inviteGroup;
    private AllyType allyType;
    /**
     * Optional company fields that only reach the server in ally mode, and only when companyId is
     * non-empty.
     */
    private String companyId;
    private String industry;
    private String endDate;
    private String appUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_qrcode);

        uriValue = getIntent().getStringExtra(KEY_ACCOUNT);
        inviteGroup = getIntent().getStringExtra(KEY_INVITE_GROUP);
        allyType = (AllyType) getIntent().getSerializableExtra(KEY_ALLY);
        // When a "name" extra is present, it replaces the serialized ally type with the result of
        // AllyType.getTypeByName.
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            allyType = AllyType.getTypeByName(name);
        }
        companyId = getIntent().getStringExtra("companyId");
        industry = getIntent().getStringExtra("industry");
        endDate = getIntent().getStringExtra("endDate");
        appUri = getIntent().getStringExtra("appUri");

        // initView must run before the loads because every callback writes into the views it
        // finds. The three requests have no order relative to each other.
        initView();
        loadOrganizeInfo();
        loadQrCode();
        loadExpireTime();
    }

    private void loadExpireTime() {
        // The label changes only for a body code of 200 with a non-empty result. Failures leave
        // the layout's default text and do not show the error layout.
        ApiServices.getRetrofitService().getExpireTime().enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                if (response != null && response.body() != null) {
                    BaseResponse<String> tBaseResponse = response.body();
                    if (tBaseResponse.code == 200) {
                        if (!StringUtils.isEmpty(tBaseResponse.result))
                            expireTimeView.setText("邀请二维码失效日期：" + tBaseResponse.result);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the captured snapshot's pixel memory. The bitmap decoded into qrCodeView is not
        // held in this field.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);

        titleView = findViewById(R.id.toolbarTitle);
        avatarView = findViewById(R.id.userAvatar);
        inviteCodeView = findViewById(R.id.tvCodeInvite);
        linkTypeView = findViewById(R.id.tvLinkType);
        companyView = findViewById(R.id.tvCodeCompany);
        companyInfoView = findViewById(R.id.tvCodeCompanyInfo);
        qrCodeView = findViewById(R.id.ivCenterQrCode);
        shareLayout = findViewById(R.id.llShareLayout);
        shareBottomLayout = findViewById(R.id.llShareBottomLayout);
        shareCenterLayout = findViewById(R.id.rlShareCenterLayout);
        errorLayout = findViewById(R.id.rlErrorLayout);
        expireTimeView = findViewById(R.id.tvExpireTime);
        joinMineView = findViewById(R.id.joinMine);

        findViewById(R.id.tvShareForWeChat).setOnClickListener(this);
        findViewById(R.id.tvSaveQrCode).setOnClickListener(this);

        // All texts, including the ally-mode ones, are set only when cached user info exists.
        // Otherwise the layout defaults stay.
        UserInfoProvider.UserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        if (userInfo != null) {
            inviteCodeView.setText(userInfo.getName());
            if (allyType == null) {
                linkTypeView.setText("邀请你加入");
            } else {
                titleView.setText("二维码添加");
                linkTypeView.setText("添加你进入");
                joinMineView.setText("扫一扫，立即添加");
                // Shown after the organisation name, so a type named X reads as 的X.
                companyInfoView.setText("的" + allyType.getName());
                companyInfoView.setVisibility(View.VISIBLE);
            }
        }

        // 头像
        com.bumptech.glide.Glide.with(this)
                .load(AvatarLoader.getInstance().buildAvatarUrl(UserPrefs.getAccount()))
                .into(avatarView);
    }

    // 获取二维码
    private void loadQrCode() {
        Call<ResponseBody> qrCode;
        // Plain mode passes a fixed 0 as the second argument. Ally mode sends the link type and a
        // JSON string such as {"inviteGroup":"g1"}, which grows to include companyId, industry,
        // endDate and appUri when companyId is set.
        if (allyType == null) {
            qrCode = ApiServices.getRetrofitService().getQRCode(uriValue, 0);
        } else {
            JsonObject params = new JsonObject();
            params.addProperty("inviteGroup", inviteGroup);
            if (!TextUtils.isEmpty(companyId)) {
                params.addProperty("companyId", companyId);
                params.addProperty("industry", industry);
                params.addProperty("endDate", endDate);
                params.addProperty("appUri", appUri);
            }
            qrCode = ApiServices.getRetrofitService().getQRCode2(uriValue, allyType.getLinkType(), params.toString());
        }
        qrCode.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 is accepted. Any other status shows the error layout without
                // reading the body.
                if (response == null || response.code() != 200) {
                    showErrorLayout();
                    return;
                }
                try {
                    // The whole body is decoded as an image. A body that cannot be decoded gives
                    // null and shows the error layout.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (bitmap == null) {
                        showErrorLayout();
                        return;
                    }
                    qrCodeView.setImageBitmap(bitmap);
                    qrBitmap = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorLayout();
                } finally {
                    // Runs on every path after the decode attempt, including the early return and
                    // exceptions, so the response stream is always released.
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showErrorLayout();
            }
        });
    }

    private void loadOrganizeInfo() {
        // Only this request's callbacks dismiss this dialog. The QR and expiry requests do not
        // touch it.
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(uriValue)
                .enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                        GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                        showErrorLayout();
                        LoadingDialogManager.dismiss();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                        // A missing body or a null result is treated as abnormal data and produces
                        // a toast plus the error layout. The body code is not checked here.
                        BaseResponse<OrganizeInfoModel> body = response.body();
                        boolean uiShow = false;
                        if (body != null) {
                            OrganizeInfoModel model = body.getResult();
                            if (model != null) {
                                companyView.setText(model.getName());
                                uiShow = true;
                            }
                        }
                        if (!uiShow) {
                            GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                            showErrorLayout();
                        }
                        // On success and on data errors, dismissal waits 250 ms. A transport
                        // failure in onFailure dismisses immediately.
                        getHandler().postDelayed(() -> LoadingDialogManager.dismiss(), 250);
                    }
                });

    }


    /**
     * Several failing callbacks may each call this, and repeated calls leave the same state.
     */
    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        shareBottomLayout.setVisibility(View.GONE);
        shareCenterLayout.setVisibility(View.GONE);
    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvShareForWeChat: {
                WeChatShare self = WeChatShare.getInstance(ContactQRCodeActivity.this);
                if (!self.isInstalled(ContactQRCodeActivity.this)) {
                    GlobalToastUtils.showNormalShort("您还未安装微信App");
                    return;
                }
                // Captures lazily so both buttons share one snapshot. shareLayout must already be
                // laid out, because Bitmap.createBitmap throws on a zero width or height.
                if (qrBitmap == null) {
                    qrBitmap = captureView(shareLayout);
                }
                WeChatShare.ShareContent content = self.getImageContent(qrBitmap);
                self.shareImage(qrBitmap, 0);
            }
            break;
            case R.id.tvSaveQrCode:
                if (qrBitmap == null) {
                    qrBitmap = captureView(shareLayout);
                }

                // Write permission is requested on every save click. The save runs only from
                // onGranted, and a denial only logs.
                PermissionUtils permissionUtils = PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE");
                permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // 权限申请成功时调用，即用户授权或本来就已经授过权
                        LogUtil.i("WebViewActivity", "onGranted");
                        // Reads the field rather than a local, so it saves whatever snapshot
                        // qrBitmap holds when permission is granted.
                        saveBitmap(qrBitmap);
                    }

                    @Override
                    public void onDenied() {
                        // 权限申请失败时调用，即用户拒绝授权
                        LogUtil.i("WebViewActivity", "onDenied");
                    }
                });
                // 开始执行权限申请
                permissionUtils.request();
                break;
        }
    }

    /**
     * 生成视图对应的bitmap
     *
     * @param view view
     * @return bitmap
     */
    public Bitmap captureView(View view) {
        // Allocates a view-sized ARGB_8888 bitmap, so a 600×900 px layout takes 600*900*4 =
        // 2,160,000 bytes. It is stored in qrBitmap before drawing, so the field changes even if a
        // caller ignores the return value.
        Bitmap screenShoot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        qrBitmap = screenShoot;
        Canvas canvas = new Canvas(screenShoot);
        // Fills with the transparent colour resource first, then draws the view's current state
        // with its children onto it.
        canvas.drawColor(getResources().getColor(R.color.transparent));
        view.draw(canvas);
        return qrBitmap;
    }

    /**
     * ---------------------------- 把bitmap对象保存成图片到手机的特定目录下 -------------------------------
     */
    private void saveBitmap(Bitmap bitmap) {
        // Files go into a fixed folder under external storage and are named <current millis>.png.
        // The mkdirs result is not checked, so a failure shows up as the FileOutputStream
        // exception below.
        String dirPath = PathUtils.getExternalStoragePath() + "/LingZhuYun/";
        String fileName = System.currentTimeMillis() + ".png";
        String filePath = dirPath + fileName;
        if (!new File(dirPath).exists()) {
            new File(dirPath).mkdirs();
        }
        File file = new File(dirPath, fileName);
        //文件流
        try (OutputStream outputStream = new FileOutputStream(filePath)) {
            //把bitmap写入文件流
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            //刷新文件流
            outputStream.flush();
            //关闭
            outputStream.close();
        } catch (Exception e) {
            // A write error is logged and reported; the scan broadcast and success toast are skipped.
            LogUtil.e("TAG", "", e);
            GlobalToastUtils.showNormalShort("保存失败");
            return;
        }

        //调用mediastore刷新图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts the new file's Uri to the media scanner so gallery apps index it, then
        // reports success.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        GlobalToastUtils.showNormalShort("保存成功");
    }

}
