/*
 * Lets a reviewer reject a join application with a written reason. onCreate reads the application
 * and its list position from the intent. The refuse button is enabled only while the reason field
 * holds text. Submitting posts the trimmed reason, the current device time and a fixed status of 2
 * for the application's uri. On success it returns the position with RESULT_OK, so the caller that
 * launched through start can update that row.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.zhihui.contact.model.JoinRequestModel;
import com.teldadex.zhihui.contact.model.RefuseJoinRequest;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 拒绝加入申请
 */
public class ContactRefuseJoinActivity extends UI implements View.OnClickListener {

    private TextView joinNameView;
    private EditText refuseContentView;
    private TextView refuseActionView;

    private JoinRequestModel joinRequest;
    /**
     * Row index in the caller's list, or -1 when the extra is absent. It is passed back unchanged
     * in the result.
     */
    private int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_refuse_join);
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = " ";
        setToolBar(R.id.toolbar, actionBarConfig);
        joinNameView = findViewById(R.id.tvJoinName);
        refuseContentView = findViewById(R.id.etRefuseContent);
        refuseActionView = findViewById(R.id.tvRefuseAction);
        refuseActionView.setOnClickListener(this);
        refuseContentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // The untrimmed text counts here, so spaces alone enable the button. submitRefuse
                // then trims the text and rejects that case with a toast.
                refuseActionView.setEnabled(!TextUtils.isEmpty(content) && content.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Intent data = getIntent();
        // These keys must match the ones written in start.
        clickPosition = data.getIntExtra("click_position", -1);
        joinRequest = (JoinRequestModel) data.getSerializableExtra("join_item_data");
        if (joinRequest != null) {
            joinNameView.setText(joinRequest.getApplyName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRefuseAction:
                submitRefuse();
                break;
            default:
                break;
        }
    }

    private void submitRefuse() {
        String refuseContent = refuseContentView.getText().toString().trim();
        if (TextUtils.isEmpty(refuseContent)) {
            GlobalToastUtils.showNormalShort("请输入拒绝原因理由");
            return;
        }
        RefuseJoinRequest request = new RefuseJoinRequest();
        request.setAuditResult(refuseContent);
        // The time comes from the device clock, formatted as yyyy-MM-dd HH:mm:ss.
        request.setAuditTime(DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        request.setStatue(2);
        request.setUri(joinRequest.getUri());
        ApiServices.getRetrofitService().refuseStaffJoin(request)
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        GlobalToastUtils.showErrorShort("拒绝申请失败,请稍后重试");
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        BaseResponse<Object> body = response.body();
                        // A missing body or a non-200 body code is treated as failure, and the
                        // screen stays open so the user can retry.
                        if (body == null || body.getCode() != 200) {
                            GlobalToastUtils.showErrorShort("拒绝申请失败,请稍后重试");
                            return;
                        }
                        GlobalToastUtils.showNormalShort(String.format("拒绝申请成功"));
                        Intent intent = new Intent();
                        intent.putExtra("click_position", clickPosition);
                        // The result carries only the position. The caller matches it using the
                        // requestCode passed to start.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Must be started for a result from an Activity, because the outcome comes back through
     * setResult.
     */
    public static void start(Activity context, JoinRequestModel joinRequest, int clickPosition, int requestCode) {
        Intent intent = new Intent(context, ContactRefuseJoinActivity.class);
        intent.putExtra("join_item_data", joinRequest);
        intent.putExtra("click_position", clickPosition);
        context.startActivityForResult(intent, requestCode);
    }
}
