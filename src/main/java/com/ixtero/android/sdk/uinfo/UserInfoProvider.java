package com.ixtero.android.sdk.uinfo;

import android.graphics.Bitmap;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * Supplied by the app (SDKOptions.userInfoProvider): user info, names and avatars for the
 * status bar notifications.
 */
public interface UserInfoProvider {

    interface UserInfo extends Serializable {

        String getAccount();

        String getName();

        String getAvatar();
    }

    UserInfo getUserInfo(String account);

    int getDefaultIconResId();

    Bitmap getAvatarForMessageNotifier(String account);

    String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType);

    Bitmap getTeamIcon(String teamId);
}
