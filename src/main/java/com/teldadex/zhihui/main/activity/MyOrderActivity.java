/*
 * Shows an order menu in which each of three entries opens an in-app web page for one kind of
 * order, and a back control closes the screen. Each page address carries the current access token
 * from shared preferences as a token query parameter.
 */
package com.teldadex.zhihui.main.activity;

import android.widget.TextView;

import androidx.media.R;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.android.SDKSharedPreferences;

public class MyOrderActivity extends BaseUIActivity {
    @Override
    protected void initListener() {
        findViewById(com.ixtero.laiya.R.id.fl_back).setOnClickListener((v) -> {
            finish();
        });
        findViewById(com.ixtero.laiya.R.id.serviceOrder).setOnClickListener((v) -> {
            // The token is read when the entry is tapped, not when the screen opens, so a token
            // refreshed in the meantime is still the one sent.
            CommonWebActivity.start(this, "https://shop.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile&r=order&token="+ SDKSharedPreferences.getInstance().getAccessToken());
        });
        // Unlike the fixed service-order address above, this entry and the next build their
        // address from ApiServices.getEcoUrl(), so only these two follow that base.
        findViewById(com.ixtero.laiya.R.id.priceIndexOrder).setOnClickListener((v) -> {
            CommonWebActivity.start(this, ApiServices.getEcoUrl() + "/price_index_wechat/pagesA/my-order/my-order?token="+ SDKSharedPreferences.getInstance().getAccessToken());
        });
        findViewById(com.ixtero.laiya.R.id.materialOrder).setOnClickListener((v)-> {
            CommonWebActivity.start(this, ApiServices.getEcoUrl() + "/h5_material_transaction_wechat/pagesA/my-orders/my-orders?token="+ SDKSharedPreferences.getInstance().getAccessToken());
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText("我的订单");
    }

    @Override
    protected int getLayoutId() {
        return com.ixtero.laiya.R.layout.activity_my_order;
    }
}
