/*
 * Collects a complaint text and up to nine pictures, uploads each picture to the file service,
 * then posts the text and the returned download URLs as JSON. The photos list always ends with an
 * empty placeholder entry that the grid shows as the add tile. Picking inserts new pictures before
 * that entry, and deleting removes by position. Pressing save either submits at once when there
 * are no pictures or starts one upload per picture. The upload callbacks then call submitReport
 * once the number of collected URLs equals the number of real pictures.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixtero.android.util.JsonHelper;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.media.picker.PickImageHelper;
import com.teldadex.sdk.uikit.common.media.picker.model.PhotoInfo;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.main.adapter.ComplaintPictureAdapter;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.utils.retrofit.RetrofitClient;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 投诉举报
 */
@Route(path = "/app/ComplaintReportActivity")
public class ComplaintReportActivity extends UI implements View.OnClickListener, ComplaintPictureAdapter.PictureActionListener {

    /**
     * Text read from descriptionEdit on save; kept in a field because submitReport may run later
     * from an upload callback.
     */
    private EditText descriptionEdit;
    private String description;
    private RecyclerView imageList;
    /**
     * Picked pictures followed by one trailing placeholder added in initView, so the real picture
     * count is size() - 1 and the last index is the add tile.
     */
    private List<PhotoInfo> photos = new ArrayList<>();
    private ComplaintPictureAdapter pictureAdapter;
    private StaggeredGridLayoutManager layoutManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, ComplaintReportActivity.class);
        context.startActivity(intent);
    }

    /**
     * Download URLs from finished uploads, appended in the order the responses arrive; cleared at
     * the start of each save with pictures so earlier results are not counted again.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * Each call is asynchronous, so the uploads started by one save run side by side and whichever
     * success brings the count up to the picture count triggers submitReport.
     */
    private void uploadImage(String fileName) {
        // 上传文件
        String streamId = "complaint_report" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().replace("-", "") + ".png";
        // The stream id above joins a timestamp and a dash-free random UUID so every upload gets
        // its own name; it is sent both as the streamid query parameter and as the file part's
        // file name.
        String baseUrl = UserPrefs.getServerIp() + "/fileservice/ucstarftp/shareUpload";
        String url = baseUrl + "?action=1&output=json";
        url = url + "&streamid=" + streamId;
        LogUtils.i("FACE", "上传图片:", url);
        // Retrofit requires a base URL ending in "/", so one is appended here, while the full
        // upload URL with its query is passed to the call itself.
        Retrofit retrofit = RetrofitClient.createRetrofit(baseUrl + "/");
        RetrofitService retrofitService = retrofit.create(RetrofitService.class);
        MediaType imgtype = MediaType.parse("multipart/form-data");
        File imgfile = new File(fileName);
        RequestBody imgRequestBody = RequestBody.create(imgtype, imgfile);
        MediaType stringType = MediaType.parse("multipart/form-data");
        RequestBody requestBody = RequestBody.create(stringType, "this is description");
        MultipartBody.Part imgbodyPart = MultipartBody.Part.createFormData(
                "file", streamId, imgRequestBody);
        Call<String> bufferedSourceCall = retrofitService.getUploadRes(url, requestBody,
                imgbodyPart);
        bufferedSourceCall.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure closes the loading dialog and asks the user to try again.
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                LogUtils.i("FACE", "结果", result);
                // Only HTTP 200 with a non-empty downloadUrl in the JSON body counts as a success;
                // any other status or a missing field is reported the same way as a network
                // failure.
                if (response.code() == 200) {
                    String downLoadUrl = JsonHelper.getString(JsonHelper.parse(result), "downloadUrl");
                    if (!StringUtils.isEmpty(downLoadUrl)) {
                        uploadedUrls.add(downLoadUrl);
                        // Example: two pictures make photos.size() == 3 with the placeholder, so
                        // submitReport runs when the second URL arrives.
                        if (uploadedUrls.size() == photos.size() - 1) {
                            // 执行提交请求
                            submitReport();
                        }
                    } else {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                    }
                } else {
                    LoadingDialogManager.dismiss();
                    GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_report);
        initView();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        descriptionEdit = (EditText) findViewById(R.id.etReportContent);
        imageList = (RecyclerView) findViewById(R.id.rvImage);
        // Four-column vertical staggered grid for the picture tiles.
        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        imageList.setLayoutManager(layoutManager);
        // Placeholder for the add tile; it must stay last because onPictureClick, onActivityResult
        // and the upload count all rely on its index.
        photos.add(new PhotoInfo());
        pictureAdapter = new ComplaintPictureAdapter(imageList, photos, this);
        imageList.setAdapter(pictureAdapter);
        findViewById(R.id.btnSaveReport).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSaveReport) {
            description = descriptionEdit.getText().toString().trim();
            if (TextUtils.isEmpty(description)) {
                GlobalToastUtils.showNormalShort("请输入投诉反馈内容");
                return;
            }
            LoadingDialogManager.show(this, "");
            // More than one entry means at least one real picture besides the placeholder.
            if (photos.size() > 1) {
                // 重新提交时丢弃上次已上传的地址
                uploadedUrls.clear();
                for (PhotoInfo photoInfo : photos) {
                    // Only entries with a path are uploaded; the count checked in uploadImage
                    // expects this to leave out just the placeholder.
                    if (!StringUtils.isEmpty(photoInfo.getAbsolutePath())) {
                        uploadImage(photoInfo.getAbsolutePath());
                    }
                }
            } else {
                // No pictures: submit straight away, so img is sent as an empty string.
                submitReport();
            }
        }
    }

    private void submitReport() {
        // 提交投诉举报
        String results = uploadedUrls.toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", UserPrefs.getAccount());
        jsonObject.addProperty("description", description);
        // List.toString gives "[a, b]"; dropping the first and last character yields "a, b", and
        // an empty list turns "[]" into "".
        jsonObject.addProperty("img", results.substring(1, results.length() - 1));
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Call<BaseResponse<String>> call = ApiServices.getRetrofitService().complaintsReport(requestBody);
        // Success shows a toast and closes the screen; an error only shows the server's message.
        call.enqueue(new BaseCallback() {
            @Override
            protected void handleData(Object object) {
                onSubmitSuccess((String) object);
            }

            protected void onSubmitSuccess(String response) {
                GlobalToastUtils.showNormalShort("提交成功");
                ComplaintReportActivity.this.finish();
            }

            @Override
            protected void handleError(String error) {
                GlobalToastUtils.showNormalShort(error);
            }
        });
    }

    @Override
    public void onPictureDelete(int position) {
        // Removes the tapped picture and rebinds the grid; indexes match because the adapter shows
        // photos, or its first nine entries, in the same order.
        photos.remove(position);
        pictureAdapter.setNewData(photos);
    }

    @Override
    public void onPictureClick(int position) {
        // Only the last position, the placeholder, opens the picker; taps on pictures do nothing
        // here.
        if (position == photos.size() - 1) {
            // 打开图片选择
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.titleResId = R.string.complaint_report;
            option.crop = false;
            option.multiSelect = false;
            // Remaining slots: with only the placeholder, 10 - 1 = 9; with three pictures (size
            // 4), 6.
            option.multiSelectMaxCount = 10 - photos.size();
            option.cropOutputImageWidth = 720;
            option.cropOutputImageHeight = 720;
            // The same request code is matched in onActivityResult.
            PickImageHelper.pickImage(this, 0x140, option);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data and changes nothing.
        if (data == null) return;
        if (requestCode == 0x140) {
            // The picker may return either a list of PhotoInfo or a single file_path; both paths
            // insert before the placeholder.
            List<PhotoInfo> list = (List<PhotoInfo>) data.getSerializableExtra("selected_image_list");
            if (list != null && list.size() > 0) {
                for (PhotoInfo info : list) {
                    photos.add(photos.size() - 1, info);
                }
                // Ten entries means nine pictures plus the placeholder; the grid gets only the
                // first nine so the add tile disappears, while photos keeps the placeholder for
                // the upload count.
                if (photos.size() == 10) {
                    pictureAdapter.setNewData(photos.subList(0, 9));
                } else {
                    pictureAdapter.setNewData(photos);
                }
            } else {
                String filePath = data.getStringExtra("file_path");
                if (!StringUtils.isEmpty(filePath)) {
                    PhotoInfo info = new PhotoInfo();
                    info.setAbsolutePath(filePath);
                    photos.add(photos.size() - 1, info);
                    if (photos.size() == 10) {
                        pictureAdapter.setNewData(photos.subList(0, 9));
                    } else {
                        pictureAdapter.setNewData(photos);
                    }
                }
            }
        }
    }
}
