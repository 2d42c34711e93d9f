/*
 * Shows the signed-in user's business card as a front and a back view, lets the user switch sides
 * with tabs, and offers save, share and edit actions on the visible side. Loading runs as a chain:
 * initData shows a loading dialog, loadUserInfo takes the user from cache or remote, showUserInfo
 * fills name, mobile and email, and loadCardInfo then fetches the card fields and dismisses the
 * dialog. The QR code loads at the same time, on its own request. Save and share draw the visible
 * card into a bitmap that is cached per side. A successful edit drops both cached bitmaps and
 * reloads the card info.
 */
package com.teldadex.zhihui.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PathUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.model.BusinessCardModel;
import com.teldadex.zhihui.databinding.ActivityBusinessCardBinding;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人名片界面
 */
public class BusinessCardActivity extends BaseUIActivity<ActivityBusinessCardBinding> implements View.OnClickListener {

    /**
     * Set from the local cache, or from the remote lookup when the cache has no entry for the
     * account; showUserInfo reads it and expects it to be non-null.
     */
    private IxteRoUserInfo userInfo;
    /**
     * Each side's bitmap is captured lazily on the first save or share and then reused, so it goes
     * stale when the card text changes; onActivityResult recycles and clears both for that reason.
     */
    private Bitmap frontBitmap;// 正面名片图片
    private Bitmap backBitmap;// 反面名片图片
    /**
     * Email from the user profile, used by bindCardModel when the card model itself has no email.
     */
    private String email;// 用户邮箱
    /**
     * Last model returned by loadCardInfo and handed to the editor; it stays null until the first
     * card response arrives.
     */
    private BusinessCardModel cardModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_card;
    }

    @Override
    protected void initView() {
        getBinding().titleBar.tvTitle.setText("个人名片");
        getBinding().titleBar.flBack.setOnClickListener(this);
        getBinding().titleBar.tvRightMenu.setText("编辑");
        getBinding().titleBar.flRightMenu.setVisibility(View.VISIBLE);
        getBinding().titleBar.flRightMenu.setOnClickListener(this);
        getBinding().saveCard.setOnClickListener(this);
        getBinding().shareCard.setOnClickListener(this);
        // Tab 0 shows only the front card and any other tab shows only the back card, so exactly
        // one side is visible and captureView gets a laid-out view for the selected side.
        getBinding().cardTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    getBinding().frontCard.setVisibility(View.VISIBLE);
                    getBinding().backCard.setVisibility(View.GONE);
                } else {
                    getBinding().frontCard.setVisibility(View.GONE);
                    getBinding().backCard.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit refreshes. The cached captures would still show the old text, so
        // they are recycled and set to null, and the next save or share captures the view again
        // after the new data is bound.
        if (resultCode == Activity.RESULT_OK) {
            if (backBitmap != null && !backBitmap.isRecycled()) {
                backBitmap.recycle();
                backBitmap = null;
            }
            if (frontBitmap != null && !frontBitmap.isRecycled()) {
                frontBitmap.recycle();
                frontBitmap = null;
            }
            loadCardInfo();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.saveCard:// 保存图片到本地
                final Bitmap bitmap;
                // Picks the side by the selected tab and captures it only when no bitmap is cached
                // yet.
                if (getBinding().cardTabs.getSelectedTabPosition() == 0) {// 保存正面名片
                    if (frontBitmap == null) {
                        frontBitmap = captureView(getBinding().frontCard);
                    }
                    bitmap = frontBitmap;
                } else {
                    if (backBitmap == null) {
                        backBitmap = captureView(getBinding().backCard);
                    }
                    bitmap = backBitmap;
                }
                // 开启写文件的权限
                PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        LogUtil.log("WebViewActivity", "onGranted");
                        saveBitmap(bitmap);
                    }

                    @Override
                    public void onDenied() {
                        LogUtil.log("WebViewActivity", "onDenied");
                    }
                });
                permissionUtils.request();
                break;
            case R.id.shareCard:// 分享名片
                WeChatShare weChatShare = WeChatShare.getInstance(this);
                // Sharing is abandoned with a toast before any bitmap work when the share target
                // app is missing.
                if (!weChatShare.isInstalled(this)) {
                    GlobalToastUtils.showNormalShort("您还未安装微信App");
                    return;
                }
                final Bitmap shareBitmap;
                if (getBinding().cardTabs.getSelectedTabPosition() == 0) {
                    if (frontBitmap == null) {
                        frontBitmap = captureView(getBinding().frontCard);
                    }
                    // The share copy gets a white backing through withWhiteBackground, while the
                    // cached capture keeps its transparent background for later saves.
                    shareBitmap = withWhiteBackground(frontBitmap);
                } else {
                    if (backBitmap == null) {
                        backBitmap = captureView(getBinding().backCard);
                    }
                    shareBitmap = withWhiteBackground(backBitmap);
                }
                weChatShare.getImageContent(shareBitmap);
                weChatShare.shareImage(shareBitmap, 0);
                break;
            case R.id.fl_right_menu:// 编辑
                // Opens the editor for a result with request code 0; onActivityResult only checks
                // RESULT_OK, not the code.
                Intent intent = new Intent(this, EditPersonalCardActivity.class);
                intent.putExtra("businessCardModel", cardModel);
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Writes the bitmap as a lossless PNG into a SavedCards folder on external storage, naming the
     * file with the current time in milliseconds.
     */
    private void saveBitmap(Bitmap bitmap) {
        String fileUrl = PathUtils.getExternalStoragePath() + "/SavedCards/";
        final String newFileName = System.currentTimeMillis() + ".png";
        String filePath = fileUrl + newFileName;
        // Creates the folder and any missing parents before the stream is opened, so the first
        // save does not fail on a missing directory.
        if (!new File(fileUrl).exists()) {
            File dir = new File(fileUrl);
            dir.mkdirs();
        }
        File file = new File(fileUrl, newFileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            LogUtil.logError("TAG", "", e);
            GlobalToastUtils.showNormalShort("保存失败");
            return;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Broadcasts a media scan for the new file so gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        GlobalToastUtils.showNormalShort("保存成功");
    }

    /**
     * Fetches the QR image as raw bytes. Only HTTP 200 is decoded, and the same bitmap is set on
     * both sides; any other status, a decode exception or a network failure shows the QR error
     * toast.
     */
    private void loadQrCode() {
        ApiServices.getRetrofitService().getBusinessCardQRCode().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.code() == 200) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        getBinding().frontQrCode.setImageBitmap(bitmap);
                        getBinding().backQrCode.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showQrError();
                    }
                } else {
                    showQrError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showQrError();
            }
        });
    }

    private void showQrError() {
        GlobalToastUtils.showNormalShort("个人名片二维码获取失败");
    }

    /**
     * Called last in every user-info path, so both of its callbacks dismiss the loading dialog
     * that initData opened. Success needs both a parsed body and an inner code of 200; otherwise
     * the server message or a generic error is shown.
     */
    private void loadCardInfo() {
        ApiServices.getRetrofitService().getBusinessCardInfo().enqueue(new Callback<BaseResponse<BusinessCardModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<BusinessCardModel>> call, Response<BaseResponse<BusinessCardModel>> response) {
                LoadingDialogManager.dismiss();
                if (response != null && response.body() != null) {
                    BaseResponse<BusinessCardModel> baseResponse = response.body();
                    if (baseResponse.getCode() == 200) {
                        // Stores the model before binding, because bindCardModel may write the
                        // profile email into it and the editor later receives this same object.
                        cardModel = response.body().getResult();
                        bindCardModel(cardModel);
                    } else {
                        GlobalToastUtils.showNormalShort(baseResponse.getMessage());
                    }
                } else {
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<BusinessCardModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(com.ixtero.laiya.R.string.request_failed);
            }
        });
    }

    /**
     * Uses the cached profile when there is one. On a remote miss, failure or exception it skips
     * showUserInfo and goes straight to loadCardInfo, so the card still loads, only without the
     * profile fields.
     */
    private void loadUserInfo() {
        String account = UserPrefs.getAccount();
        userInfo = UcUserInfoCache.getInstance().getUserInfo(account);
        if (userInfo == null) {
            UcUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<IxteRoUserInfo>() {
                @Override
                public void onSuccess(IxteRoUserInfo userInfo) {
                    BusinessCardActivity.this.userInfo = userInfo;
                    if (BusinessCardActivity.this.userInfo == null) {
                        loadCardInfo();
                        return;
                    }
                    showUserInfo();
                }

                @Override
                public void onFailed(int code) {
                    GlobalToastUtils.showNormalShort("获取用户信息失败");
                    loadCardInfo();
                }

                @Override
                public void onException(Throwable exception) {
                    GlobalToastUtils.showNormalShort("获取用户信息异常");
                    loadCardInfo();
                }
            });
        } else {
            showUserInfo();
        }
    }

    /**
     * Fills name and mobile on both sides and keeps a non-empty profile email for the later email
     * fallback, then starts loadCardInfo so that fallback is ready before the card model is bound.
     */
    private void showUserInfo() {
        String accountName = userInfo.getName();
        getBinding().frontName.setText(accountName);
        getBinding().backName.setText(accountName);
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            getBinding().frontMobile.setText(userInfo.getMobile());
            getBinding().backMobile.setText(userInfo.getMobile());
        }
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            email = userInfo.getEmail();
        }
        loadCardInfo();
    }

    @Override
    protected void initData() {
        // Opened here and closed only in loadCardInfo's callbacks, which every branch of
        // loadUserInfo reaches.
        LoadingDialogManager.show(this, "");
        // 加载用户信息
        loadUserInfo();
        // 加载二维码
        loadQrCode();
    }

    @Override
    protected void initListener() {

    }

    /**
     * 将View对象转换为Bitmap图片
     */
    public Bitmap captureView(View view) {
        // The bitmap takes the view's current laid-out size, so the view must already be measured;
        // a zero width or height makes createBitmap throw. Areas the card does not paint keep the
        // transparent fill.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.transparent));
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 在原名片背景图片上添加白色背景
     */
    public Bitmap withWhiteBackground(Bitmap temp) {
        // Paints white first and then the card on top at the same size, so pixels that were
        // transparent in the capture come out white.
        Bitmap bitmap = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(android.R.color.white));
        canvas.drawBitmap(temp, 0, 0, new Paint());
        return bitmap;
    }

    // 手动绑定数据到View
    private void bindCardModel(BusinessCardModel model) {
        // 更新企业Logo
        Glide.with(this)
                .load(model.getDomainLogo())
                .apply(new RequestOptions().error(R.drawable.organization_default_logo))
                .into(getBinding().backLogo);
        // Both sides load the same logo URL and fall back to the default organization logo on
        // error.
        Glide.with(this)
                .load(model.getDomainLogo())
                .apply(new RequestOptions().error(R.drawable.organization_default_logo))
                .into(getBinding().frontLogo);
        // 用户组织
        if (!StringUtils.isEmpty(model.getGroupName())) {
            getBinding().frontGroupName.setText(model.getGroupName());
            getBinding().backGroupName.setText(model.getGroupName());
        } else {
            getBinding().frontGroupName.setText("暂无组织");
            getBinding().backGroupName.setText("暂无组织");
        }
        // 用户岗位
        if (!StringUtils.isEmpty(model.getOutDuty())) {
            getBinding().frontDuty.setText(model.getOutDuty());
            getBinding().backDuty.setText(model.getOutDuty());
        } else {
            getBinding().frontDuty.setText("暂无岗位");
            getBinding().backDuty.setText("暂无岗位");
        }
        // 用户邮箱
        if (!StringUtils.isEmpty(model.getEmail())) {
            getBinding().frontEmail.setText(model.getEmail());
            getBinding().backEmail.setText(model.getEmail());
        } else if (StringUtils.isEmpty(email)) {
            getBinding().frontEmail.setText("暂无邮箱");
            getBinding().backEmail.setText("暂无邮箱");
        } else {
            getBinding().frontEmail.setText(email);
            getBinding().backEmail.setText(email);
            model.setEmail(email);
        }
        // The placeholder appears only when both parts are empty; otherwise null parts count as
        // empty and the rest are joined with no separator, for example work area "District" and
        // address "Road 1" give "DistrictRoad 1".
        if (StringUtils.isEmpty(model.getWorkArea()) && StringUtils.isEmpty(model.getAddress())) {
            getBinding().frontAddress.setText("暂无地址");
            getBinding().backAddress.setText("暂无地址");
        } else {
            String fullAddress = (model.getWorkArea() == null ? "" : model.getWorkArea())
                    + (model.getAddress() == null ? "" : model.getAddress());
            getBinding().frontAddress.setText(fullAddress);
            getBinding().backAddress.setText(fullAddress);
        }
    }
}
