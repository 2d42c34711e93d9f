/*
 * Shows one switch whose checked state is the inverse of UserPrefs.isSupported(); each toggle
 * writes the inverse of the new state through UserPrefs.setNotifyOrganise.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.ixtero.laiya.R;

/**
 * 登录设置
 */
public class LoginSettingActivity extends UI {

    private SwitchCompat loginSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting);
        initView();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        loginSwitch = findViewById(R.id.scSwitch);

        // The listener is attached after setChecked, so the setter runs only on user changes and
        // not on this initial state.
        loginSwitch.setChecked(!UserPrefs.isSupported());
        loginSwitch.setOnCheckedChangeListener((compoundButton, b) -> UserPrefs.setNotifyOrganise(!b));
    }
}
