/*
 * Builds a reason field and a submit button in code; submitting an empty or blank reason only
 * shows a toast. A valid reason is posted with the applicant's uri. A response code of 200
 * finishes the screen with RESULT_OK and the list position from the start intent; anything else
 * keeps the screen open and shows a toast.
 */
package com.teldadex.zhihui.ally.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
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

/**
 * 拒绝伙伴申请：填写拒绝理由后提交审核结果（auditApply，flag 2 = 拒绝；同意见 AgreeAllyActivity 的 flag 1），
 * 成功后把列表位置回传给 AllyHandleActivity。
 */
public class RefuseAllyActivity extends UI {

    private AllyHandleModel allyModel;
    /**
     * Position of the applicant in the caller's list, or -1 when the intent lacks it; it is only
     * echoed back.
     */
    private int clickPosition;
    private EditText reasonInput;

    /**
     * The caller picks the request code and gets it back with the result.
     */
    public static void start(Activity activity, AllyHandleModel allyModel, int position, int requestCode) {
        Intent intent = new Intent(activity, RefuseAllyActivity.class);
        intent.putExtra("click_item", allyModel);
        intent.putExtra("click_position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allyModel = (AllyHandleModel) getIntent().getSerializableExtra("click_item");
        clickPosition = getIntent().getIntExtra("click_position", -1);
        // Without a model there is no uri to send, so the screen closes at once with no result
        // set.
        if (allyModel == null) {
            finish();
            return;
        }
        setTitle("拒绝申请");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        reasonInput = new EditText(this);
        reasonInput.setHint("请输入拒绝理由");
        root.addView(reasonInput);
        Button commit = new Button(this);
        commit.setText("提交");
        commit.setOnClickListener(v -> submit());
        root.addView(commit);
        setContentView(root);
    }

    private void submit() {
        String reason = reasonInput.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            GlobalToastUtils.showNormalShort("请输入拒绝理由");
            return;
        }
        // The loading dialog appears only after the reason passes the check, and both callbacks
        // dismiss it.
        LoadingDialogManager.show(this, "");
        JsonObject object = new JsonObject();
        object.addProperty("uri", allyModel.getUri());
        object.addProperty("flag", 2);
        object.addProperty("auditResult", reason);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        ApiServices.getRetrofitService().auditApply(body).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Network failure: the dialog is dismissed, the generic error is shown, and the
                // screen stays open for another try.
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<Object> result = response.body();
                if (result != null && result.code == 200) {
                    Intent intent = new Intent();
                    // Echoes the position received at start, or -1 if none was given.
                    intent.putExtra("click_position", clickPosition);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A null body, which Retrofit gives for an error status, shows the generic
                    // network error; otherwise the server's message is shown.
                    GlobalToastUtils.showNormalShort(result == null ? getString(R.string.net_error) : result.message);
                }
            }
        });
    }
}
