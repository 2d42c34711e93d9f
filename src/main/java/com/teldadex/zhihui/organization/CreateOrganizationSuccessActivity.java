/*
 * Confirms a new organization: it keeps the new organization's id from the "domainId" extra and
 * offers to add members to it or to go to the main screen. Every click handled in onClick finishes
 * this screen after its navigation, so this screen does not stay behind the next one.
 */
package com.teldadex.zhihui.organization;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.contact.activity.ContactAddStaffActivity;
import com.teldadex.zhihui.databinding.ActivityCreateOrganizationSuccessBinding;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.ixtero.laiya.R;

/**
 * 创建组织成功页面
 */
public class CreateOrganizationSuccessActivity extends BaseUIActivity<ActivityCreateOrganizationSuccessBinding>
        implements View.OnClickListener {


    private String domainId;

    /**
     * domainId is the id the server returned for the newly created organization.
     */
    public static void start(Context context, String domainId) {
        Intent intent = new Intent(context, CreateOrganizationSuccessActivity.class);
        intent.putExtra("domainId", domainId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_organization_success;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        getBinding().titleBar.title.setText("创建组织");
        domainId = getIntent().getStringExtra("domainId");
    }

    @Override
    protected void initListener() {
        // 返回
        getBinding().titleBar.back.setOnClickListener(this);
        // 添加成员
        getBinding().addMemberButton.setOnClickListener(this);
        // 跳转首页
        getBinding().backHomeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == getBinding().addMemberButton) {
            // 添加成员
            ContactAddStaffActivity.start(this, domainId, 0);
        } else if (view == getBinding().backHomeButton) {
            // 跳转首页
            MainActivity.start(this, null);
        } else if (view == getBinding().titleBar.back) {
            // Back also opens the main screen, because the creation form has already finished and
            // there is no form to return to.
            MainActivity.start(this, null);
        }
        // This runs for all three buttons, including the add-member button.
        finish();
    }
}
