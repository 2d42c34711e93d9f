/*
 * Composes and publishes a feed post made of text with mentions plus either up to nine images or
 * one video. Clicks and picker callbacks set selectType (0 text, 1 images, 2 video) together with
 * imageUrls, whose last entry is an add-image placeholder, or with mVideoPath and mediaTime. On
 * publish, releaseDynamic first checks real-name and organization certification. It then takes one
 * of three paths: it uploads each image in parallel and builds the request once every upload has
 * answered, or it uploads the video and builds the request from the server reply, or it sends the
 * text at once. uploadRequestData posts the request, broadcasts a refresh event and finishes with
 * RESULT_OK, while activity results feed back the chosen author, mentioned contacts and
 * certification status.
 */
package com.teldadex.zhihui.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.android.util.JsonHelper;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.media.PlayVideoActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.dialog.NotifyIconDialog;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.ixtero.android.util.Md5Utils;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.teamnote.TeamMemberOptions;
import com.teldadex.sdk.uikit.utils.mentions.AitEditText;
import com.teldadex.sdk.uikit.utils.mentions.model.MentionsUser;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.main.adapter.ReleaseGridImageAdapter;
import com.teldadex.zhihui.main.model.DynamicBodyModel;
import com.teldadex.zhihui.main.model.ReleaseDynamicRequest;
import com.teldadex.zhihui.main.model.VideoResponse;
import com.teldadex.zhihui.presenter.WeChatPresenter;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.teldadex.zhihui.utils.retrofit.RetrofitClient;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for every tappable view and as the image adapter's action
 * listener, so taps on grid tiles and delete badges come back to onClickImage and onClickDelete.
 */
public class ReleaseDynamicActivity extends UI implements View.OnClickListener, ReleaseGridImageAdapter.OnImageActionListener {
    /**
     * 联系人选择请求的 REQUEST_CODE
     */
    private static final int REQUEST_SELECT_CONTACTS_CODE = 300;
    /**
     * Result code for DynamicBodySelectActivity; its result carries the chosen author under the
     * extra "select_body".
     */
    private static final int REQUEST_SELECT_ROLE_CODE = 36;
    /**
     * Result code for NameCertificationActivity; its result updates isPersonAuth through the extra
     * "isPersonAuth".
     */
    public static final int REQUEST_AUTH_NAME_CODE = 320;

    private RecyclerView mRecyclerView;
    private TextView tvMediaTime;
    private TextView tvSelectRole;
    private AitEditText etDynamicContent;
    private WeChatPresenter presenter;
    /*选中的视频*/
    private String mVideoPath = "";
    /*选中的图片*/
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Shows imageUrls in a three-column grid and reports tile and delete taps back through this
     * activity.
     */
    private ReleaseGridImageAdapter imageAdapter;
    /*选中的视频*/
    private FrameLayout videoLayout;
    private ImageView ivVideoCover;
    /*视频时长*/
    private long mediaTime;

    /*发布内容类型 1 图片，2 视频 0 纯文字*/
    private int selectType = 0;

    /**
     * Collects one entry per successful image upload; it is cleared at the start of each image
     * publish, and its size is compared with the real image count to tell when all uploads are
     * done.
     */
    private List<ReleaseDynamicRequest.ReleaseResource> resourceList = new ArrayList<>();

    //发布主体类型 0 个人，1 组织
    private int articleAuthorType = 0;

    /**
     * Taken from the launching intent; it is read only when the post is published as an
     * organization.
     */
    private boolean isOrgAuth;
    private boolean isPersonAuth;
    /**
     * True when the role manager reports no domain; a role selection result can change it later.
     */
    private boolean isPersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before requestOrganizePermission, because that method writes to
        // tvSelectRole and reads isPersonal, which initView sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_dynamic);
        initView();
        requestOrganizePermission();
        presenter = new WeChatPresenter();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        isPersonAuth = getIntent().getBooleanExtra("isPersonAuth", false);
        isOrgAuth = getIntent().getBooleanExtra("isOrgAuth", false);
        // An empty or null domain counts as a personal account, giving author type 0; any domain
        // gives type 1.
        isPersonal = TextUtils.isEmpty(RoleManagerUtil.getInstance().getDomain());
        articleAuthorType = isPersonal ? 0 : 1;
        tvSelectRole = findViewById(R.id.tvSelectRole);
        tvSelectRole.setText(isPersonal ? "发布主体：当前个人" : "发布主体：当前组织");
        // The role selector stays disabled here and is only enabled by requestOrganizePermission
        // when organization posting is allowed.
        tvSelectRole.setEnabled(false);
        etDynamicContent = findViewById(R.id.etDynamicContent);
        tvMediaTime = findViewById(R.id.tvMediaSelTime);
        mRecyclerView = findViewById(R.id.rvSelectImage);
        imageAdapter = new ReleaseGridImageAdapter(mRecyclerView);
        imageAdapter.setEditable(true);
        mRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setListener(this);
        // The placeholder always sits at the end of the list: picked images are inserted before
        // it, and the upload loop and the completion count both leave out this last slot.
        imageUrls.add("lingzhuyun://addImage");
        // Scrolling is disabled in both directions, so the grid does not scroll on its own and
        // shows its rows in place.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        findViewById(R.id.rootDynamicLayout).setOnClickListener(this);
        findViewById(R.id.tvReleaseAction).setOnClickListener(this);
        findViewById(R.id.ivSelectImage).setOnClickListener(this);
        findViewById(R.id.ivSelectVideo).setOnClickListener(this);
        findViewById(R.id.tvSelectRole).setOnClickListener(this);
        findViewById(R.id.ivPlayVideo).setOnClickListener(this);
        findViewById(R.id.ivDeleteVideo).setOnClickListener(this);
        findViewById(R.id.imageAit).setOnClickListener(this);
        videoLayout = findViewById(R.id.flVideoLayout);
        ivVideoCover = findViewById(R.id.ivVideoCover);
        //显示键盘
        showKeyboardDelayed(etDynamicContent);
        etDynamicContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 文本变化前同步调整@提及的位置
                if (start < etDynamicContent.getText().length()) {
                    // Moves stored mention ranges before the edit happens: replacing count
                    // characters at start with after characters shifts later ranges by after minus
                    // count, so deleting 2 characters at index 5 passes 5, 7 and -2. Typing at the
                    // very end is skipped, since no range can follow it.
                    etDynamicContent.updateMentionRange(start, start + count, after - count);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeleteVideo:
                // Clears every piece of video state and goes back to text-only, hiding the video
                // box so the image button works again.
                mediaTime = 0;
                mVideoPath = "";
                selectType = 0;
                tvMediaTime.setText("");
                videoLayout.setVisibility(View.GONE);
                Glide.with(this).clear(ivVideoCover);
                break;
            case R.id.imageAit:
                // Opens the team member selector with departments selectable; the chosen users
                // come back under REQUEST_SELECT_CONTACTS_CODE and are inserted as mentions.
                Option option = TeamMemberOptions.createTeamMemberSelectOption(null, 50);
                option.choiceDepart = true;
                UIKitManager.openContactSelect(this, option, REQUEST_SELECT_CONTACTS_CODE);
                break;
            case R.id.ivPlayVideo:
                if (!TextUtils.isEmpty(mVideoPath)) {
                    PlayVideoActivity.start(this, mVideoPath);
                }
                break;
            case R.id.ivSelectImage:
                // Images cannot be chosen while a video is shown; the video has to be deleted
                // first.
                if (videoLayout.getVisibility() == View.VISIBLE) {
                    GlobalToastUtils.showNormalShort("图片与视频不能同时选择");
                    return;
                }
                // selectType is set before asking for permission, so it stays at 1 even if
                // permission is refused; releaseDynamic then falls back to text when only the
                // placeholder is in imageUrls.
                selectType = 1;
                presenter.setSelectType(selectType);
                PermissionRequester.requestPermission(ReleaseDynamicActivity.this, "android.permission-group.STORAGE", new PermissionRequester.GrantCallback() {
                    @Override
                    public void onGranted() {
                        onImagePermissionSuccess();
                    }
                });
                break;
            case R.id.ivSelectVideo:
                // The reverse check: a video cannot be chosen while the image grid is visible.
                if (mRecyclerView.getVisibility() == View.VISIBLE) {
                    GlobalToastUtils.showNormalShort("图片与视频不能同时选择");
                    return;
                }
                // As with images, selectType 2 is kept even without a granted permission;
                // releaseVideoDynamic then stops with a path error because mVideoPath is still
                // empty.
                selectType = 2;
                presenter.setSelectType(selectType);
                //处理视频备选逻辑
                PermissionRequester.requestPermission(ReleaseDynamicActivity.this, "android.permission-group.STORAGE", new PermissionRequester.GrantCallback() {
                    @Override
                    public void onGranted() {
                        onVideoPermissionSuccess();
                    }
                });
                break;
            case R.id.tvSelectRole:
                // Passes the current author type so the selector can start on it; the choice
                // returns under REQUEST_SELECT_ROLE_CODE.
                Intent intent = new Intent(this, DynamicBodySelectActivity.class);
                intent.putExtra("id_identify_type", articleAuthorType);
                startActivityForResult(intent, REQUEST_SELECT_ROLE_CODE);
                break;
            case R.id.rootDynamicLayout:
                // Tapping the background hides the keyboard.
                showKeyboard(false);
                break;
            case R.id.tvReleaseAction:
                releaseDynamic();
                break;
            default:
                break;
        }
    }

    /**
     * 发布动态
     */
    private void releaseDynamic() {
        // The organization posting permission is read again on each publish attempt rather than
        // cached from onCreate.
        boolean appOrgArticleAdd = PermissionManager.getInstance().hasPermission("org_article_add");
        // The personal real-name check comes first and blocks every post type; confirming opens
        // NameCertificationActivity, whose result updates isPersonAuth for the next attempt.
        if (!isPersonAuth) {
            NormalIconDialog dialog = new NormalIconDialog(this, R.drawable.icon_dialog_notify,
                    "暂时无法发布动态", "您暂未完成实名认证，请先完成实名认证", "暂不实名", "去实名");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDialogClickListener(new NormalIconDialog.OnDialogClickListener() {
                @Override
                public void onClickCancel(View v) {
                    //取消
                    dialog.dismiss();
                }

                @Override
                public void onClickConfirm(View v) {
                    //确定
                    dialog.dismiss();
                    startActivityForResult(new Intent(ReleaseDynamicActivity.this, NameCertificationActivity.class),
                            REQUEST_AUTH_NAME_CODE);
                }
            });
            dialog.show();
            return;
        } else if (!isPersonal && !isOrgAuth) {
            if (appOrgArticleAdd) {
                NotifyIconDialog noticeDialog = new NotifyIconDialog(this, "暂时无法发布动态",
                        "组织未完成企业认证，请先前往组织管理后台完成企业认证", R.drawable.icon_dialog_notify);
                noticeDialog.show();
                return;
            }
        }

        // Takes the text in the edit box's upload format, which carries the inserted mentions.
        String uploadFormatText = etDynamicContent.getUploadFormatText();
        // A size of 1 or less means only the placeholder is left, for example after the picker was
        // closed without a choice, so the post is treated as plain text.
        if (selectType == 1 && imageUrls.size() <= 1) {
            selectType = 0;
        }
        // Only text-only posts need text; image and video posts may be published with an empty
        // body.
        if (selectType == 0 && TextUtils.isEmpty(uploadFormatText)) {
            GlobalToastUtils.showNormalShort("请输入动态内容");
            return;
        }
        // The loading dialog shown here is dismissed on every failure path and when the final
        // publish call answers.
        LoadingDialogManager.show(this, "发布中...");
        if (selectType == 1) {
            resourceList.clear();
            // The loop stops before the placeholder slot. Each call starts its own asynchronous
            // upload, and the last successful callback sends the request.
            for (int i = 0; i < imageUrls.size() - 1; i++) {
                uploadImage(i, imageUrls.get(i));
            }
            return;
        } else if (selectType == 2) {
            releaseVideoDynamic(uploadFormatText);
            return;
        }
        // Text-only post: articleType 0 with no media fields.
        ReleaseDynamicRequest request = new ReleaseDynamicRequest();
        request.setChannelId("701");
        request.setArticleType(0);
        request.setArticleAuthorType(articleAuthorType);
        request.setArticleContent(uploadFormatText);
        uploadRequestData(request);
    }

    /**
     * 发布视频类型动态
     */
    private void releaseVideoDynamic(String content) {
        // An empty path, for example when the video picker never returned a choice, ends the
        // publish here and dismisses the dialog.
        if (TextUtils.isEmpty(mVideoPath)) {
            LoadingDialogManager.dismiss();
            GlobalToastUtils.showNormalShort("视频路劲获取失败,请稍后重试");
            return;
        }
        File file = new File(mVideoPath);
        String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
        String fileName;
        String s = file.getPath();
        // The upload name is the current time in milliseconds plus the extension taken from the
        // last dot in the path: "/v/clip.mp4" at 1234 ms gives "1234.mp4", and a path with no dot
        // gets no extension.
        if (TextUtils.isEmpty(s)) {
            fileName = System.currentTimeMillis() + ".mp4";
        } else {
            int dotIndex = s.lastIndexOf(".");
            fileName = System.currentTimeMillis() + (dotIndex >= 0 ? s.substring(dotIndex) : "");
        }
        // The upload is sent as form parts: the generated stream name, a fixed json field, the
        // file's MD5 and the file itself under its own name.
        MultipartBody.Part streamId = MultipartBody.Part.createFormData("streamid", fileName);
        MultipartBody.Part json = MultipartBody.Part.createFormData("json", "json");
        MultipartBody.Part md5 = MultipartBody.Part.createFormData("md5", Md5Utils.getFileMd5(mVideoPath));
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        ApiServices.getRetrofitService().uploadVideoResource(accessToken, body, streamId, json,
                md5).enqueue(new Callback<VideoResponse>() {
            @Override
            public void onResponse(Call<VideoResponse> call,
                                   Response<VideoResponse> response) {
                // A missing body or any status other than 200 counts as a failed upload; only a
                // successful reply goes on to the publish call.
                if (response == null || response.body() == null || response.code() != 200) {
                    LoadingDialogManager.dismiss();
                    GlobalToastUtils.showNormalShort("视频上传失败,请稍后重试");
                    return;
                }
                VideoResponse videoResponse = response.body();
                ReleaseDynamicRequest request = new ReleaseDynamicRequest();
                request.setChannelId("701");
                request.setArticleType(2);
                // The server's URL and thumbnail URL for the uploaded video become the post's
                // media path and cover.
                request.setMediaPath(videoResponse.getUrl());
                request.setVideoCover(videoResponse.getDownloadUrlThumb());
                // mediaTime is in milliseconds, so 83500 becomes 83 seconds; the integer division
                // drops the remainder.
                request.setMediaTime((int) (mediaTime / 1000));
                request.setArticleAuthorType(articleAuthorType);
                request.setArticleContent(content);
                uploadRequestData(request);
            }

            @Override
            public void onFailure(Call<VideoResponse> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("视频上传失败,请稍后重试");
            }
        });
    }

    /**
     * 动态权限校验
     */
    private void requestOrganizePermission() {
        boolean appOrgArticleAdd = PermissionManager.getInstance().hasPermission("org_article_add");
        if (!isPersonal && appOrgArticleAdd) {
            tvSelectRole.setText("发布主体：当前组织");
            articleAuthorType = 1;
            tvSelectRole.setEnabled(true);
            tvSelectRole.setAlpha(1.0f);
        } else {
            tvSelectRole.setText("发布主体：当前个人");
            tvSelectRole.setEnabled(false);
            tvSelectRole.setAlpha(0.7f);
            articleAuthorType = 0;
        }
    }

    /**
     * 上传图片资源
     */
    private void uploadImage(int position, String filePath) {
        // Builds a name unique within one publish from the time, the image position and the
        // extension: position 2 of "/p/a.jpg" at 1234 ms gives "jsi_1234_2.jpg".
        int i = filePath.lastIndexOf(".");
        String fileName = "jsi_" + System.currentTimeMillis() + "_" + position + (i >= 0 ? filePath.substring(i) : "");
        // The upload endpoint comes from the stored server address, and the generated name also
        // travels in the query as streamid.
        String baseUrl = UserPrefs.getServerIp() + "/fileservice/ucstarftp/shareUpload";
        String url = baseUrl + "?action=1&output=json";
        url += "&streamid=" + fileName;
        LogUtils.i("FACE", "上传图片:", url);
        // A Retrofit instance is built for each image from the upload base URL, with a trailing
        // slash added because Retrofit requires base URLs to end in one.
        RetrofitService uploadService = RetrofitClient.createRetrofit(baseUrl + "/").create(RetrofitService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, requestBody);
        RequestBody mDescripe = RequestBody.create(MediaType.parse("multipart/form-data"), "this is description");
        uploadService.getUploadRes(url, mDescripe, part).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is the raw JSON string; downloadUrl and downloadUrlThumb are read from
                // it.
                String body = response.body();
                if (response != null && response.code() == 200) {
                    org.json.JSONObject answer = JsonHelper.parse(body);
                    String downloadUrl = JsonHelper.getString(answer, "downloadUrl");
                    String downloadUrlThumb = JsonHelper.getString(answer, "downloadUrlThumb");
                    // A 200 reply without downloadUrl is still treated as a failure.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                        return;
                    }
                    // The position is stored with each resource because the parallel uploads can
                    // finish in any order, so resourceList is not in picking order.
                    resourceList.add(new ReleaseDynamicRequest.ReleaseResource(position, downloadUrl,
                            0, downloadUrlThumb));
                    // The request is sent when the success count reaches the image count: with
                    // three images imageUrls holds 4 entries, so the third success triggers it.
                    // The text is read again at that moment, and the request is only sent if every
                    // image succeeds.
                    if (resourceList.size() == imageUrls.size() - 1) {
                        ReleaseDynamicRequest request = new ReleaseDynamicRequest();
                        request.setChannelId("701");
                        // Image post: articleType 1, with the uploaded resources attached.
                        request.setArticleType(1);
                        request.setArticleAuthorType(articleAuthorType);
                        request.setArticleContent(etDynamicContent.getUploadFormatText());
                        request.setResourceList(resourceList);
                        uploadRequestData(request);
                    }
                } else {
                    // A failed image dismisses the dialog and shows a toast; the other uploads
                    // still run their callbacks.
                    LoadingDialogManager.dismiss();
                    GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("图片上传失败,请稍后重试");
            }
        });
    }

    /**
     * 上传数据给后台
     */
    private void uploadRequestData(ReleaseDynamicRequest request) {
        ApiServices.getRetrofitService().releaseDynamic(request).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // The loading dialog is dismissed first, so it closes on success and failure
                // alike.
                LoadingDialogManager.dismiss();
                // Success is judged by the code field inside the response body, not by the HTTP
                // status alone.
                if (response.body() != null && response.body().code == 200) {
                    // Broadcasts an empty event with the "refresh_dynamic_list" tag for RxBus
                    // subscribers, then returns RESULT_OK to the caller before closing.
                    RxBus.getDefault().post("", "refresh_dynamic_list");
                    ReleaseDynamicActivity.this.setResult(Activity.RESULT_OK);
                    ReleaseDynamicActivity.this.finish();
                } else {
                    GlobalToastUtils.showNormalShort("动态发布失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("动态发布失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (null == data || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT_ROLE_CODE) {
            DynamicBodyModel selectBody = (DynamicBodyModel) data.getSerializableExtra("select_body");
            if (selectBody != null) {
                // The selected author type replaces the current one and also resets isPersonal,
                // which decides whether releaseDynamic applies the organization certification
                // check.
                this.articleAuthorType = selectBody.type;
                tvSelectRole.setText(articleAuthorType == 0 ? "发布主体：当前个人" : "发布主体：当前组织");
                isPersonal = articleAuthorType == 0;
            }
        } else if (requestCode == REQUEST_SELECT_CONTACTS_CODE) {
            ArrayList<IxteRoUserInfoImpl> selected = (ArrayList<IxteRoUserInfoImpl>) data.getSerializableExtra("RESULT_DATA");
            if (selected != null && selected.size() > 0) {
                for (IxteRoUserInfoImpl user : selected) {
                    // Each selected contact becomes one mention, with the account passed for both
                    // identifier arguments.
                    MentionsUser mentionsUser = new MentionsUser(user.getName(), 0, user.getAccount(), user.getAccount());
                    etDynamicContent.insertMention(mentionsUser);
                }
            }
        } else if (requestCode == REQUEST_AUTH_NAME_CODE && data != null) {
            // Stores the certification outcome so the next publish attempt passes or fails the
            // real-name check.
            isPersonAuth = data.getBooleanExtra("isPersonAuth", false);
        }
    }

    //删除图片
    @Override
    public void onClickDelete(View view, int position) {
        // Removes the tapped entry from imageUrls and rebinds the grid; the placeholder stays
        // last, so image positions still match.
        imageUrls.remove(position);
        imageAdapter.setNewData(imageUrls);
        // With only the placeholder left, the post returns to text-only and the grid is hidden,
        // which also lets the video button work again.
        if (imageUrls.size() == 1) {
            selectType = 0;
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickImage(View view, List<String> imageList, int position) {
        // Only the placeholder tile opens the picker again, and this goes straight to the picker
        // without a new permission request; tapping a real image does nothing here.
        String image = imageList.get(position);
        if (!TextUtils.isEmpty(image) && image.startsWith("lingzhuyun") &&
                image.contains("addImage")) {
            onImagePermissionSuccess();
        }
    }

    public void onImagePermissionSuccess() {
        selectType = 1;
        // The picker limit is the number of free slots: with 4 images plus the placeholder it
        // allows 5 more. With 9 images it is held at 1, but the add loop below drops that extra
        // pick.
        ImagePicker.withMulti(presenter)
                .setMaxCount(Math.max(1, 10 - imageUrls.size()))
                .setColumnCount(4)
                .mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.ofVideo())
                .showCamera(true)
                .setPreview(true)
                .setPreviewVideo(true)
                .setVideoSinglePick(true)
                .setSinglePickImageOrVideoType(false)
                .setSinglePickWithAutoComplete(false)
                .setOriginal(true)
                .setDefaultOriginal(false)
                .setSelectMode(0)
                .setLastImageList(null)
                .setShieldList(null)
                .pick(this, items -> {
                    // Picking images discards any video path and swaps the video box for the grid.
                    mVideoPath = "";
                    mRecyclerView.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    for (ImageItem item : items) {
                        // Ten entries means nine images plus the placeholder, the most allowed;
                        // further picks are ignored.
                        if (imageUrls.size() >= 10) {
                            break;
                        }
                        // Inserts just before the placeholder so it stays in the last slot.
                        imageUrls.add(imageUrls.size() - 1, item.getPath());
                    }
                    // Goes back to text-only when no image was actually added.
                    selectType = imageUrls == null || imageUrls.size() <= 1 ? 0 : 1;
                    // At the limit, the adapter is given only the first nine entries so the add
                    // tile disappears; imageUrls keeps the placeholder so the upload loop and the
                    // completion count stay correct.
                    if (imageUrls.size() == 10) {
                        imageAdapter.setNewData(imageUrls.subList(0, 9));
                    } else {
                        imageAdapter.setNewData(imageUrls);
                    }
                    imageAdapter.notifyDataSetChanged();
                });
    }

    public void onVideoPermissionSuccess() {
        selectType = 2;
        ImagePicker.withMulti(presenter)
                .setMaxCount(1)
                .setColumnCount(4)
                .mimeTypes(MimeType.ofVideo())
                .filterMimeTypes(MimeType.ofImage())
                .showCamera(true)
                .setPreview(true)
                .setPreviewVideo(true)
                .setVideoSinglePick(true)
                .setSinglePickImageOrVideoType(false)
                .setSinglePickWithAutoComplete(false)
                .setOriginal(true)
                .setDefaultOriginal(false)
                .setSelectMode(0)
                .setMaxVideoDuration(5 * 60 * 1000)
                .setMinVideoDuration(1000)
                .setLastImageList(null)
                .setShieldList(null)
                .pick(this, items -> {
                    // The picker is limited to one video, so only the first item is used.
                    ImageItem imageItem = items.get(0);
                    if (imageItem == null) {
                        return;
                    }
                    mVideoPath = imageItem.path;
                    // Duration is in milliseconds; it is divided by 1000 both for the label and
                    // for the publish request.
                    mediaTime = imageItem.duration;
                    tvMediaTime.setText(TimeFormatter.formatDuration((int) (mediaTime / 1000)));
                    // Empties the adapter's list and hides the grid so the video box takes its
                    // place.
                    imageAdapter.getData().clear();
                    mRecyclerView.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    selectType = TextUtils.isEmpty(mVideoPath) ? 0 : 2;
                    // The frame taken from the video is only used to measure its aspect ratio. If
                    // it cannot be made, the cover is loaded without resizing the video box.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if (bitmap == null) {
                        Glide.with(this).load(mVideoPath).into(ivVideoCover);
                        return;
                    }
                    int videoW = bitmap.getWidth();
                    int videoH = bitmap.getHeight();
                    float w_h_scale = (videoW * 1.0f) / videoH;
                    int screenW = ScreenHelper.getScreenWidth(getApplication());
                    // 按屏幕宽度缩放封面区域，保持视频宽高比
                    if (videoW > screenW) {
                        videoW = (int) (screenW * 0.66f);
                    } else {
                        videoW = (int) (screenW * 0.5f);
                    }
                    videoH = (int) (videoW / w_h_scale);
                    ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                    layoutParams.width = videoW;
                    layoutParams.height = videoH;
                    videoLayout.setLayoutParams(layoutParams);
                    // The cover is loaded from the video path once the box has been resized.
                    Glide.with(this).load(mVideoPath).into(ivVideoCover);
                });
    }
}
