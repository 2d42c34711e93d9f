/*
 * Settings screen that shows the bound phone number and links to the password, account, login,
 * about and phone-binding screens, with actions to clear chat history, check for updates and log
 * out. Clearing history and logging out each go through a confirm dialog, and the dialog's confirm
 * callback does the work. An AppUpdater built in initView is used by initData for the new-version
 * tip and by the version item click. A multiport-push observer is registered in initView and
 * unregistered in onDestroy, and it toasts each config value it receives.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.main.helper.AppUpdater;
import com.teldadex.zhihui.mixpush.MixPushManager;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.settings.SettingsServiceObserver;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

public class SettingsActivity extends BaseUIActivity {

    private AppUpdater updater;
    private TextView phoneText;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity;
    }


    // 清空聊天记录
    private void clearMsgHistory() {
        // Only confirm does anything: it wipes the message database through the SDK, shows a
        // success toast, then records the clear time. Cancel leaves the history untouched.
        ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                UcSTARSDKClient.getService(MsgService.class)
                        .clearMsgDatabase(true);
                GlobalToastUtils
                        .showNormalShort(R.string.clear_msg_history_success);
                //清空消息数据库时间
                SDKGlobal.getService(MsgService.class)
                        .putClearTime();
            }

            @Override
            public void onCancel() {        }
        };
        ConfirmDialog dialog = ConfirmDialog.create(this, null, getResources().getString(R.string.clear_msg_history_tip),
                true, listener);
        dialog.show();
    }


    // 注销
    private void logout() {
        // Reached only from the logout confirm dialog, and every step runs synchronously in that
        // callback. Cookie removal passes a null callback, so its completion is not awaited.
        PermissionManager.getInstance().responseCode = 500;
        CookieManager.getInstance().removeAllCookies(null);
        // 清除mix push的绑定信息
        MixPushManager.unregister(this);

        MainActivity.startWithQuit(this, false);
        UcUserInfoCache.getInstance().clearCache();
        UcSTARSDKClient.getService(AuthService.class)
                .logout();
        RoleManagerUtil.getInstance().logOut();
        AvatarLoader.getInstance().clearAllCaches(this);
        finish();
    }



    private void showLogoutDialog() {
        ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                logout();
            }

            @Override
            public void onCancel() {        }
        };
        ConfirmDialog dialog = ConfirmDialog.create(this, "",
                getResources().getString(R.string.logout_tip), true,
                listener);
        dialog.show();
    }


    /**
     * Kept in a field so that the same instance is passed to both the register and the unregister
     * call in observeMultiportPush.
     */
    Observer<Boolean> multiportPushObserver = new Observer<Boolean>() {
        @Override
        public void onEvent(Boolean event) {
            GlobalToastUtils.showNormalShort("收到multiport push config：" + event);
        }
    };

    private void refreshPhone(){
        // Reads the cached user info for the current account. It shows the mobile number, or 未绑定
        // when the info is missing or the mobile number is empty.
        IxteRoUserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        phoneText.setText(userInfo != null && !TextUtils.isEmpty(userInfo.getMobile()) ? userInfo.getMobile() : "未绑定");
    }

    @Override
    protected void initView() {
        observeMultiportPush(true);
        TextView title = findViewById(androidx.media.R.id.title);
        title.setText(R.string.settings);
        phoneText = findViewById(R.id.tvSettingPhone);
        // Created here because initData and the version-update click both use it.
        updater = new AppUpdater(this);
        refreshPhone();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(v -> finish());
        findViewById(R.id.changePwdLayout).setOnClickListener(v -> {
            startActivity(new Intent(this, PasswordChangeActivity.class));
        });
        findViewById(R.id.clearMsgHistoryLayout).setOnClickListener(v -> {
            clearMsgHistory();
        });
        findViewById(R.id.aboutLayout).setOnClickListener(v -> {
            startActivity(new Intent(this, AboutActivity.class));
        });

        findViewById(R.id.versionUpdateLayout).setOnClickListener(v -> {
            updater.checkUpdate(null, true);
        });
        findViewById(R.id.logoutButton).setOnClickListener(v -> {
            showLogoutDialog();
        });

        findViewById(R.id.rlAccountAndSafe).setOnClickListener(v -> {
            startActivity(new Intent(this, AccountSafeActivity.class));
        });

        findViewById(R.id.bindingPhoneNumber).setOnClickListener(v -> {
            Intent intent = new Intent(new Intent(this, BindPhoneNumActivity.class));
            // Request code 300 is matched in onActivityResult, which refreshes the phone text only
            // when the binding screen returns RESULT_OK.
            startActivityForResult(intent, 300);
        });

        findViewById(R.id.rlLoginSetting).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginSettingActivity.class));
        });
    }

    @Override
    protected void initData() {
        // Passes the new-version tip view with false, while the manual check on the version item
        // passes null and true.
        updater.checkUpdate(findViewById(R.id.newVersonTip), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == RESULT_OK){
            refreshPhone();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the observer does not outlive this screen.
        observeMultiportPush(false);
    }

    private void observeMultiportPush(boolean register) {
        // register true adds the observer and false removes it, both through the SDK's settings
        // observer service.
        UcSTARSDKClient.getService(SettingsServiceObserver.class)
                .observeMultiportPushConfigNotify(multiportPushObserver, register);
    }
}
