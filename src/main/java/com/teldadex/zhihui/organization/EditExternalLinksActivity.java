/*
 * Edits an organization's three external link addresses and its WeChat QR code image, working on
 * an OrganizeStyleModel passed in through the intent. Tapping the QR image asks for storage
 * permission, opens a single-image picker and uploads the chosen file. The returned download URL
 * replaces wechatQrCodeUrl and is shown with Glide. Saving copies the three text fields and the
 * current QR URL back into the same model, sends the whole model to saveOrUpdate and closes the
 * screen on success. A denied permission leads to a dialog that can open the app's system settings
 * page.
 */
package com.teldadex.zhihui.organization;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.main.model.FileUploadedSuccessModel;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.presenter.WeChatPresenter;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditExternalLinksActivity extends BaseUIActivity {

    private EditText linkAddress1Input;
    private EditText linkAddress2Input;
    private EditText linkAddress3Input;
    private ImageView wechatQrCodeView;
    private OrganizeStyleModel organizeStyle;
    private String wechatQrCodeUrl;

    private void uploadImage(String imagePath) {
        LoadingDialogManager.show(this, "正在上传");
        // Builds a server file name from a fixed prefix, the current time in milliseconds and the
        // text from the last dot of the path. For "/x/photo.png" this gives "jsi_<millis>.png",
        // and a path with no dot gets no extension.
        int dotIndex = imagePath.lastIndexOf(".");
        String extension = dotIndex >= 0 ? imagePath.substring(dotIndex) : "";
        String fileName = "jsi_" + System.currentTimeMillis() + extension;
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(imagePath));
        // The file is sent as a multipart part named "file" under the generated name rather than
        // its local name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);
        ApiServices.getRetrofitService().uploadFile(body).enqueue(new Callback<FileUploadedSuccessModel>() {
            @Override
            public void onResponse(Call<FileUploadedSuccessModel> call, Response<FileUploadedSuccessModel> response) {
                LoadingDialogManager.dismiss();
                // Success needs an HTTP 200, a body and a non-empty download URL. Every other
                // outcome, including a network failure, shows the same upload-failed toast and
                // keeps the previous QR URL.
                if (response != null && response.code() == 200 && response.body() != null) {
                    FileUploadedSuccessModel uploadedSuccessModel = response.body();
                    String downloadUrl = uploadedSuccessModel.getDownloadUrl();
                    if (downloadUrl != null && downloadUrl.length() > 0) {
                        // The URL is only held in memory here and reaches the server only when the
                        // user presses save.
                        wechatQrCodeUrl = downloadUrl;
                        Glide.with(EditExternalLinksActivity.this)
                                .load(wechatQrCodeUrl)
                                .into(wechatQrCodeView);
                    } else {
                        GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                    }
                } else {
                    GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<FileUploadedSuccessModel> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
            }
        });
    }

    /**
     * Cancelling does nothing, so the user stays on this screen without a picker.
     */
    private void showStoragePermissionDialog() {
        ConfirmDialog.create(this, "", String.format(getString(R.string.authorize_tips), "读取手机存储权限"), "去授权", "暂不授权", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * The model received from the intent is changed in place and sent whole, so fields this screen
     * does not edit go back with their loaded values.
     */
    private void saveLinks() {
        LoadingDialogManager.show(this, "正在保存");
        organizeStyle.setLinkAddress1(linkAddress1Input.getText().toString());
        organizeStyle.setLinkAddress2(linkAddress2Input.getText().toString());
        organizeStyle.setLinkAddress3(linkAddress3Input.getText().toString());
        // wechatQrCodeUrl holds the loaded value unless an upload succeeded, and it may be null if
        // the model had none and nothing was uploaded.
        organizeStyle.setWechatQrCodeUrl(wechatQrCodeUrl);
        ApiServices.getRetrofitService().saveOrUpdate(organizeStyle).enqueue(new BaseCallback() {
            @Override
            protected void handleData(Object o) {
                // The result is cast to String and passed on, but onSaveSuccess ignores it and
                // only closes the dialog and the screen.
                onSaveSuccess((String) o);
            }

            @Override
            protected void handleError(String msg) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("保存失败，请重试");
            }

            protected void onSaveSuccess(String msg) {
                LoadingDialogManager.dismiss();
                finish();
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        // NEW_TASK is added so the settings page opens in its own task, and the package URI points
        // it at this app's details page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public static void launch(Context context, OrganizeStyleModel model) {
        Intent intent = new Intent(context, EditExternalLinksActivity.class);
        // The model goes in as a serializable extra under the same key initData reads, so the two
        // keys must stay in step.
        intent.putExtra("OrganizeStyleModel", model);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_external_links;
    }

    @Override
    protected void initData() {
        // Needs the extra set by launch. The three fields are filled from it, and the QR image is
        // loaded only when a URL is present.
        organizeStyle = (OrganizeStyleModel) getIntent().getSerializableExtra("OrganizeStyleModel");
        wechatQrCodeUrl = organizeStyle.getWechatQrCodeUrl();
        linkAddress1Input.setText(organizeStyle.getLinkAddress1());
        linkAddress2Input.setText(organizeStyle.getLinkAddress2());
        linkAddress3Input.setText(organizeStyle.getLinkAddress3());
        if (!StringUtils.isEmpty(wechatQrCodeUrl)) {
            Glide.with(this)
                    .load(wechatQrCodeUrl)
                    .into(wechatQrCodeView);
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(androidx.media.R.id.title)).setText("编辑外部链接");
        linkAddress1Input = findViewById(R.id.officialLinkAddress1);
        linkAddress2Input = findViewById(R.id.officialLinkAddress2);
        linkAddress3Input = findViewById(R.id.officialLinkAddress3);
        wechatQrCodeView = findViewById(R.id.wechatCode);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(view -> {
            EditExternalLinksActivity.this.finish();
        });
        findViewById(R.id.saveButton).setOnClickListener(view -> {
            saveLinks();
        });
        // Tapping the QR image starts the permission check, which leads on to the picker and the
        // upload.
        wechatQrCodeView.setOnClickListener(view -> onImagePermissionSuccess());
    }

    @SuppressLint("WrongConstant")
    public void onImagePermissionSuccess() {
        // Permission results arrive through the callback set below, so it must be attached before
        // request is called.
        PermissionUtils permissionRequest = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequest.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Allows one image, in four columns, images only, with a camera entry. Only the
                // first returned item is uploaded, and an empty result does nothing.
                ImagePicker.withMulti(new WeChatPresenter())// 自定义选择器
                        .setMaxCount(1)// 设置图片选择张数
                        .setColumnCount(4)// 设置列数
                        .mimeTypes(MimeType.ofImage())
                        .showCamera(true)
                        .pick(EditExternalLinksActivity.this, new OnImagePickCompleteListener() {
                            @Override
                            public void onImagePickComplete(ArrayList<ImageItem> items) {
                                if (items != null && items.size() > 0) {
                                    ImageItem imageItem = items.get(0);
                                    uploadImage(imageItem.getPath());
                                }
                            }
                        });
            }

            @Override
            public void onDenied() {
                showStoragePermissionDialog();
            }
        });
        permissionRequest.request();
    }
}
