/*
 * Requests one runtime permission for a given permission group and reports a grant through
 * GrantCallback. The group selects the Android permission plus the title and explanation text. If
 * that permission is not yet held, a tips dialog is pinned to the top of the screen while the
 * system prompt runs. The grant callback and both buttons of the denial dialog dismiss that tips
 * dialog, and confirming the denial dialog opens the app's settings page. GrantCallback is invoked
 * only on grant.
 */
package com.teldadex.sdk.uikit.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;

public class PermissionRequester {

    public static void requestPermission(final Context context, final String permissionGroup, final GrantCallback callback) {
        // Groups without a case leave permission empty and explain at its default. For them no
        // tips dialog appears, and the last dotted segment of the group name is requested instead.
        String permission = "";
        String explain = "用于拍照、录制视频、扫一扫及实名认证中的校验等场景";
        String desc = "";
        // A switch on a String throws NullPointerException when permissionGroup is null.
        switch (permissionGroup) {
            case Manifest.permission_group.CAMERA:
                desc = "相机权限使用说明";
                explain = "用于拍照、录制视频、视频通话、扫一扫及实名认证中的校验等场景";
                permission = Manifest.permission.CAMERA;
                break;
            case Manifest.permission_group.MICROPHONE:
                desc = "麦克风权限使用说明";
                explain = "你可以用于发送语音消息，使用音视频通话、拍摄视频等功能，你也可以在其他场景使用麦克风进行录音。";
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case Manifest.permission_group.STORAGE:
                desc = "存储权限使用说明";
                explain = "你可以选择相册里的图片视频以发送给朋友、发布图文动态、选择设备里的文件发送给朋友。你还可以在其他场景访问设备里的照片视频和文件，以及保存内容到设备。";
                // For the storage group, only READ_EXTERNAL_STORAGE is checked and requested.
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case Manifest.permission_group.LOCATION:
                desc = "位置权限使用说明";
                explain = "你可以在聊天中发送位置给你的朋友、考勤打卡等功能。你还可以完整使用其他与位置相关的功能。";
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            default:
                break;
        }
        // Explain the permission at the top of the screen while the system prompt is shown
        final CommonDialog dialog;
        // The tips dialog appears only when the chosen permission is currently denied. An already
        // granted permission goes straight to the request.
        if (!StringUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            dialog = ConfirmDialog.createTipsDialog(context, desc, explain);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.TOP);
            }
            dialog.show();
        } else {
            dialog = null;
        }
        // utilcodex names its groups without Android's prefix ("android.permission-group.CAMERA" -> "CAMERA"); the permission picked above is asked for
        PermissionUtils request = PermissionUtils.permission(StringUtils.isEmpty(permission)
                ? permissionGroup.substring(permissionGroup.lastIndexOf('.') + 1) : permission);
        request.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // dialog may be null, so every dismissal first checks it and whether it is still
                // showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                // The default text names storage. CONTACTS gets its own text here, although the
                // switch above has no case for it, so its request uses the group-name suffix.
                String tips = String.format(context.getString(StringResources.authorize_tips), "存储权限");
                if (permissionGroup.equals(Manifest.permission_group.LOCATION)) {
                    tips = String.format(context.getString(StringResources.authorize_tips), "位置信息权限");
                } else if (permissionGroup.equals(Manifest.permission_group.STORAGE)) {
                    tips = String.format(context.getString(StringResources.authorize_tips), "存储权限");
                } else if (permissionGroup.equals(Manifest.permission_group.CAMERA)) {
                    tips = String.format(context.getString(StringResources.authorize_tips), "相机权限");
                } else if (permissionGroup.equals(Manifest.permission_group.MICROPHONE)) {
                    tips = String.format(context.getString(StringResources.authorize_tips), "麦克风权限");
                } else if (permissionGroup.equals(Manifest.permission_group.CONTACTS)) {
                    tips = String.format(context.getString(StringResources.authorize_tips), "通讯录权限");
                }
                // The tips dialog stays on screen until the user picks a button in this dialog.
                ConfirmDialog.create(context,
                        "权限申请", tips,
                        "去授权", "暂不授权", true, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Opens this app's system settings page, where the user can grant
                                // the permission manually.
                                PermissionUtils.launchAppDetailsSettings();
                            }

                            @Override
                            public void onCancel() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
            }
        });
        // request() starts the flow; the callbacks above run later.
        request.request();
    }

    /**
     * Called only after the permission is granted. Denial is handled entirely within
     * requestPermission.
     */
    public interface GrantCallback {

        void onGranted();

    }

}
