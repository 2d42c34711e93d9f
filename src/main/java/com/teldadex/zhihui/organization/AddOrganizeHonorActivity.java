/*
 * Form screen that adds one qualification entry to a group. The user types a name, may pick an
 * expiry date, and picks one image, which is uploaded at once to get its URL. Saving sends the
 * group, name, URL and date as a type 2 record, then posts the saved item on RxBus under
 * "addOrganizeHonor" and closes the screen. fileUrl, honorName and expiredDate are fields shared
 * by the pickers, the upload callback and the save callback.
 */
package com.teldadex.zhihui.organization;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.main.model.FileUploadedSuccessModel;
import com.teldadex.zhihui.organization.dto.OrganizeStyleParam;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.presenter.WeChatPresenter;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.MimeType;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOrganizeHonorActivity extends BaseUIActivity {
    private String groupUri;
    private EditText honorNameInput;
    private TextView honorTimeView;
    private ImageView honorImageView;

    private String fileUrl;
    private String honorName;
    private String expiredDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_organize_honor;
    }

    @Override
    protected void initData() {
        // groupUri comes from start() and is sent unchanged with the save request.
        groupUri = getIntent().getStringExtra("groupUri");
    }

    @Override
    protected void initView() {
        TextView titleView = findViewById(androidx.media.R.id.title);
        titleView.setText("新增企业资质");

        honorNameInput = findViewById(R.id.etHonorName);
        honorTimeView = findViewById(R.id.etHonorTime);
        honorImageView = findViewById(R.id.addHonorImage);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(view -> finish());
        findViewById(R.id.datePicker).setOnClickListener(view -> showDatePicker());
        findViewById(R.id.saveButton).setOnClickListener(view -> saveHonor());
        // Tapping the image asks for storage permission before the picker opens.
        honorImageView.setOnClickListener(v -> onImagePermissionSuccess());
    }

    public void showDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // DatePicker months start at zero, hence the + 1. Parts are not zero-padded, so year
            // Y, month index 0 and day 7 give "Y-1-7".
            expiredDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            honorTimeView.setText(expiredDate);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @SuppressLint("WrongConstant")
    public void onImagePermissionSuccess() {
        // If granted, the picker opens; if denied, a dialog offers to open the app settings.
        PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The picker allows one image, shows four columns, lists images only and offers
                // the camera; only the first picked path is uploaded.
                ImagePicker.withMulti(new WeChatPresenter())
                    .setMaxCount(1).setColumnCount(4).mimeTypes(MimeType.ofImage()).showCamera(true).pick(AddOrganizeHonorActivity.this, items -> {
                        if (items != null && items.size() > 0) {
                            uploadImage(items.get(0).getPath());
                        }
                    });
            }

            @Override
            public void onDenied() {
                showPermissionDialog();
            }
        });
        permissionUtils.request();
    }

    private void uploadImage(String path) {
        LoadingDialogManager.show(this, "正在上传");
        // Keeps the extension from the last dot, or none: "/a/photo.jpg" is sent as
        // "jsi_<millis>.jpg".
        int dotIndex = path.lastIndexOf(".");
        String substring = dotIndex >= 0 ? path.substring(dotIndex) : "";
        MultipartBody.Part part = MultipartBody.Part.createFormData("file",
            "jsi_" + System.currentTimeMillis() + substring,
            RequestBody.create(MediaType.parse("multipart/form-data"), new File(path)));
        ApiServices.getRetrofitService().uploadFile(part).enqueue(new Callback<FileUploadedSuccessModel>() {
            @Override
            public void onFailure(Call<FileUploadedSuccessModel> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
            }

            @Override
            public void onResponse(Call<FileUploadedSuccessModel> call, Response<FileUploadedSuccessModel> response) {
                LoadingDialogManager.dismiss();
                // Success needs HTTP 200, a body and a non-empty download URL; only then is the
                // image shown from that URL.
                if (response != null && response.code() == 200 && response.body() != null) {
                    FileUploadedSuccessModel fileUploadedSuccessModel = response.body();
                    // An empty reply keeps fileUrl, so an earlier upload still stands.
                    String downloadUrl = fileUploadedSuccessModel.getDownloadUrl();
                    if (downloadUrl == null || downloadUrl.length() <= 0) {
                        GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                        return;
                    }
                    fileUrl = downloadUrl;
                    Glide.with(AddOrganizeHonorActivity.this).load(fileUrl).into(honorImageView);
                } else {
                    GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                }
            }
        });
    }

    private void showPermissionDialog() {
        ConfirmDialog.create(this, "",
            String.format(getString(R.string.authorize_tips), "读取手机存储权限"), "去授权", "暂不授权", true,
            new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    openAppSettings();
                }

                @Override
                public void onCancel() {

                }
            }).show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Opens this app's detail page in system settings so the user can grant the permission
        // there.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void saveHonor() {
        // The name is trimmed and required, and an uploaded image is required. The expiry date is
        // optional and stays null if it was never picked.
        honorName = honorNameInput.getText().toString().trim();
        if (StringUtils.isEmpty(honorName)) {
            GlobalToastUtils.showNormalShort("请输入资质名称");
            return;
        }
        if (StringUtils.isEmpty(fileUrl)) {
            GlobalToastUtils.showNormalShort("请上传资质图片");
            return;
        }
        LoadingDialogManager.show(AddOrganizeHonorActivity.this, "正在保存");
        OrganizeStyleParam styleParam = new OrganizeStyleParam();
        styleParam.setGroupUri(groupUri);
        // The type is fixed at 2 for every record this screen saves.
        styleParam.setType(2);
        styleParam.setFileUrl(fileUrl);
        styleParam.setName(honorName);
        styleParam.setExpiredDate(expiredDate);
        ApiServices.getRetrofitService().saveOrUpdate(styleParam).enqueue(new BaseCallback() {
            @Override
            protected void handleData(Object baseResponse) {
                // The response data is cast to String and used as the new item's uri.
                onSaved((String) baseResponse);
            }

            protected void onSaved(String uri) {
                OrganizeStyleModel.MultimediaFileModel fileModel = new OrganizeStyleModel.MultimediaFileModel();
                fileModel.setFileUrl(fileUrl);
                fileModel.setName(honorName);
                fileModel.setUri(uri);
                // Subscribers to "addOrganizeHonor" receive the new item; the dialog is dismissed
                // and the screen closed only after the post.
                RxBus.getDefault().post(fileModel, "addOrganizeHonor");
                LoadingDialogManager.dismiss();
                finish();
            }

            @Override
            protected void handleError(String errorMsg) {
                // On failure the form stays filled in so the user can save again.
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("保存失败，请重试");
            }
        });
    }

    /**
     * Plain launch with no result; the caller learns of the new item only through the RxBus post.
     */
    public static void start(Context activity, String groupUri) {
        Intent intent = new Intent(activity, AddOrganizeHonorActivity.class);
        intent.putExtra("groupUri", groupUri);
        activity.startActivity(intent);
    }
}
