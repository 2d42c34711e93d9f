/*
 * Landing screen for a user with no organization. It shows a fixed platform title, hides the back
 * button and shows a "退出" text at the top right. Create organization opens
 * CreateOrganizationActivity and closes this screen. The right-hand layout only finishes the
 * activity, and initData loads nothing.
 */
package com.teldadex.zhihui.organization;

import android.view.View;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.databinding.ActivityNoOrganizationBinding;
import com.ixtero.laiya.R;

public class NoOrganizationActivity extends BaseUIActivity<ActivityNoOrganizationBinding> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_organization;
    }

    @Override
    protected void initView() {
        getBinding().titleBar.title.setText("星海生态平台");
        getBinding().titleBar.back.setVisibility(View.GONE);
        getBinding().titleBar.rightLayout.setVisibility(View.VISIBLE);

        getBinding().titleBar.rightText.setText("退出");
        getBinding().titleBar.rightText.setTextColor(getResources().getColor(R.color.color_text_333333));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        getBinding().createOrganization.setOnClickListener(v -> {
            CreateOrganizationActivity.start(this);
            // Finishing here means pressing back from the creation screen does not return to this
            // screen.
            finish();
        });
        getBinding().titleBar.rightLayout.setOnClickListener(v -> {
            finish();
        });
    }
}
