/*
 * Read-only screen that shows the stored server IP and port under a fixed title. The back button
 * closes it, and initData loads nothing.
 */
package com.teldadex.zhihui.main.activity;

import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.databinding.ActivityShowServiceAddressBinding;
import com.ixtero.laiya.R;

public class ShowServiceAddressActivity extends BaseUIActivity<ActivityShowServiceAddressBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_service_address;
    }

    @Override
    protected void initView() {
        getBinding().titleBar.tvTitle.setText("服务器设置");
        // null2Length0 turns a null stored value into an empty string, so an unset address or port
        // shows blank text.
        getBinding().tvServerIp.setText(StringUtils.null2Length0(UserPrefs.getServerIp()));
        getBinding().tvServerPort.setText(StringUtils.null2Length0(UserPrefs.getServerPort()));
    }

    @Override
    protected void initListener() {
        getBinding().titleBar.flBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {

    }
}
