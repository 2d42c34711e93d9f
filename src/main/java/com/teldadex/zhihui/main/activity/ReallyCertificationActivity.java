/*
 * Displays the current user's stored real-name details. onCreate binds the two text views, then
 * fetches the certification record under the loading dialog and writes its name and ID number into
 * them.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.main.model.RealauthInfoModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReallyCertificationActivity extends UI {

    private TextView nameText;
    private TextView idCardText;

    /**
     * Set only from a successful response, and nothing here reads it after the two texts are
     * filled.
     */
    private RealauthInfoModel realauthInfo;


    /**
     * 加载是否实名认证
     */
    private void loadRealauthInfo() {
        LoadingDialogManager.show(this,"");
        ApiServices.getRetrofitService().realauthInfo().enqueue(new Callback<BaseResponse<RealauthInfoModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<RealauthInfoModel>> call, Response<BaseResponse<RealauthInfoModel>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<RealauthInfoModel> baseResponse = response.body();
                // Only a body with code 200 and a non-null result fills the views. Any other
                // response or a network failure just closes the dialog and leaves the layout's own
                // text in place.
                if (baseResponse != null && baseResponse.getCode() == 200 && baseResponse.getResult() != null) {
                    //有实名认证信息
                    realauthInfo = baseResponse.getResult();
                    nameText.setText(StringUtils.toDisplayText(realauthInfo.getName()));
                    idCardText.setText(StringUtils.toDisplayText(realauthInfo.getIdCard()));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RealauthInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
            }
        });
    }

    private void initView(){
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";//单独设置
        setToolBar(R.id.toolbar, config);

        nameText = (TextView) findViewById(R.id.tvReallyName);
        idCardText = (TextView) findViewById(R.id.tvReallyID);
        // Runs after both findViewById calls, so the callback writes only into views that are
        // already bound.
        loadRealauthInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_really_certification);
        initView();
    }

    /**
     * Static entry point. The screen takes no extras and loads everything itself, so the caller
     * needs only a Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReallyCertificationActivity.class);
        context.startActivity(intent);
    }
}
