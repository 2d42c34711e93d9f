/*
 * Builds a vertical layout in code with one clickable row, 修改密码, that opens
 * PasswordChangeActivity, under the title 账号与安全.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;

/**
 * 账号与安全：修改登录密码。
 */
public class AccountSafeActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView changePassword = new TextView(this);
        // Converts 16 dp to pixels for the current screen density, so on a density of 2.0 the row
        // gets 32 px of padding on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        changePassword.setPadding(padding, padding, padding, padding);
        changePassword.setText("修改密码");
        changePassword.setOnClickListener(v -> startActivity(new Intent(this, PasswordChangeActivity.class)));
        root.addView(changePassword);
        setContentView(root);
        setTitle("账号与安全");
    }
}
