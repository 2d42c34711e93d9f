/*
 * Builds its form in code, without a layout file: the parent category label, a name field and a
 * save button, plus a delete button in edit mode. Edit mode is inferred from a non-empty domain
 * extra, which only startEdit supplies. Save and delete both go through one handler that shows a
 * loading dialog, enqueues the call and finishes with RESULT_OK when the response code is 200.
 * Otherwise the screen stays open and shows a toast.
 */
package com.teldadex.zhihui.ally.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 伙伴分类：在一个分类下新建子分类（addFranchiseeGroup，请求码 1000），或修改 / 删除一个分类
 * （updateFranchiseeGroup / deleteAllyGroup，请求码 1001）；成功后以 RESULT_OK 返回。
 */
public class NewAllyClassActivity extends UI {

    /**
     * Parent category id, sent as pgroupId; null when the caller passed none.
     */
    private String parentDomain;
    /**
     * Id of the category being edited; null in create mode.
     */
    private String domain;
    private boolean edit;
    private AllyType allyType;
    private EditText nameInput;

    /**
     * Create mode: the caller's category becomes the parent, and no domain extra is set, so
     * onCreate sees create mode.
     */
    public static void startCreate(Activity activity, String domain, String domainName, String title, AllyType allyType) {
        Intent intent = new Intent(activity, NewAllyClassActivity.class);
        intent.putExtra("parentDomain", domain);
        intent.putExtra("parentName", domainName);
        intent.putExtra("title", title);
        intent.putExtra("allyType", allyType);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Edit mode carries the category's own id and name as well as its parent's, under request code
     * 1001.
     */
    public static void startEdit(Activity activity, String parentDomain, String parentName, String domain, String domainName,
                                 String title, AllyType allyType) {
        Intent intent = new Intent(activity, NewAllyClassActivity.class);
        intent.putExtra("parentDomain", parentDomain);
        intent.putExtra("parentName", parentName);
        intent.putExtra("domain", domain);
        intent.putExtra("domainName", domainName);
        intent.putExtra("title", title);
        intent.putExtra("allyType", allyType);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        parentDomain = intent.getStringExtra("parentDomain");
        domain = intent.getStringExtra("domain");
        // A missing or empty domain means create mode, even when the screen was opened through
        // startEdit.
        edit = !TextUtils.isEmpty(domain);
        allyType = (AllyType) intent.getSerializableExtra("allyType");
        setTitle(intent.getStringExtra("title"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView parent = new TextView(this);
        // A missing or empty parent name shows the word for none.
        parent.setText("上级分类：" + (TextUtils.isEmpty(intent.getStringExtra("parentName")) ? "无" : intent.getStringExtra("parentName")));
        root.addView(parent);
        nameInput = new EditText(this);
        nameInput.setHint("请输入分类名称");
        // Prefilled with the current name in edit mode; a null extra leaves the field empty.
        nameInput.setText(intent.getStringExtra("domainName"));
        root.addView(nameInput);
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> save());
        root.addView(save);
        if (edit) {
            Button delete = new Button(this);
            delete.setText("删除");
            // Delete sends the id at once, without asking the user to confirm.
            delete.setOnClickListener(v -> handle(ApiServices.getRetrofitService().deleteAllyGroup(domain)));
            root.addView(delete);
        }
        setContentView(root);
    }

    private void save() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            GlobalToastUtils.showNormalShort("请输入分类名称");
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("groupName", name);
        object.addProperty("pgroupId", parentDomain);
        // type is left out when no category type was passed.
        if (allyType != null) {
            object.addProperty("type", allyType.getTypeIndex());
        }
        if (edit) {
            // Only an update carries the category's own id, as uri.
            object.addProperty("uri", domain);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        handle(edit ? ApiServices.getRetrofitService().updateFranchiseeGroup(body)
                : ApiServices.getRetrofitService().addFranchiseeGroup(body));
    }

    private void handle(Call<BaseResponse> call) {
        LoadingDialogManager.show(this, "");
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                LoadingDialogManager.dismiss();
                BaseResponse result = response.body();
                // Success needs both a parsed body and code 200; any other code shows the server's
                // message.
                if (result != null && result.code == 200) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // An empty body, which Retrofit gives for an HTTP error status, falls back to
                    // the generic network error text.
                    GlobalToastUtils.showNormalShort(result == null ? getString(R.string.net_error) : result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }
        });
    }
}
