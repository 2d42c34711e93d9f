/*
 * Handles a launch from a link. It shows the splash layout and treats the user as logged in only
 * when both the stored account and the access token are non-empty. After a 1500 ms delay it opens
 * either MainActivity with the link's query values or the login screen, then finishes itself.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.login.LoginActivity;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import me.jessyan.autosize.internal.CustomAdapt;

public class SchemeActivity extends UI implements CustomAdapt {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        String account = UserPrefs.getAccount();
        // Login state is read once here, before the delay, not when the delayed block runs.
        boolean isLogin = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
        getHandler().postDelayed(() -> {
            if (isLogin) {//判断是否已经登录过
                //说明已经保存了用户相关信息
                Intent intent = new Intent(this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward with the activities above it removed, instead of a second copy being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The link's "type" (tab position, -1 when missing or not a whole number) and "value" go on, as from the splash.
                Uri data = getIntent().getData();
                if (data != null) {
                    String type = data.getQueryParameter("type");
                    int tab;
                    try {
                        tab = TextUtils.isEmpty(type) ? -1 : Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        tab = -1;
                    }
                    intent.putExtra("type", tab);
                    intent.putExtra("value", data.getQueryParameter("value"));
                }
                startActivity(intent);
            } else {
                //说明还没有登陆过，需要重新登录
                LoginActivity.start(this);
            }
            // Finishing in both branches keeps this activity off the back stack.
            finish();
        },1500);
    }

    @Override
    public float getSizeInDp() {
        // AutoSize scales this screen against a 720 dp design size measured along the height,
        // since isBaseOnWidth returns false.
        return 720f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
