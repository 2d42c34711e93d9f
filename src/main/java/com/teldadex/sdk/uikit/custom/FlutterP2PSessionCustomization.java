/*
 * Sets up a one-to-one chat screen with a file action, a location action and two option buttons,
 * one for calling and one for the profile. The call button reads the peer from UcUserInfoCache. If
 * no mobile is bound, it shows a tip; otherwise showCallSelect opens a bottom dialog that either
 * calls or saves the contact. The profile button routes through ARouter to a profile activity for
 * a result.
 */
package com.teldadex.sdk.uikit.custom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.DialogItem;
import com.teldadex.sdk.uikit.common.ui.dialog.TipDialog;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.actions.FileAction;
import com.teldadex.sdk.uikit.session.actions.LocationAction;
import com.teldadex.sdk.uikit.session.helper.ContactsHelper;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部按钮放开地理位置示例
 */
public class FlutterP2PSessionCustomization extends SessionCustomization {


    public FlutterP2PSessionCustomization() {

        // actions and buttons come from SessionCustomization and are replaced here, with the file
        // action added before the location action.
        actions = new ArrayList<>();

        actions.add(new FileAction());
        actions.add(new LocationAction());

        buttons = new ArrayList<>();
        OptionsButton button = new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String account) {
                // Only cached info is read and no remote fetch is started, so for an uncached peer
                // the tap only logs a warning.
                IxteRoUserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(account);
                if (userInfo == null) {
                    LogUtil.warn("", "userInfo is null");
                    return;
                }
                // When StringUtils.isEmpty holds for the mobile, a tip dialog replaces the call/save choice.
                if (StringUtils.isEmpty(userInfo.getMobile())) {
                    new TipDialog(context, "无可用手机号码", "对方暂未绑定手机号码，无法拨打电话")
                            .show();
                } else {
                    // The context must be an Activity, since it is cast without a check.
                    showCallSelect((Activity) context, userInfo.getName(), userInfo.getMobile());
                }
            }
        };
        button.iconId = R.drawable.ic_phone_call;

        OptionsButton profileButton = new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String account) {
                // Passes the account as an extra, and SINGLE_TOP reuses the profile screen if it
                // is already on top. 130 is the request code under which the result returns to the
                // calling activity.
                ARouter.getInstance().build("/app/UserProfilePlusActivity")
                    .withString("account", account)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation((Activity) context, 130);
            }
        };
        profileButton.iconId = R.drawable.nim_ui_action_bar_black_more_icon;

        // The call button is added before the profile button.
        buttons.add(button);
        buttons.add(profileButton);
    }

    /**
     * Not assigned. Each showCallSelect call keeps its dialog in a local holder, so no dialog or
     * activity is held after the screen goes away.
     */
    private static BottomActionDialog selectDialog;

    /**
     * The one-element array lets the click lambda reach its own dialog, which is not yet assigned
     * when the lambda is built.
     */
    @SuppressLint("WrongConstant")
    public static void showCallSelect(Activity activity, String name, String mobile) {
        List<DialogItem> objectSelects = new ArrayList<>();
        objectSelects.add(new DialogItem(0, "拨打电话"));
        objectSelects.add(new DialogItem(0, "保存到通讯录"));
        final BottomActionDialog[] dialogHolder = new BottomActionDialog[1];
        dialogHolder[0] = new BottomActionDialog(activity, objectSelects, (position, data) -> {
            // The choice is made by matching item text, so this literal must equal the first
            // DialogItem's text; any other item saves the contact.
            if (data.text.equals("拨打电话")) {
                // Asks for CALL_PHONE at run time. If granted, the number is called directly; if
                // denied, the dialer opens with the number filled in.
                PermissionUtils util = PermissionUtils.permission(Manifest.permission.CALL_PHONE);
                util.callback(new PermissionUtils.SimpleCallback() {

                    @SuppressLint("MissingPermission")
                    @Override
                    public void onGranted() {
                        com.blankj.utilcode.util.PhoneUtils.call(mobile);
                    }

                    @Override
                    public void onDenied() {
                        com.blankj.utilcode.util.PhoneUtils.dial(mobile);
                    }
                });
                util.request();
            } else {
                ContactsHelper.addContact(activity, name, mobile);
            }
            // Runs right after the permission request starts, before its result arrives.
            dialogHolder[0].dismiss();
        });
        dialogHolder[0].show();
    }


}
