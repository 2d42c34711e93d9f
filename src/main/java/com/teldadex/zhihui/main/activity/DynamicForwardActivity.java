package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.dialog.NotifyIconDialog;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.utils.mentions.AitEditText;
import com.teldadex.sdk.uikit.utils.mentions.MentionTextFormatter;
import com.teldadex.sdk.uikit.utils.mentions.model.MentionsUser;
import com.teldadex.sdk.uikit.teamnote.TeamMemberOptions;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.main.model.DynamicBodyModel;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.MineInfoModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicForwardActivity extends UI {
    private AitEditText contentEdit;
    /* 分享到角色 */
    private TextView roleSelectText;
    private DynamicModel dynamic;
    private TextView authorNameText;
    private TextView contentText;
    private ImageView forwardImage;
    private int articleAuthorType = 0;
    private String articleContent;
    private String articleTitle;
    private String articleRefUrl;
    private boolean noOrganization = true;
    private String imgUrl;
    private boolean isPersonAuthed;
    private boolean isOrgCertified;
    private long originArticleId;
    private long parentArticleId;
    private int forwardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_forward);

        // A missing "forwardType" extra means 0 (forward a dynamic). Only launchWithArticle sets 1
        // (forward a rich-text article), which reads the article extras below instead of a
        // DynamicModel.
        Intent intent = getIntent();
        if (intent.hasExtra("DynamicModel")) {
            dynamic = (DynamicModel) intent.getSerializableExtra("DynamicModel");
        }
        forwardType = intent.getIntExtra("forwardType", 0);

        // initView must run first. It looks up the views and sets noOrganization, and both
        // bindDynamicData and requestOrganizePermission rely on them.
        initView();
        if (forwardType == 0) {
            bindDynamicData();
        } else {
            articleTitle = intent.getStringExtra("articleTitle");
            articleContent = intent.getStringExtra("articleContent");
            articleRefUrl = intent.getStringExtra("articleRefUrl");
            imgUrl = intent.getStringExtra("imgUrl");

            authorNameText.setText("@" + articleTitle);
            contentText.setText(articleContent);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.drawable.ic_launcher);
            RequestManager requestManager = Glide.with(this);
            requestManager.load(imgUrl).apply(requestOptions).into(forwardImage);
        }

        // This decides the initial share role before any network call, from the locally stored
        // domain and permission only.
        requestOrganizePermission();
        String domain = RoleManagerUtil.getInstance().getDomain();
        // 1.请求个人信息
        LoadingDialogManager.show(this, "");
        loadUserAuthentication();
        // 2.请求组织信息
        if (!TextUtils.isEmpty(domain)) {
            loadOrganizeInfo(domain);
        }
    }

    private void initView() {
        ActionBarConfig barConfig = new ActionBarConfig();
        barConfig.title = "  ";
        setToolBar(R.id.toolbar, barConfig);

        // Being in no organization means the role can only be personal. onActivityResult later
        // sets this flag from the chosen role.
        noOrganization = TextUtils.isEmpty(RoleManagerUtil.getInstance().getDomain());
        roleSelectText = findViewById(R.id.tvSelectRole);
        contentEdit = findViewById(R.id.etDynamicContent);
        forwardImage = findViewById(R.id.forwardImage);
        authorNameText = findViewById(R.id.articleAuthorName);
        contentText = findViewById(R.id.articleContent);
        // 发表动态
        findViewById(R.id.tvReleaseAction).setOnClickListener(v -> {
            submitForward();
        });
        // 选择分享角色
        roleSelectText.setOnClickListener(v -> {
            Intent intent = new Intent(DynamicForwardActivity.this, DynamicBodySelectActivity.class);
            intent.putExtra("id_identify_type", articleAuthorType);
            // Request code 36 is matched in onActivityResult to read the chosen role.
            startActivityForResult(intent, 36);
        });
        // @处理
        findViewById(R.id.imageAit).setOnClickListener(v -> {
            Option option = TeamMemberOptions.createTeamMemberSelectOption(null, 50);
            option.choiceDepart = true;
            // Request code 303 is matched in onActivityResult to insert the picked contacts as
            // mentions.
            UIKitManager.openContactSelect(DynamicForwardActivity.this, option, 303);
        });

        showKeyboardDelayed(contentEdit);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This keeps stored mention ranges aligned with edits: count chars at start become
                // after chars, so later ranges move by after - count. For example, replacing 2
                // chars with 5 shifts them by +3. Changes starting at the end of the text are
                // skipped.
                if (start < contentEdit.getText().length()) {
                    contentEdit.updateMentionRange(start, start + count, after - count);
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

    /**
     * isPersonAuthed stays false until this returns. A tap on send before then is handled as not
     * authenticated.
     */
    private void loadUserAuthentication() {
        ApiServices.getRetrofitService().getMineInfo(UserPrefs.getAccount())
                .enqueue(new Callback<BaseResponse<MineInfoModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MineInfoModel>> call, Response<BaseResponse<MineInfoModel>> response) {
                        LoadingDialogManager.dismiss();
                        // Any missing piece of the response counts as not authenticated.
                        isPersonAuthed = response != null && response.body() != null
                                && response.body().result != null && response.body().result.getUser() != null
                                && response.body().result.getUser().isAuthentication();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MineInfoModel>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        isPersonAuthed = false;
                    }
                });

    }

    /**
     * For a forward of a forward (type 5), originArticleId points at the root article while
     * parentArticleId is the dynamic being forwarded now. Otherwise both are the same id.
     */
    private void bindDynamicData() {
        if (dynamic == null) return;

        parentArticleId = dynamic.getArticleId();
        DynamicModel subDynamic = dynamic.getOrignArticleVO();
        if (dynamic.getArticleType() == 5 && subDynamic != null) {
            originArticleId = subDynamic.getArticleId();
            // 获取当前分享的原作者(姓名、账号、id)
            String orignAuthorName = dynamic.getArticleAuthorName();
            int orignAuthorType = dynamic.getArticleAuthorType();
            String orignAuthorId = dynamic.getArticleAuthorId();
            // 转发
            MentionsUser mentionsUser = new MentionsUser(orignAuthorName, orignAuthorType, orignAuthorId, dynamic.getCreaterId());
            // This prefills "//@author: previous reason" so the chain of earlier share reasons is
            // kept in the new one.
            contentEdit.insertText("//");
            contentEdit.insertMention(mentionsUser);
            contentEdit.insertText(": " + dynamic.getArticleContent());
            // The cursor goes to 0 so the user's own text is typed in front of the inherited
            // chain.
            contentEdit.setSelection(0);
            showDynamicPreview(subDynamic);
        } else {
            originArticleId = dynamic.getArticleId();
            showDynamicPreview(dynamic);
        }
    }

    /**
     * 请求当前用户的组织权限
     */
    private void requestOrganizePermission() {
        // 1.是否加入了组织
        String domain = RoleManagerUtil.getInstance().getDomain();
        // 2.是否有创建资讯权限
        boolean isOrgAdminAdd = PermissionManager.getInstance().hasPermission("org_article_add");
        // 3.动态分享到角色(0:个人；1:组织)
        if (noOrganization || TextUtils.isEmpty(domain) || !isOrgAdminAdd) {
            roleSelectText.setText("分享到：当前个人");
            roleSelectText.setEnabled(false);
            roleSelectText.setAlpha(0.7f);
            articleAuthorType = 0;
        }else {
            roleSelectText.setText("分享到：当前组织");
            articleAuthorType = 1;
            roleSelectText.setEnabled(true);
            roleSelectText.setAlpha(1f);
        }
    }

    /**
     * 提交转发动态
     */
    private void submitForward() {
        // 没有实名认证
        boolean hasPermission = PermissionManager.getInstance().hasPermission("org_article_add");
        // Personal identity verification is required when posting without an organization. It is
        // also required when the user is in one but lacks the add permission.
        boolean noPerson = noOrganization && !isPersonAuthed;
        boolean noDomain = !hasPermission && !noOrganization && !isPersonAuthed;
        if (noPerson || noDomain) {
            NormalIconDialog dialog = new NormalIconDialog(DynamicForwardActivity.this, R.drawable.icon_dialog_notify,
                    "暂时无法发布动态", "您暂未完成实名认证，请先完成实名认证", "暂不实名", "去实名");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDialogClickListener(new NormalIconDialog.OnDialogClickListener() {
                @Override
                public void onClickConfirm(View v) {
                    dialog.dismiss();
                    // 0x26 is 38, the request code onActivityResult reads the verification result
                    // under.
                    startActivityForResult(new Intent(DynamicForwardActivity.this, NameCertificationActivity.class), 0x26);
                }

                @Override
                public void onClickCancel(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        // isOrgCertified is false until loadOrganizeInfo succeeds, so a failed or pending org
        // request blocks posting here.
        if (!noOrganization && !isOrgCertified && hasPermission) {
            NotifyIconDialog dialog = new NotifyIconDialog(this, "暂时无法发布动态",
                    "组织未完成企业认证，请先前往组织管理后台完成企业认证", R.drawable.icon_dialog_notify);
            dialog.show();
            return;
        }

        // The upload-formatted text is sent, not the displayed text, so mentions keep their
        // encoded form.
        CharSequence uploadContent = contentEdit.getUploadFormatText();
        LoadingDialogManager.show(DynamicForwardActivity.this, "");
        JsonObject object = new JsonObject();
        object.addProperty("forwardType", forwardType);  // 转发位置(0:动态；1:资讯富文本)
        object.addProperty("articleAuthorType", articleAuthorType);  // 分享角色(0:个人；1:组织)
        object.addProperty("shareReason", uploadContent.toString());
        if (forwardType == 0) {
            object.addProperty("orignArticleId", originArticleId);
            object.addProperty("parentArticleId", parentArticleId);
        }else {
            object.addProperty("articleContent", articleContent);
            object.addProperty("articleTitle", articleTitle);
            object.addProperty("articleRefUrl", articleRefUrl);
            object.addProperty("imgUrl", imgUrl);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        ApiServices.getRetrofitService().forwardCommonArticle(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingDialogManager.dismiss();
                if (response != null) {
                    int code = response.code();
                    // Only HTTP 200 counts as success; the response body is not inspected.
                    if (code == 200) {
                        GlobalToastUtils.showNormalShort("分享成功");
                        // Only a dynamic forward has a DynamicModel to report; article forwards
                        // just refresh the list.
                        if (forwardType == 0) {
                            RxBus.getDefault().post(dynamic, "dynamic_share_status");
                        }
                        // 刷新动态列表数据
                        RxBus.getDefault().post("", "refresh_dynamic_list");
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort(response.message());
                    }
                } else {
                    GlobalToastUtils.showNormalShort(getResources().getString(R.string.abnormal_data));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != RESULT_OK) return;
        if (requestCode == 36) { // 选择角色
            DynamicBodyModel select = (DynamicBodyModel) data.getSerializableExtra("select_body");
            if (select == null) return;
            articleAuthorType = select.type; // 0:个人; 1:组织
            roleSelectText.setText(articleAuthorType == 0 ? "分享到：当前个人" : "分享到：当前组织");
            // Choosing the personal role makes submitForward apply the no-organization rules.
            noOrganization = articleAuthorType == 0;
        } else if (requestCode == 303) { // @ 处理
            ArrayList<IxteRoUserInfoImpl> selectedlist = (ArrayList<IxteRoUserInfoImpl>) data.getSerializableExtra("RESULT_DATA");
            if (selectedlist != null && selectedlist.size() > 0) {
                for (IxteRoUserInfoImpl item : selectedlist) {
                    // Contacts from the selector become mentions of type 0, with the account used
                    // for both ids.
                    MentionsUser user = new MentionsUser(item.getName(), 0, item.getAccount(), item.getAccount());
                    contentEdit.insertMention(user);
                }
            }
        } else if (requestCode == 38) { // 实名认证
            isPersonAuthed = data.getBooleanExtra("isPersonAuth", false);
        }
    }

    /**
     * 组织信息：判断权限、状态
     */
    private void loadOrganizeInfo(String mOrgId) {
        Call<BaseResponse<OrganizeInfoModel>> call = ApiServices.getRetrofitService().requestOrganizeInfo(mOrgId);
        call.enqueue(new Callback<BaseResponse<OrganizeInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrganizeInfoModel>> call, Response<BaseResponse<OrganizeInfoModel>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<OrganizeInfoModel> baseResponse = response.body();
                // The organization counts as certified only when ifType is 3. A missing body or
                // result leaves it uncertified.
                isOrgCertified = (baseResponse != null && baseResponse.result != null && baseResponse.result.getIfType() == 3);
            }

            @Override
            public void onFailure(Call<BaseResponse<OrganizeInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
            }
        });
    }


    @Override
    protected void showKeyboardDelayed(final View editText) {
        final View view = editText;
        if (view != null) {
            view.requestFocus();
        }

        // The 200 ms wait lets the view settle before showing the keyboard. It is skipped if focus
        // has moved away by then.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && view.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }

    public static void launch(Context context, DynamicModel dynamic) {
        Intent intent = new Intent(context, DynamicForwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DynamicModel", dynamic);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launchWithArticle(Context context, String articleContent, String articleTitle,
                                         String articleRefUrl, String imgUrl) {
        Intent intent = new Intent(context, DynamicForwardActivity.class);
        intent.putExtra("forwardType", 1);
        intent.putExtra("articleContent", articleContent);
        intent.putExtra("articleTitle", articleTitle);
        intent.putExtra("articleRefUrl", articleRefUrl);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }

    /**
     * 动态预览
     */
    private void showDynamicPreview(DynamicModel subDynamic) {
        if (subDynamic == null) return;
        // For an original dynamic (forwardType 0) the preview shows its content; for a forward it
        // shows the share reason.
        if (subDynamic.getForwardType() == 0) {
            authorNameText.setText("@" + subDynamic.getArticleAuthorName());
            contentText.setText(MentionTextFormatter.format(subDynamic.getArticleContent(), this));
        }else {
            authorNameText.setText("@" + subDynamic.getArticleAuthorName());
            contentText.setText(MentionTextFormatter.format(subDynamic.getShareReason(), this));
        }

        // Preview image priority: the first picture of an image post, the cover of a video, and
        // otherwise the author's avatar.
        if (subDynamic.getArticleType() == 1 && subDynamic.getResourceList().size() > 0) {  // 图文类型
            Glide.with(DynamicForwardActivity.this)
                    .load(subDynamic.getResourceList().get(0).resPath)
                    .into(forwardImage);
        } else if (subDynamic.getArticleType() == 2) {  // 视频
            Glide.with(DynamicForwardActivity.this)
                    .load(subDynamic.getVideoCover())
                    .into(forwardImage);
        } else {
            Glide.with(DynamicForwardActivity.this)
                    .load(subDynamic.getArticleAuthorImage())
                    .into(forwardImage);
        }
    }
}
