/*
 * Lets the user approve one pending ally application. It receives the application model and its
 * list position from the launching screen and prefills the form. The user can pick a parent group,
 * and the approval is posted as JSON. On a 200 reply it returns the same position with RESULT_OK
 * so the caller can drop that row. parentId is shared between the picker result and the submit
 * request, so submitting without picking sends an empty string.
 */
package com.teldadex.zhihui.ally.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.model.AllyHandleModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgreeAllyActivity extends UI implements View.OnClickListener {

    /**
     * Set once from the "click_item" extra; initView finishes the activity if it is missing, so
     * later methods treat it as non-null.
     */
    private AllyHandleModel allyModel;
    private TextView applyUserNameView;
    private EditText groupNameInput;
    private TextView belongClassView;
    /**
     * Echoed back in the result so the list knows which row was handled; -1 when the extra is
     * absent.
     */
    private int clickPosition;
    /**
     * Stays empty until a parent is picked, and is reset to empty when the picker returns no name.
     */
    private String parentId = "";
    private String parentName = "";

    /**
     * 提交Ally申请
     */
    private void submitApply() {
        // Trimmed, so a name made only of spaces counts as empty and blocks the request.
        String allyName = groupNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(allyName)) {
            GlobalToastUtils.showNormalShort("请输入团队名称");
            return;
        }
        // Both callbacks dismiss this dialog, so it is hidden again on success, server error and
        // network failure alike.
        LoadingDialogManager.show(this, "");
        JsonObject object = new JsonObject();
        object.addProperty("groupName", allyName);
        object.addProperty("pgroupId", parentId);
        // The flag is always 1 for this screen's request.
        object.addProperty("flag", 1);
        object.addProperty("uri", allyModel.getUri());
        // The JSON text is sent with a UTF-8 JSON media type as the request body.
        RequestBody body = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        ApiServices.getRetrofitService()
                .auditApply(body)
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call,
                            Response<BaseResponse<Object>> response) {
                        LoadingDialogManager.dismiss();
                        BaseResponse<Object> body = response.body();
                        if (body != null) {
                            // Only code 200 counts as success; any other code shows the server
                            // message and keeps the form open for another try.
                            if (body.code == 200) {
                                Intent intent = new Intent();
                                intent.putExtra("click_position", clickPosition);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                GlobalToastUtils.showNormalShort(body.message);
                            }
                        } else {
                            // A missing body, as Retrofit gives for a non-2xx HTTP status, is
                            // treated like a network failure.
                            GlobalToastUtils.showNormalShort(R.string.net_error);
                        }
                    }
                });

    }

    private void initView() {
        // 标题栏
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        allyModel = (AllyHandleModel) getIntent().getSerializableExtra("click_item");
        // -1 is the same sentinel the list screen checks before removing a row.
        clickPosition = getIntent().getIntExtra("click_position", -1);
        // Without the model there is nothing to approve, and the return avoids touching views that
        // were never looked up.
        if (allyModel == null) {
            finish();
            return;
        }
        applyUserNameView = (TextView) findViewById(R.id.tvAllyName);
        groupNameInput = (EditText) findViewById(R.id.etAllyGroupName);
        belongClassView = (TextView) findViewById(R.id.tvBelongName);
        findViewById(R.id.rlBelongClass).setOnClickListener(this);
        findViewById(R.id.tvAllyCommit).setOnClickListener(this);
        applyUserNameView.setText(allyModel.getApplyUserName());
        // Prefills the group name from the franchisee name, which the user may edit before
        // submitting.
        groupNameInput.setText(allyModel.getFranchiseeName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only request code 325 is handled; results with any other code are ignored.
            if (requestCode == 325) {
                parentName = data.getStringExtra("parentName");
                parentId = data.getStringExtra("parentID");
                // An empty name means nothing usable was chosen, so the label shows a placeholder
                // and parentId is cleared so no stale id is sent.
                if (!TextUtils.isEmpty(parentName)) {
                    belongClassView.setText(parentName);
                } else {
                    belongClassView.setText("暂无");
                    parentId = "";
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBelongClass:
                // Opens the picker; its choice comes back through onActivityResult.
                SelectAllyActivity.start(this, "", "", "选择分类", 0);
                break;
            case R.id.tvAllyCommit:
                submitApply();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_agree_ally);
        initView();
    }

    /**
     * 启动同意Ally申请页
     */
    public static void start(Activity activity, AllyHandleModel allyModel, int position, int resultCode) {
        // The position is sent out and returned unchanged in the result; the last argument is used
        // as the request code.
        Intent intent = new Intent(activity, AgreeAllyActivity.class);
        intent.putExtra("click_item", allyModel);
        intent.putExtra("click_position", position);
        activity.startActivityForResult(intent, resultCode);
    }
}
