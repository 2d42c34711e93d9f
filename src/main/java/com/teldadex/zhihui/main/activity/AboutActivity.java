/*
 * Shows one centered text view holding the app's name and, on the next line, its version name from
 * IxteroApplication, under the title 关于, with no layout file.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.zhihui.IxteroApplication;
import com.ixtero.laiya.R;

/**
 * 关于：应用名称与版本号。
 */
public class AboutActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n版本 " + IxteroApplication.getVersionName());
        setContentView(text);
        setTitle("关于");
    }
}
